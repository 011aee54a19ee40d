/*
 * Backs the app detail screen. It loads one app and its related apps into a private base state,
 * then merges that state with installed-app statuses, the shared download queue and the wishlist
 * into one DetailUiState stream. Downloads go through the system DownloadManager: this class
 * writes each app's queue entry and then hands progress tracking to the queue's polling. Launch,
 * uninstall, install and APK sharing all read the package name from the loaded app, so each does
 * nothing until loading has stored an app.
 */
package com.app.blackmart.ui.screens.detail

import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.core.content.FileProvider
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.app.blackmart.AppContainer
import com.app.blackmart.data.ApkExtractor
import com.app.blackmart.data.DownloadQueueManager
import com.app.blackmart.data.InstalledAppsTracker
import com.app.blackmart.data.SettingsManager
import com.app.blackmart.data.model.AppInfo
import com.app.blackmart.data.model.DownloadEntry
import com.app.blackmart.data.model.DownloadStatus
import com.app.blackmart.data.repository.AppRepository
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AppDetailViewModel(
    private val appId: String,
    application: Application
) : AndroidViewModel(application) {

    private val repository: AppRepository = AppContainer.repository
    private val tracker: InstalledAppsTracker = AppContainer.tracker
    private val downloadQueue: DownloadQueueManager = AppContainer.downloadQueue
    private val settingsManager: SettingsManager = AppContainer.settingsManager

    /**
     * Holds only the data this class loads itself; data shared with other screens comes from
     * AppContainer flows and is merged in uiState.
     */
    private val _base = MutableStateFlow(AppState())

    /**
     * Recomputes whenever any of the four sources changes. Sharing stops 5 seconds after the last
     * collector leaves, and collectors see a loading state until the first combination runs.
     */
    val uiState: StateFlow<DetailUiState> = combine(
        _base,
        tracker.status,
        downloadQueue.queue,
        settingsManager.wishlist
    ) { state, statuses, entries, wishlist ->
        val installed   = state.app?.let { statuses[it.packageName] }
        val downloadState = entries[appId].toDownloadState()
        // For example, installed 10 with catalog versionCode 12 gives an available update; a
        // catalog versionCode of 0 or a missing app never counts as one. installedVersionCode is
        // empty when the app is not installed.
        DetailUiState(
            app                   = state.app,
            relatedApps           = state.relatedApps,
            isLoading             = state.isLoading,
            isInstalled           = installed != null,
            isUpdateAvailable     = installed != null &&
                state.app?.versionCode ?: 0L > 0 &&
                installed < (state.app?.versionCode ?: 0L),
            isWishlisted          = appId in wishlist,
            installedVersionCode  = installed?.toString() ?: "",
            downloadState         = downloadState,
            error                 = state.error,
            isExtracting          = state.isExtracting
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), DetailUiState(isLoading = true))

    init {
        loadApp()

        // When the installed-apps tracker reports the app as installed,
        // remove a ready-to-install download entry from the queue.
        viewModelScope.launch {
            // Emissions that arrive before loadApp has stored an app are skipped, because the
            // package name is needed for the lookup.
            tracker.status.collect { statuses ->
                val app = _base.value.app ?: return@collect
                if (app.packageName in statuses) {
                    val entry = downloadQueue.getEntry(appId)
                    if (entry?.status is DownloadStatus.ReadyToInstall) {
                        downloadQueue.remove(appId)
                    }
                }
            }
        }
    }

    /**
     * Related apps are fetched only when the detail lookup returned an app. A null app ends
     * loading with no error set; on an exception, any earlier app stays and error takes the
     * exception's message, which may be null.
     */
    private fun loadApp() {
        viewModelScope.launch {
            _base.value = _base.value.copy(isLoading = true)
            try {
                val app     = repository.getAppDetail(appId)
                val related = if (app != null) repository.getRelatedApps(app.category, appId)
                              else emptyList()
                _base.value = _base.value.copy(app = app, relatedApps = related, isLoading = false)
            } catch (e: Exception) {
                _base.value = _base.value.copy(isLoading = false, error = e.message)
            }
        }
    }

    fun toggleWishlist() {
        // The new wishlist state reaches the screen through settingsManager.wishlist in uiState,
        // not through _base.
        viewModelScope.launch { settingsManager.toggleWishlist(appId) }
    }

    fun openApp(context: Context) {
        val pkg = _base.value.app?.packageName ?: return
        // This is null for packages without a launch activity, and then nothing starts. NEW_TASK
        // allows a context that is not an Activity.
        val intent = context.packageManager.getLaunchIntentForPackage(pkg)
        intent?.let { it.flags = Intent.FLAG_ACTIVITY_NEW_TASK; context.startActivity(it) }
    }

    fun uninstall(context: Context) {
        val pkg = _base.value.app?.packageName ?: return
        // ACTION_DELETE with a package URI asks the system to show its uninstall prompt for that
        // package.
        val intent = Intent(Intent.ACTION_DELETE, Uri.parse("package:$pkg"))
            .apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }
        context.startActivity(intent)
    }

    fun extractAndShareApk(context: Context) {
        val pkg = _base.value.app?.packageName ?: return
        viewModelScope.launch {
            // isExtracting is true only while shareApk runs, so the screen can show progress
            // through uiState.
            _base.value = _base.value.copy(isExtracting = true)
            ApkExtractor.shareApk(pkg, context)
            _base.value = _base.value.copy(isExtracting = false)
        }
    }

    /**
     * Downloads the APK via Android's DownloadManager, or opens the installer
     * when a finished download is already waiting.
     */
    fun downloadAndInstall(context: Context) {
        // Checks run in a fixed order. A finished download installs at once, an active one is left
        // alone, and only then do the URL and permission guards run, before anything is enqueued.
        val app = _base.value.app ?: return

        // Already ready — just open the installer
        val existing = downloadQueue.getEntry(appId)
        if (existing?.status is DownloadStatus.ReadyToInstall) {
            install(app.packageName, context)
            return
        }

        // While the queue reports an active download for this app, a repeated call does nothing.
        if (downloadQueue.hasActiveDownload(appId)) return

        // Guard: no download URL available for this app
        if (app.apkUrl.isBlank() && app.abiApkUrls.isEmpty()) {
            // The failure is recorded as a queue entry so the screen shows the message through
            // downloadState.
            downloadQueue.addOrUpdate(
                DownloadEntry(
                    appId       = appId,
                    appName     = app.name,
                    packageName = app.packageName,
                    iconUrl     = app.iconUrl,
                    status      = DownloadStatus.Failed("No download link available for this app")
                )
            )
            return
        }

        // Guard: install-from-unknown-sources permission
        if (!context.packageManager.canRequestPackageInstalls()) {
            // Opens the system page where the user can let this app install packages, then records
            // a Failed entry that explains the next step.
            val settingsIntent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                data = Uri.parse("package:${context.packageName}")
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(settingsIntent)
            downloadQueue.addOrUpdate(
                DownloadEntry(
                    appId       = appId,
                    appName     = app.name,
                    packageName = app.packageName,
                    iconUrl     = app.iconUrl,
                    status      = DownloadStatus.Failed(
                        "Enable 'Install unknown apps' for Blackmart in Settings, then try again"
                    )
                )
            )
            return
        }

        // Delete a previously downloaded file
        val destination = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            "${app.packageName}.apk"
        )
        // install() opens exactly this file name, so any old copy is removed before the new
        // download writes to the same path.
        if (destination.exists()) destination.delete()

        val downloadUrl = resolveApkUrl(app)
        
        // This is written before the coroutine starts, so the screen shows Downloading with
        // progress 0 right away.
        downloadQueue.addOrUpdate(
            DownloadEntry(
                appId       = appId,
                appName     = app.name,
                packageName = app.packageName,
                iconUrl     = app.iconUrl,
                status      = DownloadStatus.Downloading(0)
            )
        )

        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        viewModelScope.launch {
            // The returned flags become the request's allowed network types.
            val networkTypes = downloadQueue.checkRestrictions(context, settingsManager)

            val request = DownloadManager.Request(Uri.parse(downloadUrl))
                .setTitle(app.name)
                .setDescription("Downloading v${app.version}")
                .setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    "${app.packageName}.apk"
                )
                .setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                )
                .setMimeType("application/vnd.android.package-archive")
                .setAllowedNetworkTypes(networkTypes)

            // The id is stored on the entry for cancelDownload. Polling gets the application
            // context rather than the passed one, which may be an Activity.
            val downloadId = dm.enqueue(request)
            downloadQueue.updateManagerId(appId, downloadId)
            downloadQueue.startPolling(context.applicationContext, appId, downloadId)
        }
    }

    /** Cancels an in-progress download and removes it from the queue. */
    fun cancelDownload(context: Context) {
        downloadQueue.stopPolling(appId)
        // With no entry, or an entry without a DownloadManager id, the value is -1, and only the
        // queue entry is removed.
        val dmId = downloadQueue.getEntry(appId)?.downloadManagerId ?: -1L
        if (dmId != -1L) {
            val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            dm.remove(dmId)
        }
        downloadQueue.remove(appId)
    }

    // Picks the first non-blank URL matching a supported ABI, else the generic APK URL.
    private fun resolveApkUrl(app: AppInfo): String {
        if (app.abiApkUrls.isEmpty()) return app.apkUrl
        // Build.SUPPORTED_ABIS lists the device's ABIs in preference order. With arm64-v8a then
        // armeabi-v7a, and only an armeabi-v7a URL present, that URL is chosen.
        for (abi in Build.SUPPORTED_ABIS) {
            val url = app.abiApkUrls[abi]
            if (!url.isNullOrBlank()) return url
        }
        return app.apkUrl
    }

    private fun install(packageName: String, context: Context) {
        val file = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            "$packageName.apk"
        )
        // A deleted or moved file turns the ready entry into Failed, and the screen shows that
        // instead of an installer.
        if (!file.exists()) {
            downloadQueue.updateStatus(appId, DownloadStatus.Failed("File not found, please download again"))
            return
        }
        // The authority must match the FileProvider declared for this app, and the read grant lets
        // the installer open the content URI.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
        context.startActivity(intent)
    }

    class Factory(
        private val appId: String,
        private val application: Application
    ) : ViewModelProvider.Factory {
        /**
         * The cast assumes the requested class is AppDetailViewModel; the factory's job is to pass
         * appId into the constructor.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            AppDetailViewModel(appId, application) as T
    }
}

/**
 * Queued shows as Downloading at progress 0, and both Cancelled and no entry at all show as Idle.
 */
internal fun DownloadEntry?.toDownloadState(): DownloadState =
    when (val status = this?.status) {
        DownloadStatus.Queued -> DownloadState.Downloading(0)
        is DownloadStatus.Downloading -> DownloadState.Downloading(status.progress)
        DownloadStatus.WaitingForNetwork -> DownloadState.WaitingForNetwork
        DownloadStatus.ReadyToInstall -> DownloadState.ReadyToInstall
        is DownloadStatus.Failed -> DownloadState.Failed(status.message)
        DownloadStatus.Cancelled, null -> DownloadState.Idle
    }
