/*
 * Draws one download row of a lazy list by index, binding each action to that row's entry as a
 * remembered lambda for DownloadRow and adding an indented divider unless the row is last.
 */
package com.app.blackmart.ui.screens.myapps

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.app.blackmart.data.model.DownloadEntry

internal class DownloadsItemContent(
    private val items: List<DownloadEntry>,
    private val onInstall: (DownloadEntry) -> Unit,
    private val onCancel: (DownloadEntry) -> Unit,
    private val onShare: (DownloadEntry) -> Unit,
    private val downloads: List<DownloadEntry>,
    private val entryToRemove: MutableState<DownloadEntry?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val entry = items[index]
        // Keyed on both callback and entry, so the same lambda object is reused across
        // recompositions until either one changes.
        val onInstallClick = remember(onInstall, entry) { { onInstall(entry) } }
        val onCancelClick = remember(onCancel, entry) { { onCancel(entry) } }
        // Removal only writes the entry into the shared entryToRemove state for its holder to act
        // on; the lambda is keyed on entry alone.
        val onRemoveClick = remember(entry) { { entryToRemove.value = entry } }
        val onShareClick = remember(onShare, entry) { { onShare(entry) } }
        DownloadRow(
            entry = entry,
            onInstall = onInstallClick,
            onCancel = onCancelClick,
            onRemove = onRemoveClick,
            onShare = onShareClick,
        )
        // Divider between rows, but not after the last one
        if (index < downloads.lastIndex) {
            // With three downloads, indices 0 and 1 get a divider and index 2 does not.
            HorizontalDivider(
                modifier = Modifier.padding(start = 82.dp),
                color = MaterialTheme.colorScheme.outline,
            )
        }
    }
}
