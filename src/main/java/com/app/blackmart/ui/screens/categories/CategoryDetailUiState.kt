/*
 * Holds an immutable snapshot of the category detail screen; the defaults describe an idle, empty
 * screen with no error.
 */
package com.app.blackmart.ui.screens.categories

import com.app.blackmart.data.model.AppInfo
import com.app.blackmart.data.model.DownloadStatus

public data class CategoryDetailUiState(
  public val apps: List<AppInfo> = emptyList(),
  public val activeDownloads: Map<String, DownloadStatus> = emptyMap(),
  public val isLoading: Boolean = false,
  public val error: String? = null
)
