/*
 * Renders one related-app row of a lazy list by index. It draws the app with AppListItem, passing
 * two click adapters that both report the app's id, and adds an indented outline-colored divider
 * below every row except the last.
 */
package com.app.blackmart.ui.screens.detail

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.app.blackmart.data.model.AppInfo
import com.app.blackmart.ui.components.AppListItem

internal class RelatedAppItemContent(
    private val items: List<AppInfo>,
    private val onAppClick: Function1<String, Unit>,
    private val uiStateDelegate: State<DetailUiState>,
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        i: Int,
    ) {
        val related = items[i]
        // Both adapters are remembered per callback and app, so they keep their identity across
        // recompositions.
        val firstClick = remember(onAppClick, related) { RelatedAppClickFirst(onAppClick, related) }
        val secondClick = remember(onAppClick, related) { RelatedAppClickSecond(onAppClick, related) }
        AppListItem(related, firstClick, secondClick)
        // Divider between related apps, none after the last one
        if (i < uiStateDelegate.value.relatedApps.lastIndex) {
            // With three related apps, rows 0 and 1 get a divider. The count comes from the ui
            // state rather than from items.
            HorizontalDivider(
                modifier = Modifier.padding(start = 82.dp),
                color = MaterialTheme.colorScheme.outline,
            )
        }
    }
}
