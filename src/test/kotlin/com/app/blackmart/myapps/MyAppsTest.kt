/*
 * Drives the My Apps tabs (Installed, Downloads, Wishlist) and the Updates screen under
 * Robolectric. Installed apps come from the shadow package manager and downloads from the shadow
 * DownloadManager. Each test starts and ends with an empty download queue and reset file storage,
 * while the wishlist test puts the stored wishlist back itself in a finally block. Installing a
 * package also broadcasts ACTION_PACKAGE_ADDED so that screens already open can react. Started
 * activities and services are read back from Robolectric shadows instead of being launched, and
 * assertions are made on their intents.
 */
package com.app.blackmart.myapps

import android.app.DownloadManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Environment
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.app.blackmart.AppContainer
import com.app.blackmart.MainActivity
import com.app.blackmart.TestBackend
import com.app.blackmart.clearDownloadQueue
import com.app.blackmart.resetFileStorage
import com.app.blackmart.data.DownloadQueueManager
import com.app.blackmart.data.DownloadService
import com.app.blackmart.data.model.DownloadEntry
import com.app.blackmart.data.model.DownloadStatus
import com.app.blackmart.ui.screens.updates.UpdatesScreen
import com.app.blackmart.waitForText
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1000dp")
class MyAppsTest {
    /**
     * Started in the constructor, before the rule launches the activity.
     */
    init { TestBackend.start() }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Both properties are getters, so each use looks up the application and its DownloadManager
     * again.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val dm get() = app.getSystemService(DownloadManager::class.java)

    @Before @After
    fun clear() {
        clearDownloadQueue()
        resetFileStorage()
    }

    /**
     * Checks once, without waiting, whether at least one node shows exactly this text.
     */
    private fun shows(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Writes a small temporary file and points publicSourceDir at it, so the registered package
     * has a source file that really exists. The package is then registered with the given version
     * code.
     */
    private fun install(pkg: String, versionCode: Long) {
        val apk = File.createTempFile(pkg, ".apk").apply { writeText("apk") }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            longVersionCode = versionCode
            applicationInfo = ApplicationInfo().apply { packageName = pkg; publicSourceDir = apk.path }
        })
        // The broadcast lets an open screen notice the new package; the updates test installs
        // after its screen is shown and depends on this.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:$pkg")))
    }

    private fun openMyApps(tab: String) {
        rule.waitForText("Home")
        rule.onNodeWithText("My Apps").performClick()
        rule.onNodeWithText(tab).performClick()
    }

    /**
     * nextStartedActivity removes and returns the oldest recorded intent, so each call consumes
     * one. The safe call gives null when nothing was started.
     */
    private fun nextAction() = shadowOf(rule.activity).nextStartedActivity?.action

    /** The detail screen shows the app's name (its placeholder the id), without the My Apps bar. */
    private fun opensDetail(name: String, id: String) {
        rule.onNodeWithText(name).performClick()
        // Treats the detail screen as open once the My Apps title is gone and either the name or
        // the id is shown.
        rule.waitUntil(10_000) { !shows("My Apps") && (shows(name) || shows(id)) }
    }

    @Test
    fun installedAppsShareUninstallUpdateAllAndOpen() {
        // Only one "Update" appears, and "Update all" later queues notes alone, so version 100 is
        // behind the catalogue and tasks at 190 is not.
        install("org.example.notes", 100)
        install("org.example.tasks", 190)
        openMyApps("Installed")
        rule.waitForText("Tickmark Tasks")
        rule.onAllNodesWithText("Update").assertCountEquals(1)

        // Index 0 is the first row, the notes row, as the package in the uninstall intent
        // confirms.
        rule.onAllNodesWithContentDescription("Share APK")[0].performClick()
        assertEquals(Intent.ACTION_CHOOSER, nextAction())
        rule.onAllNodesWithContentDescription("Uninstall")[0].performClick()
        val delete = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE to "package:org.example.notes", delete.action to delete.dataString)

        // "Update all" queues only outdated apps. A request count of 1 shows tasks was not queued,
        // and the request title carries the app name.
        rule.onNodeWithText("Update all").performClick()
        rule.waitUntil(10_000) { DownloadQueueManager.getEntry("org.example.notes") != null }
        // downloadManagerId is the id the queue stored for this download, used to look up the
        // request in the shadow DownloadManager.
        val id = DownloadQueueManager.getEntry("org.example.notes")!!.downloadManagerId
        assertEquals("Inkwell Notes", shadowOf(dm).getRequest(id).let { shadowOf(it).title })
        assertEquals(1, shadowOf(dm).requestCount)

        opensDetail("Inkwell Notes", "org.example.notes")
    }

    @Test
    fun downloadsShowStateInstallCancelRemoveShare() {
        // The app id doubles as the package name, and the icon URL is empty.
        fun add(pkg: String, name: String, status: DownloadStatus) =
            DownloadQueueManager.addOrUpdate(DownloadEntry(pkg, name, pkg, "", status = status))
        add("org.example.notes", "Inkwell Notes", DownloadStatus.ReadyToInstall)
        add("org.example.tasks", "Tickmark Tasks", DownloadStatus.ReadyToInstall)
        add("org.example.mail", "Postbox Mail", DownloadStatus.Downloading(42))
        add("org.example.browser", "Driftwood Browser", DownloadStatus.WaitingForNetwork)
        add("org.example.calculator", "Abacus Lite", DownloadStatus.Queued)
        add("org.example.flashlight", "Lumen Torch", DownloadStatus.Failed("Disk full"))
        // Only notes gets an APK file, named after its package, in the public Downloads folder.
        // Installing tasks therefore ends in "File not found".
        val apk = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "org.example.notes.apk")
        apk.parentFile!!.mkdirs()
        apk.writeText("apk")
        install("org.example.notes", 241)
        openMyApps("Downloads")
        // Each status other than ready has its own label, which includes the percentage or the
        // failure reason.
        for (text in listOf("Downloading 42%", "Waiting for network", "Queued", "Failed: Disk full")) rule.waitForText(text)
        rule.onAllNodesWithText("Ready to install").assertCountEquals(2)

        rule.onAllNodesWithContentDescription("Share APK")[0].performClick()
        assertEquals(Intent.ACTION_CHOOSER, nextAction())
        // The first Install is the notes row, whose file exists, so an ACTION_VIEW intent is
        // started. The second is tasks, which has no file, so its entry turns Failed.
        rule.onAllNodesWithText("Install")[0].performClick()
        assertEquals(Intent.ACTION_VIEW, nextAction())
        rule.onAllNodesWithText("Install")[1].performClick()
        rule.waitForText("Failed: File not found")

        // The only entry being downloaded is mail. Cancelling it removes the entry from the queue,
        // not just its row.
        rule.onAllNodesWithContentDescription("Cancel")[0].performClick()
        rule.waitUntil(10_000) { !shows("Postbox Mail") }
        assertEquals(null, DownloadQueueManager.getEntry("org.example.mail"))

        rule.onAllNodesWithContentDescription("Remove")[0].performClick()
        rule.waitForText("Remove download?")
        // Matched by text, so only the dialog's confirm button is found; the row buttons carry
        // "Remove" as a content description.
        rule.onNodeWithText("Remove").performClick()
        rule.waitUntil(10_000) { !shows("Inkwell Notes") }
        assertEquals(null, DownloadQueueManager.getEntry("org.example.notes"))
        // Confirming a removal drops the queue entry and also deletes the APK file from Downloads.
        assertFalse(apk.exists())
    }

    @Test
    fun wishlistOpensAndRemoves() {
        // The wishlist is kept in the settings store and outlives the test. It is recorded first,
        // and only ids not already in it are toggled, because toggleWishlist flips membership.
        val settings = AppContainer.settingsManager
        val before = runBlocking { settings.wishlist.first() }
        runBlocking { for (id in listOf("org.example.mail", "org.example.podcasts") - before) settings.toggleWishlist(id) }
        try {
            openMyApps("Wishlist")
            rule.waitForText("Airwave Podcasts")
            // The order of the two rows is not assumed: the index of the podcasts remove button is
            // taken from whichever row is higher.
            val top = { name: String -> rule.onNodeWithText(name).fetchSemanticsNode().boundsInRoot.top }
            val podcastsRow = if (top("Airwave Podcasts") < top("Postbox Mail")) 0 else 1
            rule.onAllNodesWithContentDescription("Remove from wishlist")[podcastsRow].performClick()
            rule.waitUntil(10_000) { !shows("Airwave Podcasts") }
            assertFalse("org.example.podcasts" in runBlocking { settings.wishlist.first() })
            opensDetail("Postbox Mail", "org.example.mail")
        } finally {
            // Toggles every id in the symmetric difference between the current and the original
            // sets, which restores the original wishlist however far the test got. For example, if
            // podcasts had been added and then removed, only mail differs and is toggled back out.
            runBlocking { val now = settings.wishlist.first(); for (id in (now - before) + (before - now)) settings.toggleWishlist(id) }
        }
    }

    @Test
    fun emptyPagesSaySo() {
        // No package is installed, the queue is empty and the wishlist is assumed empty, so each
        // tab shows its empty message.
        openMyApps("Installed")
        rule.waitForText("No installed apps from the catalogue")
        rule.onNodeWithText("Downloads").performClick()
        rule.waitForText("No downloads")
        rule.onNodeWithText("Wishlist").performClick()
        rule.waitForText("Your wishlist is empty")
    }

    @Test
    fun updatesQueueOneOrAllAndPollingMovesThemOn() {
        // Waits for the activity to be ready, then replaces its content with the Updates screen
        // alone and records which app id the click callback receives.
        rule.waitForText("Home")
        var clicked: String? = null
        rule.activity.setContent { MaterialTheme { UpdatesScreen(onAppClick = { clicked = it }) } }
        rule.waitForText("All apps are up to date")
        // Installs happen after "up to date" is shown, so the screen must pick them up from the
        // package broadcasts.
        install("org.example.notes", 100)
        install("org.example.tasks", 100)
        install("org.example.mail", 205)
        // Notes and tasks at 100 count as two updates; mail at 205 is not listed, so it is
        // current.
        rule.waitForText("Update all (2)")
        assertFalse(shows("Postbox Mail"))
        rule.onNodeWithText("Tickmark Tasks").performClick()
        assertEquals("org.example.tasks", clicked)

        // The first Update button is the notes row. Queuing it leaves tasks out of the queue.
        rule.onAllNodesWithText("Update")[0].performClick()
        rule.waitUntil(10_000) { DownloadQueueManager.getEntry("org.example.notes") != null }
        assertEquals(null, DownloadQueueManager.getEntry("org.example.tasks"))
        // "Update all" still reads (2) after notes is queued. The request count of 2 afterwards
        // shows that tasks was added and notes was not enqueued again.
        rule.onNodeWithText("Update all (2)").performClick()
        rule.waitUntil(10_000) { DownloadQueueManager.getEntry("org.example.tasks") != null }
        assertEquals(2, shadowOf(dm).requestCount)

        // Queuing started DownloadService. Robolectric only records the start, so the test builds
        // the service itself and sends it a start command.
        assertEquals(DownloadService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        val service = Robolectric.buildService(DownloadService::class.java).create().startCommand(0, 1)
        // Looks up the shadow request behind an app's current queue entry.
        fun request(appId: String) = shadowOf(shadowOf(dm).getRequest(DownloadQueueManager.getEntry(appId)!!.downloadManagerId))
        request("org.example.tasks").status = DownloadManager.STATUS_FAILED
        // The service polls the request, sees it failed and marks the entry Failed.
        rule.waitUntil(5_000) { DownloadQueueManager.getEntry("org.example.tasks")?.status is DownloadStatus.Failed }
        // Queued again while the other app still downloads: the running service polls the new request.
        rule.onNodeWithText("Update all (2)").performClick()
        rule.waitUntil(10_000) { shadowOf(dm).requestCount == 3 }
        // A second start command reaches the service that is already running.
        service.startCommand(0, 2)
        // 50 of 200 bytes is 50 × 100 / 200 = 25, the percentage the entry must show.
        request("org.example.tasks").apply { setStatus(DownloadManager.STATUS_RUNNING); setTotalSize(200); setBytesSoFar(50) }
        rule.waitUntil(5_000) { DownloadQueueManager.getEntry("org.example.tasks")?.status == DownloadStatus.Downloading(25) }
        request("org.example.notes").status = DownloadManager.STATUS_SUCCESSFUL
        // A successful request moves its entry to ReadyToInstall.
        rule.waitUntil(5_000) { DownloadQueueManager.getEntry("org.example.notes")?.status == DownloadStatus.ReadyToInstall }
    }
}
