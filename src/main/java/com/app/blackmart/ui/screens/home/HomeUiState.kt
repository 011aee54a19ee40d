/*
 * Holds the single immutable snapshot the home screen draws from. It carries four section lists,
 * the selected category's apps with their sort, the category names, loading, refresh and offline
 * flags, download statuses by key, and an error message. sectionApps picks which section list is
 * shown, based on selectedSection.
 */
package com.app.blackmart.ui.screens.home

import com.app.blackmart.data.model.AppInfo
import com.app.blackmart.data.model.DownloadStatus
import com.app.blackmart.data.model.SortOption
import com.app.blackmart.data.remote.BannerDto

data class HomeUiState(
    val banners: List<BannerDto> = emptyList(),
    val featuredApps: List<AppInfo> = emptyList(),
    val mostDownloadedApps: List<AppInfo> = emptyList(),
    val popularApps: List<AppInfo> = emptyList(),
    val recentlyAddedApps: List<AppInfo> = emptyList(),
    val selectedSection: String = "Featured",
    val categoryApps: List<AppInfo> = emptyList(),
    val categories: List<String> = emptyList(),
    val selectedCategory: String = "All",
    val sortOption: SortOption = SortOption.DEFAULT,
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val activeDownloads: Map<String, DownloadStatus> = emptyMap(),
    val isOffline: Boolean = false,
    val error: String? = null
) {
    /**
     * Matches exact label strings, so any other value, including the default "Featured" or a label
     * with different spelling or case, falls back to featuredApps.
     */
    val sectionApps: List<AppInfo> get() = when (selectedSection) {
        "Most Downloaded" -> mostDownloadedApps
        "Popular" -> popularApps
        "Recently Added" -> recentlyAddedApps
        else -> featuredApps
    }
}
