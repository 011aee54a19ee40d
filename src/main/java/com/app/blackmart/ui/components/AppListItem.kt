/*
 * Renders one catalogue row and picks its trailing control from the download status first, then
 * from the app's install flags. Get, Update, Install and Retry all call the same onInstall, so the
 * caller decides what they do.
 */
package com.app.blackmart.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.app.blackmart.data.model.AppInfo
import com.app.blackmart.data.model.DownloadStatus

/** One app row: icon, name, developer and size, and its install or download state at the end. */
@Composable
fun AppListItem(
    app: AppInfo,
    onClick: () -> Unit,
    onInstall: () -> Unit,
    downloadStatus: DownloadStatus? = null,
    modifier: Modifier = Modifier
) {
    // The whole row responds to onClick, while the trailing buttons handle their own clicks.
    Row(
        modifier = modifier.fillMaxWidthClickable(onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        AppIcon(app.name, app.iconUrl, Modifier.size(54.dp))
        Column(Modifier.weight(1f)) {
            Text(app.name, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(app.developer, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // Size prints as a Float, so 12f shows "12.0 MB" followed by the downloads text.
            Text("${app.size} MB · ${app.downloads}", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // A null status or Cancelled falls to the else branch, so the row looks as if no download
        // exists.
        when (downloadStatus) {
            is DownloadStatus.Downloading -> {
                // Progress 45 becomes 0.45 for the indicator, and the same number appears beside
                // it as text.
                CircularProgressIndicator(progress = { downloadStatus.progress / 100f }, modifier = Modifier.size(24.dp))
                Text("${downloadStatus.progress}%", style = MaterialTheme.typography.labelSmall)
            }
            // Queued and waiting for network share one label, and neither offers a button.
            DownloadStatus.Queued, DownloadStatus.WaitingForNetwork -> Text("Waiting…", style = MaterialTheme.typography.labelSmall)
            DownloadStatus.ReadyToInstall -> Button(onClick = onInstall) { Text("Install") }
            is DownloadStatus.Failed -> OutlinedButton(onClick = onInstall) { Text("Retry") }
            else -> when {
                // Update is checked before Installed, so an installed app that has an update shows
                // the Update button.
                app.hasUpdate -> Button(onClick = onInstall) { Text("Update") }
                app.isInstalled -> Text("Installed", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
                else -> OutlinedButton(onClick = onInstall) { Text("Get") }
            }
        }
    }
}

/**
 * Adds only a click handler; any width comes from the modifier passed in.
 */
private fun Modifier.fillMaxWidthClickable(onClick: () -> Unit) =
    this.then(Modifier.clickable(onClick = onClick))
