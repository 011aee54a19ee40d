/*
 * Holds the immutable state of the app detail screen: the app and related apps, loading, install,
 * update and wishlist flags, the installed version code, an error message and a DownloadState that
 * picks what the action area shows. The defaults describe an empty, idle screen before anything
 * has loaded.
 */
package com.app.blackmart.ui.screens.detail

import com.app.blackmart.data.model.AppInfo

data class DetailUiState(
    val app: AppInfo? = null,
    val relatedApps: List<AppInfo> = emptyList(),
    val isLoading: Boolean = false,
    val isInstalled: Boolean = false,
    val isUpdateAvailable: Boolean = false,
    val isWishlisted: Boolean = false,
    val installedVersionCode: String = "",
    val downloadState: DownloadState = DownloadState.Idle,
    val error: String? = null,
    val isExtracting: Boolean = false
)

/** What the detail screen's action area shows for this app's download. */
sealed class DownloadState {
    object Idle : DownloadState()
    data class Downloading(val progress: Int) : DownloadState()
    object WaitingForNetwork : DownloadState()
    object ReadyToInstall : DownloadState()
    data class Failed(val message: String) : DownloadState()
}
