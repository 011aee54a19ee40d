package com.app.blackmart.detail

import android.app.DownloadManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.app.blackmart.AppContainer
import com.app.blackmart.MainActivity
import com.app.blackmart.TestBackend
import com.app.blackmart.clearDownloadQueue
import com.app.blackmart.resetFileStorage
import com.app.blackmart.data.DownloadQueueManager
import com.app.blackmart.data.model.DownloadStatus
import com.app.blackmart.ui.screens.detail.AppDetailScreen
import com.app.blackmart.waitForText
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class AppDetailScreenTest {
    init { TestBackend.start() }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val browser = "org.example.browser"
    private val install = "Install (48.7 MB)"
    private val app get() = rule.activity.application
    private val pm get() = shadowOf(app.packageManager)
    private val dm get() = shadowOf(app.getSystemService(DownloadManager::class.java))
    private val entry get() = DownloadQueueManager.getEntry(browser)

    @Before fun setUp() {
        clearDownloadQueue()
        resetFileStorage()
    }
    @After fun clearAfter() = clearDownloadQueue()

    /** As a user: past the start's update offer, then the app's tile on Home. */
    private fun show(name: String = "Driftwood Browser", pauseClock: Boolean = false) {
        rule.waitForText("Update Now")
        click("Cancel")
        rule.waitForText(name)
        rule.mainClock.autoAdvance = !pauseClock
        rule.onAllNodes(hasText(name) and hasClickAction()).onFirst().performClick()
    }

    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    private fun clickDesc(desc: String) = rule.onNodeWithContentDescription(desc).performClick()
    private fun waitForDesc(desc: String) =
        rule.waitUntil(5_000) { rule.onAllNodesWithContentDescription(desc).fetchSemanticsNodes().isNotEmpty() }
    private fun scrollTo(text: String) =
        rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text, substring = true))
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    private fun request(): DownloadManager.Request {
        rule.waitUntil(5_000) { rule.waitForIdle(); (entry?.downloadManagerId ?: -1L) != -1L }
        return dm.getRequest(entry!!.downloadManagerId)
    }

    @Test
    fun detailsShowAppScreenshotsAndRelatedApps() {
        show(pauseClock = true)
        rule.waitForIdle()
        rule.mainClock.advanceTimeByFrame()
        rule.onNodeWithText("Loading…").assertExists()
        rule.mainClock.autoAdvance = true
        rule.waitForText("Driftwood Browser")
        for (t in listOf("Driftwood Foundation", "v5.1.0 · 48.7 MB · 10M+", browser)) {
            rule.onNodeWithText(t, substring = true).assertExists()
        }
        val inRow = hasAnyAncestor(hasScrollToNodeAction() and hasAnyAncestor(hasScrollToNodeAction()))
        rule.onAllNodes(hasClickAction() and inRow).onFirst().performClick()
        clickDesc("Screenshot 1")
        rule.onNodeWithContentDescription("Screenshot 1").assertDoesNotExist()
        for (t in listOf("blocks trackers", "What's new", "Reader mode", "Permissions", "android.permission.CAMERA")) scrollTo(t)
        scrollTo("Postbox Mail")
        click("Postbox Mail")
        rule.waitForText("org.example.mail")
        clickDesc("Back")
        // Back on the browser's page, where Postbox Mail is a related app again.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("org.example.mail").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Postbox Mail").assertExists()
    }

    @Test
    fun unknownAppShowsNotFound() {
        rule.waitForText("Home")
        rule.activity.setContent { MaterialTheme { AppDetailScreen("org.example.unknown", {}, {}) } }
        rule.waitForText("App not found")
    }

    @Test
    fun installDownloadsAbiApkShowsProgressAndOpensInstaller() {
        ShadowBuild.setSupportedAbis(arrayOf("arm64-v8a"))
        pm.setCanRequestPackageInstalls(false)
        show()
        rule.waitForText(install)
        click(install)
        rule.waitForText("Enable 'Install unknown apps'")
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, nextStarted().action)

        pm.setCanRequestPackageInstalls(true)
        click("Retry")
        val request = shadowOf(request())
        assertEquals("http://127.0.0.1:8080/apk/org.example.browser-arm64-v8a.apk", request.uri.toString())
        request.status = DownloadManager.STATUS_RUNNING
        request.totalSize = 1000
        request.bytesSoFar = 420
        rule.waitForText("42%")

        DownloadQueueManager.stopPolling(browser)
        DownloadQueueManager.updateStatus(browser, DownloadStatus.WaitingForNetwork)
        rule.waitForText("Waiting for network…")
        DownloadQueueManager.startPolling(app, browser, entry!!.downloadManagerId)
        request.status = DownloadManager.STATUS_SUCCESSFUL
        rule.waitForText("Tap to Install")

        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }.resolve("$browser.apk").writeText("apk")
        click("Tap to Install")
        val view = nextStarted()
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("content://com.app.blackmart.fileprovider/downloads/$browser.apk", view.dataString)
        assertEquals("application/vnd.android.package-archive", view.type)
    }

    @Test
    fun cancelStopsDownloadAndRemoveDeletesFinishedOne() {
        pm.setCanRequestPackageInstalls(true)
        show()
        rule.waitForText(install)
        click(install)
        request()
        click("Cancel")
        rule.waitForText(install)
        assertNull(entry)
        assertEquals(0, dm.requestCount)

        click(install)
        shadowOf(request()).status = DownloadManager.STATUS_SUCCESSFUL
        rule.waitForText("Tap to Install")
        clickDesc("Remove")
        rule.waitForText("Remove download?")
        click("Remove")
        rule.waitForText(install)
        assertNull(entry)
        assertEquals(0, dm.requestCount)
    }

    @Test
    fun installedAppOpensUninstallsSharesAndOffersUpdate() {
        val apk = File.createTempFile("base", ".apk").apply { writeText("apk") }
        fun installVersion(code: Long) {
            pm.installPackage(PackageInfo().apply {
                packageName = browser
                longVersionCode = code
                applicationInfo = ApplicationInfo().apply { packageName = browser; publicSourceDir = apk.path }
            })
            app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:$browser")))
        }
        installVersion(5100)
        val main = ComponentName(browser, "$browser.Main")
        pm.addActivityIfNotPresent(main)
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        show()
        rule.waitForText("Installed: 5100")

        click("Open")
        assertEquals(main, nextStarted().component)
        click("Uninstall")
        nextStarted().let {
            assertEquals(Intent.ACTION_DELETE, it.action)
            assertEquals("package:$browser", it.dataString)
        }
        clickDesc("Share APK")
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().action)

        installVersion(5000)
        rule.waitForText("Installed: 5000")
        rule.onNodeWithText("Update").assertExists()
        rule.onNodeWithText("Uninstall").assertDoesNotExist()
    }

    @Test
    fun heartTogglesWishlist() {
        val wishlist = { runBlocking { AppContainer.settingsManager.wishlist.first() } }
        try {
            show()
            rule.waitForText("Driftwood Browser")
            clickDesc("Add to wishlist")
            waitForDesc("Remove from wishlist")
            assertTrue(browser in wishlist())
            clickDesc("Remove from wishlist")
            waitForDesc("Add to wishlist")
            assertFalse(browser in wishlist())
        } finally {
            if (browser in wishlist()) runBlocking { AppContainer.settingsManager.toggleWishlist(browser) }
        }
    }
}
