/*
 * Holds the catalogue apps shown as updatable, empty by default.
 */
package com.app.blackmart.ui.screens.updates

import com.app.blackmart.data.model.AppInfo

data class UpdatesUiState(val appsWithUpdates: List<AppInfo> = emptyList())
