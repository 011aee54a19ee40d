/*
 * Draws one installed-app row of a lazy list by index, binding each action to that row's app as a
 * remembered lambda for InstalledAppRow and adding an indented divider unless the row is last.
 */
package com.app.blackmart.ui.screens.myapps

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.app.blackmart.data.model.AppInfo

internal class InstalledItemContent(
    private val items: List<AppInfo>,
    private val onAppClick: (String) -> Unit,
    private val onUninstall: (AppInfo) -> Unit,
    private val onShare: (AppInfo) -> Unit,
    private val apps: List<AppInfo>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val app = items[index]
        // The click passes only app.id, while uninstall and share get the whole app; each lambda
        // is reused across recompositions until its callback or app changes.
        val onAppClickAction = remember(onAppClick, app) { { onAppClick(app.id) } }
        val onUninstallClick = remember(onUninstall, app) { { onUninstall(app) } }
        val onShareClick = remember(onShare, app) { { onShare(app) } }
        InstalledAppRow(
            app = app,
            onAppClick = onAppClickAction,
            onUninstall = onUninstallClick,
            onShare = onShareClick,
        )
        // Divider between rows, but not after the last one
        if (index < apps.lastIndex) {
            // With four apps, indices 0 to 2 get a divider and index 3 does not.
            HorizontalDivider(
                modifier = Modifier.padding(start = 82.dp),
                color = MaterialTheme.colorScheme.outline,
            )
        }
    }
}
