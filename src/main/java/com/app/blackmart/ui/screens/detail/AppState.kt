/*
 * Detail data the view model loads itself; it starts as loading, with no app and no error.
 */
package com.app.blackmart.ui.screens.detail

import com.app.blackmart.data.model.AppInfo

internal data class AppState(
    val app: AppInfo? = null,
    val relatedApps: List<AppInfo> = emptyList(),
    val isLoading: Boolean = true,
    val error: String? = null,
    val isExtracting: Boolean = false,
)
