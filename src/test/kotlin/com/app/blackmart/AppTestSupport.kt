package com.app.blackmart

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.core.content.FileProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.app.blackmart.data.DownloadQueueManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/** Waits until [text] shows (substring), e.g. after the catalogue or a screen has loaded. */
fun <A : ComponentActivity> AndroidComposeTestRule<ActivityScenarioRule<A>, A>.waitForText(
    text: String, timeoutMs: Long = 10_000
) = waitUntil(timeoutMs) {
    onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
}

/** The queue is a process-wide object: empty it between tests. */
fun clearDownloadQueue() {
    DownloadQueueManager.queue.value.keys.forEach { DownloadQueueManager.stopPolling(it); DownloadQueueManager.remove(it) }
}

/** The application with api_base_url read as [url]: the app's own backend setting, pointed elsewhere for a test. */
fun contextWithApiBaseUrl(url: String): Context {
    val app = RuntimeEnvironment.getApplication()
    @Suppress("DEPRECATION")
    val res = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
        override fun getString(id: Int): String = if (id == R.string.api_base_url) url else super.getString(id)
    }
    return object : ContextWrapper(app) {
        override fun getResources(): Resources = res
    }
}

/** Puts a package on the device and tells the app, as Android's package broadcast does. */
fun installPackage(packageName: String, versionCode: Long) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        this.packageName = packageName
        longVersionCode = versionCode
        applicationInfo = ApplicationInfo().apply { this.packageName = packageName }
    })
    app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:$packageName")))
    shadowOf(Looper.getMainLooper()).idle()
}

/** What the activity's window shows, drawn as the screen would (needs GraphicsMode NATIVE). */
fun ComponentActivity.drawWindow(): Bitmap {
    val view = window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    runOnUiThread { view.draw(Canvas(bitmap)) }
    return bitmap
}

/**
 * As on a device, the public Downloads folder is under external storage (FileProvider's
 * external-path); and FileProvider caches its roots process-wide, while each test has new folders.
 */
fun resetFileStorage() {
    ShadowEnvironment.setExternalStorageDirectory(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).parentFile!!.toPath()
    )
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}
