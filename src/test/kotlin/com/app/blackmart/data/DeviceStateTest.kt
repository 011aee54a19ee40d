package com.app.blackmart.data

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.app.blackmart.AppContainer
import com.app.blackmart.TestBackend
import com.app.blackmart.clearDownloadQueue
import com.app.blackmart.data.model.DownloadEntry
import com.app.blackmart.data.model.DownloadStatus
import com.app.blackmart.installPackage
import com.app.blackmart.ui.screens.home.enrich
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceStateTest {
    private val app = RuntimeEnvironment.getApplication()

    init { TestBackend.start() }

    @Before
    fun setUp() = runBlocking {
        AppContainer.init(app)
        AppContainer.fetchCatalogue()
    }

    @After
    fun tearDown() = clearDownloadQueue()

    @Test
    fun trackerFollowsInstallsAndEnrichMarksUpdates() {
        installPackage("org.example.notes", 1L)
        assertEquals(1L, AppContainer.tracker.status.value["org.example.notes"])
        val catalogue = AppContainer.repository.allApps
        val notes = catalogue.enrich(AppContainer.tracker.status.value).first { it.id == "org.example.notes" }
        assertTrue(notes.isInstalled && notes.hasUpdate)
        assertFalse(listOf(notes.copy(versionCode = 0L)).enrich(mapOf(notes.packageName to 1L)).first().hasUpdate)

        shadowOf(app.packageManager).deletePackage("org.example.notes")
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.notes")))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse("org.example.notes" in AppContainer.tracker.status.value)
    }

    @Test
    fun downloadFollowsDownloadManager() = runBlocking {
        val queue = AppContainer.downloadQueue
        val settings = AppContainer.settingsManager
        assertEquals(3, queue.checkRestrictions(app, settings))
        settings.setWifiOnly(true)
        try {
            assertEquals(2, queue.checkRestrictions(app, settings))
        } finally {
            settings.setWifiOnly(false)
        }
        val dm = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        fun request(id: Long) = shadowOf(shadowOf(dm).getRequest(id))
        val (done, broken) = AppContainer.repository.allApps.take(2)
        val doneId = queue.enqueueDownload(app, done, 3)
        val brokenId = queue.enqueueDownload(app, broken, 3)
        assertEquals(Uri.parse(done.apkUrl), request(doneId).uri)
        assertEquals(DownloadStatus.Downloading(0), queue.getEntry(done.id)!!.status)
        assertEquals(DownloadService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        request(doneId).apply { setStatus(DownloadManager.STATUS_RUNNING); setTotalSize(200); setBytesSoFar(50) }
        queue.startPolling(app, done.id, doneId)
        awaitStatus(done.id, DownloadStatus.Downloading(25))
        request(doneId).setStatus(DownloadManager.STATUS_SUCCESSFUL)
        awaitStatus(done.id, DownloadStatus.ReadyToInstall)

        request(brokenId).setStatus(DownloadManager.STATUS_FAILED)
        queue.startPolling(app, broken.id, brokenId)
        awaitStatus(broken.id, DownloadStatus.Failed("Download failed (error 0)"))
    }

    @Test
    fun concurrentPollersKeepEachOthersStatus() {
        val queue = AppContainer.downloadQueue
        val ids = listOf("org.example.notes", "org.example.tasks")
        ids.forEach { queue.addOrUpdate(DownloadEntry(it, it, it, "", status = DownloadStatus.Downloading(0))) }
        val lost = AtomicInteger()
        runBlocking(Dispatchers.IO) {
            ids.forEach { id ->
                launch {
                    for (progress in 1..20_000) {
                        queue.updateStatus(id, DownloadStatus.Downloading(progress))
                        if (queue.getEntry(id)!!.status != DownloadStatus.Downloading(progress)) lost.incrementAndGet()
                    }
                }
            }
        }
        assertEquals(0, lost.get())
    }

    @Test
    fun settingsPersist() = runBlocking {
        val settings = SettingsManager(app)
        try {
            settings.setTheme(true); settings.setDynamicColor(false); settings.setWifiOnly(true)
            settings.toggleWishlist("a"); settings.toggleWishlist("b"); settings.toggleWishlist("a")
            (1..11).forEach { settings.addSearchQuery("q$it") }
            settings.addSearchQuery("  ")
            settings.addSearchQuery("q5")
            val again = SettingsManager(app)
            assertTrue(again.isDarkTheme.first())
            assertFalse(again.isDynamicColor.first())
            assertTrue(again.isWifiOnly.first())
            assertEquals(setOf("b"), again.wishlist.first())
            assertEquals(listOf("q5", "q11", "q10", "q9", "q8", "q7", "q6", "q4", "q3", "q2"), again.searchHistory.first())
            again.clearSearchHistory()
            assertTrue(settings.searchHistory.first().isEmpty())
        } finally {
            settings.setTheme(false); settings.setDynamicColor(true); settings.setWifiOnly(false); settings.toggleWishlist("b")
        }
    }

    private suspend fun awaitStatus(appId: String, expected: DownloadStatus) {
        repeat(100) {
            if (AppContainer.downloadQueue.getEntry(appId)?.status == expected) return
            delay(20)
        }
        assertEquals(expected, AppContainer.downloadQueue.getEntry(appId)?.status)
    }
}
