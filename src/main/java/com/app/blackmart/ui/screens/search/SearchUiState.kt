package com.app.blackmart.ui.screens.search

import com.app.blackmart.data.model.AppInfo
import com.app.blackmart.data.model.DownloadStatus
import com.app.blackmart.data.model.SortOption

/** selectedCategory "All" means no category filter. */
data class SearchUiState(
    val query: String = "",
    val results: List<AppInfo> = emptyList(),
    val loading: Boolean = false,
    val error: String? = null,
    val searchHistory: List<String> = emptyList(),
    val categories: List<String> = emptyList(),
    val selectedCategory: String = "All",
    val sortOption: SortOption = SortOption.DEFAULT,
    val downloadStatuses: Map<String, DownloadStatus> = emptyMap()
)
