/*
 * Keeps an observable map of per-app download entries and drives each download through Android's
 * DownloadManager. A caller reads the allowed network types with checkRestrictions and passes them
 * to enqueueDownload. That call clears any stale APK, picks an ABI-specific URL, enqueues the
 * request, records the entry as Downloading(0), starts the service and returns the system id.
 * startPolling then runs a coroutine on the IO scope that queries that id every 100 ms and maps
 * its state into DownloadStatus until it succeeds, fails or disappears. Every change goes through
 * _queue, so collectors of queue see each transition.
 */
package com.app.blackmart.data

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import com.app.blackmart.data.analytics.AnalyticsManager
import com.app.blackmart.data.model.AppInfo
import com.app.blackmart.data.model.DownloadEntry
import com.app.blackmart.data.model.DownloadStatus
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Singleton that manages the download queue and polls DownloadManager for progress.
 * Uses DownloadManager for actual file downloading.
 */
object DownloadQueueManager {

    /**
     * Keyed by appId, and entries are replaced through copy rather than mutated, so each change
     * emits a new map.
     */
    private val _queue = MutableStateFlow<Map<String, DownloadEntry>>(emptyMap())
    val queue: StateFlow<Map<String, DownloadEntry>> = _queue.asStateFlow()

    // Track polling jobs per appId
    private val activePollers = mutableMapOf<String, Job>()
    /**
     * The SupervisorJob keeps one failing poller from cancelling the pollers of other apps.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun addOrUpdate(entry: DownloadEntry) {
        // An entry with an appId already present replaces the old one.
        _queue.update { it + (entry.appId to entry) }
    }

    fun updateStatus(appId: String, status: DownloadStatus) {
        // update is inline, so the return inside the lambda exits updateStatus itself: an appId
        // that isn't queued changes nothing and emits nothing.
        _queue.update { queue ->
            val current = queue[appId] ?: return
            queue + (appId to current.copy(status = status))
        }
    }

    fun updateManagerId(appId: String, downloadManagerId: Long) {
        // Same non-local return as updateStatus: unknown appIds are ignored.
        _queue.update { queue ->
            val current = queue[appId] ?: return
            queue + (appId to current.copy(downloadManagerId = downloadManagerId))
        }
    }

    fun remove(appId: String) {
        _queue.update { it - appId }
    }

    fun getEntry(appId: String): DownloadEntry? = _queue.value[appId]

    fun hasActiveDownload(appId: String): Boolean {
        // Failed, ReadyToInstall and absent entries count as inactive, so a new download may be
        // started for them.
        val entry = _queue.value[appId] ?: return false
        return entry.status is DownloadStatus.Downloading ||
                entry.status is DownloadStatus.Queued ||
                entry.status is DownloadStatus.WaitingForNetwork
    }

    /**
     * Returns the DownloadManager network types allowed by the settings: Wi-Fi only, or any network.
     */
    suspend fun checkRestrictions(context: Context, settingsManager: SettingsManager): Int {
        // isWifiOnly is a flow, and first() suspends until it yields one value; the result is a
        // bit mask for setAllowedNetworkTypes.
        return when {
            settingsManager.isWifiOnly.first() -> DownloadManager.Request.NETWORK_WIFI
            else -> DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI
        }
    }

    /**
     * Start downloading an app via DownloadManager.
     * Returns the DownloadManager ID.
     */
    fun enqueueDownload(context: Context, app: AppInfo, networkTypes: Int): Long {
        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        // Remove old file if exists
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val apkFileName = "${app.packageName}.apk"
        val file = File(downloadsDir, apkFileName)
        // A packageName containing path segments such as "../x" would give a canonical parent
        // other than the downloads folder, and require throws IllegalArgumentException before
        // anything is deleted or enqueued.
        require(file.canonicalFile.parentFile == downloadsDir.canonicalFile) {
            "Invalid package name: ${app.packageName}"
        }
        // Removes an earlier APK at the same path so the fixed destination name holds only the new
        // download.
        if (file.exists()) file.delete()

        val apkUrl = resolveApkUrl(app)

        val request = DownloadManager.Request(Uri.parse(apkUrl))
            .setTitle(app.name)
            .setDescription("Downloading v${app.version}")
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkFileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setMimeType("application/vnd.android.package-archive")
            .setAllowedNetworkTypes(networkTypes)

        // This id is what the caller passes to startPolling to follow the download.
        val dmId = dm.enqueue(request)

        // Track in queue
        addOrUpdate(
            DownloadEntry(
                appId = app.id,
                appName = app.name,
                packageName = app.packageName,
                iconUrl = app.iconUrl,
                downloadManagerId = dmId,
                status = DownloadStatus.Downloading(0)
            )
        )

        // Start the download service
        DownloadService.start(context)

        return dmId
    }

    /**
     * Start polling DownloadManager for this download's progress
     */
    fun startPolling(context: Context, appId: String, dmId: Long) {
        // Cancelling any existing job first keeps at most one poller per appId, so a second call
        // restarts polling.
        activePollers[appId]?.cancel()
        activePollers[appId] = scope.launch {
            // The start event is logged only when an entry for appId is already queued.
            getEntry(appId)?.let { entry ->
                AnalyticsManager.logDownloadStarted(appId, entry.appName)
            }
            // applicationContext keeps the long-running poller from holding on to an Activity.
            pollDownload(context.applicationContext, appId, dmId)
        }
    }

    fun stopPolling(appId: String) {
        activePollers[appId]?.cancel()
        activePollers.remove(appId)
    }

    private suspend fun pollDownload(context: Context, appId: String, downloadId: Long) {
        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        // Initial delay before the first poll
        delay(100)

        while (true) {
            val query = DownloadManager.Query().setFilterById(downloadId)
            val cursor = dm.query(query)

            // A null cursor or an empty result means the id no longer exists in DownloadManager;
            // this is reported as a cancellation and polling stops.
            if (cursor == null || !cursor.moveToFirst()) {
                cursor?.close()
                updateStatus(appId, DownloadStatus.Failed("Download was cancelled"))
                return
            }

            val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
            val downloaded = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
            val total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
            val reason = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON))

            // Every value needed below has been read, so the cursor is closed before branching.
            cursor.close()

            when (status) {
                DownloadManager.STATUS_RUNNING, DownloadManager.STATUS_PENDING -> {
                    // Multiplying in Long before dividing keeps the percentage exact: 3,000,000 of
                    // 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25. A total of zero or
                    // less, as when the size is not yet known, shows 0.
                    val progress = if (total > 0) ((downloaded * 100) / total).toInt() else 0
                    updateStatus(appId, DownloadStatus.Downloading(progress))
                }
                DownloadManager.STATUS_PAUSED -> {
                    // Waiting for Wi-Fi, for a network or for a retry all show as
                    // WaitingForNetwork; any other pause reason keeps reporting progress.
                    when (reason) {
                        DownloadManager.PAUSED_QUEUED_FOR_WIFI -> {
                            updateStatus(appId, DownloadStatus.WaitingForNetwork)
                        }
                        DownloadManager.PAUSED_WAITING_FOR_NETWORK,
                        DownloadManager.PAUSED_WAITING_TO_RETRY -> {
                            updateStatus(appId, DownloadStatus.WaitingForNetwork)
                        }
                        else -> {
                            val progress = if (total > 0) ((downloaded * 100) / total).toInt() else 0
                            updateStatus(appId, DownloadStatus.Downloading(progress))
                        }
                    }
                }
                // Success ends the loop and the job completes; its entry in activePollers is
                // removed only by stopPolling.
                DownloadManager.STATUS_SUCCESSFUL -> {
                    updateStatus(appId, DownloadStatus.ReadyToInstall)
                    getEntry(appId)?.let { entry ->
                        AnalyticsManager.logDownloadCompleted(appId, entry.appName)
                    }
                    return
                }
                DownloadManager.STATUS_FAILED -> {
                    // reason carries DownloadManager's error code, which is shown in the failure
                    // message.
                    updateStatus(appId, DownloadStatus.Failed("Download failed (error $reason)"))
                    return
                }
            }

            // Any status not matched above falls through to here and is polled again.
            delay(100) // Poll interval
        }
    }

    /**
     * Resolve the APK URL for the device's ABIs.
     * Checks [AppInfo.abiApkUrls] in order of [Build.SUPPORTED_ABIS], falling back to [AppInfo.apkUrl].
     */
    private fun resolveApkUrl(app: AppInfo): String {
        // With no ABI-specific URLs the single apkUrl is used directly.
        if (app.abiApkUrls.isEmpty()) return app.apkUrl
        // SUPPORTED_ABIS lists the device's ABIs in order of preference, so the first non-blank
        // match wins. For example, with ["arm64-v8a", "armeabi-v7a"] and only an armeabi-v7a key,
        // that URL is returned.
        for (abi in Build.SUPPORTED_ABIS) {
            val abiUrl = app.abiApkUrls[abi]
            if (!abiUrl.isNullOrBlank()) return abiUrl
        }
        // Fallback to universal APK
        return app.apkUrl
    }
}
