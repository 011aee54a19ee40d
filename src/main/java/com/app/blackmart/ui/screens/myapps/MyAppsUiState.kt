/*
 * Immutable state for the My Apps screen: installed apps, download queue, wishlist and a loading
 * flag, all empty or false by default.
 */
package com.app.blackmart.ui.screens.myapps

import com.app.blackmart.data.model.AppInfo
import com.app.blackmart.data.model.DownloadEntry

data class MyAppsUiState(
    val installedApps: List<AppInfo> = emptyList(),
    val downloadQueue: List<DownloadEntry> = emptyList(),
    val wishlist: List<AppInfo> = emptyList(),
    val isLoading: Boolean = false
)
