/*
 * Renders one app row by index: it takes the AppInfo at that position, draws it with AppListItem
 * and adds an inset divider below it. The row reads uiState.value during composition, so it
 * updates when the state changes.
 */
package com.app.blackmart.ui.screens.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.blackmart.data.model.AppInfo
import com.app.blackmart.ui.components.AppListItem

internal class IndexedItemContent(
    private val items: List<AppInfo>, private val onAppClick: (String) -> Unit, private val uiState: State<HomeUiState>
) {
  @Composable
  operator fun invoke(
    scope: LazyItemScope,
    index: Int
  ) {
    val app = items[index]
    // The row tap and the install action both call onAppClick with the app id. The download status
    // is looked up by that same id.
    AppListItem(
      app = app,
      onClick = { onAppClick(app.id) },
      onInstall = { onAppClick(app.id) },
      downloadStatus = uiState.value.activeDownloads[app.id]
    )
    // No divider after the last category app
    if (index < uiState.value.categoryApps.lastIndex) {
      // The divider test uses categoryApps from the state, not items. With three category apps,
      // lastIndex is 2, so rows 0 and 1 get a divider and row 2 does not.
      HorizontalDivider(
        modifier = Modifier.padding(start = 82.dp),
        color = MaterialTheme.colorScheme.outline
      )
    }
  }
}
