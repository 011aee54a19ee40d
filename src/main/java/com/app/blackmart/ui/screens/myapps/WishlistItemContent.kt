/*
 * Renders one wishlist row inside a lazy list. The object holds the rows and callbacks; invoke
 * takes a row index, finds that app in items, sends clicks as the app's id, sends removal as the
 * whole app, then may draw an indented divider.
 */
package com.app.blackmart.ui.screens.myapps

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.app.blackmart.data.model.AppInfo

internal data class WishlistItemContent(
    val items: List<AppInfo>,
    val onAppClick: (String) -> Unit,
    val onRemove: (AppInfo) -> Unit,
    val apps: List<AppInfo>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val app = items[index]
        WishlistAppRow(
            app,
            { onAppClick(app.id) },
            { onRemove(app) }
        )
        // The divider is left out only for the row at apps' last index, so that row ends without
        // one.
        if (index < apps.lastIndex) {
            HorizontalDivider(
                modifier = Modifier.padding(start = 82.dp),
                color = MaterialTheme.colorScheme.outline
            )
        }
    }
}
