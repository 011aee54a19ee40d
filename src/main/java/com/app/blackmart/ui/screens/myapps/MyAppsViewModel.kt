/*
 * Drives the My Apps screen by combining three reactive sources into one MyAppsUiState: the
 * installed-package map, the download queue and the wishlist ids. The state is rebuilt whenever
 * any source emits, starts as a loading placeholder, and stays shared for five seconds after the
 * last collector leaves. The actions work on the shared queue and settings objects. Updates are
 * enqueued from the latest state snapshot, while install, cancel and remove find the APK by
 * package name in the public Downloads directory.
 */
package com.app.blackmart.ui.screens.myapps

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.blackmart.AppContainer
import com.app.blackmart.data.model.DownloadStatus
import java.io.File
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MyAppsViewModel : ViewModel() {
    private val repository = AppContainer.repository
    private val tracker = AppContainer.tracker
    private val downloadQueue = AppContainer.downloadQueue
    private val settingsManager = AppContainer.settingsManager

    val uiState: StateFlow<MyAppsUiState> = combine(
        tracker.status,
        downloadQueue.queue,
        settingsManager.wishlist
    ) { installed, queue, wishlisted ->
        // Build installed list: only apps from catalog that are actually on device
        val allApps = repository.allApps
        val installedApps = allApps.filter { app ->
            installed.containsKey(app.packageName)
        }.map { app ->
            val installedCode = installed[app.packageName]
            // For example, installed 10 and catalog 12 gives hasUpdate true, installed 12 and
            // catalog 12 gives false, and a catalog versionCode of 0 never counts as an update.
            app.copy(
                isInstalled = true,
                // hasUpdate = true when catalog version is NEWER than installed version
                hasUpdate = installedCode != null && app.versionCode > 0 && installedCode < app.versionCode
            )
        }

        // Wishlist ids are matched against the whole catalog, so installed apps can appear here
        // too, and ids missing from the catalog are dropped.
        val wishlistApps = allApps.filter { it.id in wishlisted }

        // Only show non-cancelled download entries in My Apps screen
        val downloadEntries = queue.values.filter { it.status !is DownloadStatus.Cancelled }

        MyAppsUiState(installedApps, downloadEntries, wishlistApps, isLoading = false)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), MyAppsUiState(isLoading = true))

    fun uninstall(context: Context, packageName: String) {
        val intent = Intent(Intent.ACTION_DELETE, Uri.parse("package:$packageName")).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    fun toggleWishlist(appId: String) {
        viewModelScope.launch {
            settingsManager.toggleWishlist(appId)
        }
    }

    fun updateAll(context: Context) {
        viewModelScope.launch {
            // This uses whatever state was last emitted, so until the combine has produced a value
            // the filter runs over the initial loading state.
            val state = uiState.value
            val updatesAvailable = state.installedApps.filter { it.hasUpdate }

            // Network restrictions are worked out once and applied to every update in the batch.
            val networkTypes = downloadQueue.checkRestrictions(context, settingsManager)

            for (app in updatesAvailable) {
                // Skip if already has active download
                if (downloadQueue.hasActiveDownload(app.id)) continue
                downloadQueue.enqueueDownload(context, app, networkTypes)
            }
        }
    }

    fun installFromQueue(context: Context, appId: String) {
        // If the queue has no entry, nothing happens. Otherwise the file is looked up by the
        // entry's package name, not by appId.
        val entry = downloadQueue.getEntry(appId) ?: return
        val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val apkFile = File(downloadDir, "${entry.packageName}.apk")

        if (apkFile.exists()) {
            // The authority must match a FileProvider declared as the app's package name plus
            // ".fileprovider". The read grant below lets the installer open the URI.
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                apkFile
            )
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
            context.startActivity(intent)
        } else {
            // A missing APK marks the entry Failed instead of throwing.
            downloadQueue.updateStatus(appId, DownloadStatus.Failed("File not found"))
        }
    }

    /** Cancel a download entirely */
    fun cancelDownload(context: Context, appId: String) {
        downloadQueue.stopPolling(appId)
        val entry = downloadQueue.getEntry(appId)
        // -1L means there is no system download id, either because the entry is missing or because
        // it has none. In that case only the queue entry is removed.
        val dmId = entry?.downloadManagerId ?: -1L

        if (dmId != -1L) {
            val dm = context.getSystemService(Context.DOWNLOAD_SERVICE)
                as DownloadManager
            dm.remove(dmId)
        }
        downloadQueue.remove(appId)
    }

    /** Remove a download (cleans up file) */
    fun removeDownload(context: Context, appId: String) {
        downloadQueue.stopPolling(appId)
        val entry = downloadQueue.getEntry(appId)
        val dmId = entry?.downloadManagerId ?: -1L

        // Unlike cancelDownload, this also deletes the downloaded APK. The result of delete is
        // ignored.
        if (dmId != -1L) {
            val dm = context.getSystemService(Context.DOWNLOAD_SERVICE)
                as DownloadManager
            dm.remove(dmId)
        }

        // Delete the APK file if it exists
        val packageName = entry?.packageName
        if (packageName != null) {
            val downloadDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            )
            val apkFile = File(downloadDir, "$packageName.apk")
            if (apkFile.exists()) apkFile.delete()
        }

        downloadQueue.remove(appId)
    }
}
