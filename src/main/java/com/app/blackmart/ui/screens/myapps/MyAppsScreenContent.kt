/*
 * Builds the My Apps screen: three tabs over a HorizontalPager, one page each for installed
 * catalogue apps, the download queue and the wishlist, all read from MyAppsViewModel's state. Tab
 * taps scroll the pager, and pagerState.currentPage decides which tab shows as selected, so the
 * two stay in step. Row actions go to the view model or to ApkExtractor.shareApk. Removing a
 * download takes two steps: entryToRemove is handed to the downloads list, and whenever it holds
 * an entry, a confirmation dialog drawn after the pager either calls removeDownload or just clears
 * it.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.app.blackmart.ui.screens.myapps

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.app.blackmart.data.ApkExtractor
import com.app.blackmart.data.model.AppInfo
import com.app.blackmart.data.model.DownloadEntry
import com.app.blackmart.data.model.DownloadStatus
import com.app.blackmart.ui.components.AppIcon
import kotlinx.coroutines.launch

/**
 * A short handle on the object whose members supply the fixed composable pieces used below: the
 * title, divider, button labels, icons, update badge and bottom spacers.
 */
private val singletons = `ComposableSingletons$MyAppsScreenKt`

/** Installed catalogue apps, the download queue and the wishlist, one pager page each. */
@Composable
fun MyAppsScreen(onAppClick: (String) -> Unit) {
    val viewModel: MyAppsViewModel = viewModel()
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // The page count of 3 has to match the three Tabs and the when branches below. Any page other
    // than 0 or 1 falls through to the wishlist branches.
    val pagerState = rememberPagerState { 3 }
    val scope = rememberCoroutineScope()
    // A null value means no removal dialog is shown. Setting an entry opens the dialog for that
    // entry.
    val entryToRemove = remember { mutableStateOf<DownloadEntry?>(null) }

    Column(Modifier.fillMaxSize()) {
        TopAppBar(title = singletons.titleText)
        TabRow(selectedTabIndex = pagerState.currentPage, divider = singletons.emptyDivider) {
            // Scrolling suspends, so it runs in the composition's coroutine scope, and a scroll
            // still in progress is cancelled if the screen leaves composition.
            Tab(pagerState.currentPage == 0, { scope.launch { scrollToFirstPage(pagerState) } }, text = { Text("Installed") })
            Tab(pagerState.currentPage == 1, { scope.launch { scrollToSecondPage(pagerState) } }, text = { Text("Downloads") })
            Tab(pagerState.currentPage == 2, { scope.launch { scrollToThirdPage(pagerState) } }, text = { Text("Wishlist") })
        }
        HorizontalPager(pagerState, Modifier.weight(1f)) { page ->
            val installed = uiState.installedApps
            val downloads = uiState.downloadQueue
            val wishlist = uiState.wishlist
            // Branch order matters. isLoading is checked first and hides every page behind
            // "Loading…". Each page's empty check comes before its list, so an empty queue on page
            // 1 shows "No downloads". The wishlist branches are reached only after pages 0 and 1
            // fail to match, so they do not test the page number.
            when {
                uiState.isLoading -> EmptyPage("Loading…")
                page == 0 && installed.isEmpty() -> EmptyPage("No installed apps from the catalogue")
                page == 0 -> LazyColumn(Modifier.fillMaxSize()) {
                    // The Update all button appears only when at least one installed app reports
                    // hasUpdate.
                    if (installed.any { it.hasUpdate }) item {
                        Button(onClick = { viewModel.updateAll(context) }, modifier = Modifier.padding(16.dp)) { Text("Update all") }
                    }
                    // Uninstall and share both identify the app by its packageName, while taps on
                    // the row go to onAppClick.
                    val content = InstalledItemContent(
                        installed, onAppClick, { viewModel.uninstall(context, it.packageName) },
                        { ApkExtractor.shareApk(it.packageName, context) }, installed
                    )
                    // Installed rows are keyed by app id, so ids must be unique within
                    // installedApps.
                    items(installed.size, InstalledItemKey({ _, app -> app.id }, installed), InstalledItemType(installed)) { content(this, it) }
                    item(content = singletons.installedBottomSpacer)
                }
                page == 1 && downloads.isEmpty() -> EmptyPage("No downloads")
                page == 1 -> LazyColumn(Modifier.fillMaxSize()) {
                    // Install and cancel identify the entry by appId, while share uses
                    // packageName. The remove path goes through entryToRemove rather than straight
                    // to the view model.
                    val content = DownloadsItemContent(
                        downloads, { viewModel.installFromQueue(context, it.appId) }, { viewModel.cancelDownload(context, it.appId) },
                        { ApkExtractor.shareApk(it.packageName, context) }, downloads, entryToRemove
                    )
                    // Queue rows are keyed by appId, so each app can appear only once in
                    // downloadQueue.
                    items(downloads.size, DownloadsItemKey({ _, e -> e.appId }, downloads), DownloadsItemType(downloads)) { content(this, it) }
                    item(content = singletons.downloadsBottomSpacer)
                }
                wishlist.isEmpty() -> EmptyPage("Your wishlist is empty")
                else -> LazyColumn(Modifier.fillMaxSize()) {
                    // Removing a wishlist row calls toggleWishlist with the app's id, since the
                    // app is already in the list.
                    val content = WishlistItemContent(wishlist, onAppClick, { viewModel.toggleWishlist(it.id) }, wishlist)
                    items(wishlist.size, WishlistItemKey({ _, app -> app.id }, wishlist), WishlistItemContentType(wishlist)) { content(this, it) }
                    item(content = singletons.wishlistBottomSpacer)
                }
            }
        }
    }

    // The dialog is drawn outside the Column and appears whenever entryToRemove holds an entry.
    // Confirm removes the download and then clears the state. Dismiss or a tap outside only clears
    // it.
    entryToRemove.value?.let { entry ->
        AlertDialog(
            onDismissRequest = { entryToRemove.value = null },
            confirmButton = {
                TextButton(
                    onClick = { viewModel.removeDownload(context, entry.appId); entryToRemove.value = null },
                    content = singletons.removeConfirmLabel
                )
            },
            dismissButton = { TextButton(onClick = { entryToRemove.value = null }, content = singletons.removeDismissLabel) },
            title = singletons.removeDialogTitle,
            text = { Text(entry.appName) }
        )
    }
}

@Composable
private fun EmptyPage(text: String) {
    Text(
        text, Modifier.fillMaxWidth().padding(32.dp),
        textAlign = TextAlign.Center, color = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

@Composable
private fun RowShell(name: String, iconUrl: String, modifier: Modifier, details: @Composable () -> Unit, actions: @Composable () -> Unit) {
    Row(
        modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        AppIcon(name, iconUrl, Modifier.size(54.dp))
        Column(Modifier.weight(1f)) {
            Text(name, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            details()
        }
        Row(verticalAlignment = Alignment.CenterVertically) { actions() }
    }
}

@Composable
private fun StateText(text: String, error: Boolean = false) {
    Text(
        text, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis,
        color = if (error) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant
    )
}

@Composable
fun DownloadRow(entry: DownloadEntry, onInstall: () -> Unit, onCancel: () -> Unit, onRemove: () -> Unit, onShare: () -> Unit) {
    val status = entry.status
    RowShell(entry.appName, entry.iconUrl, Modifier, details = {
        StateText(
            when (status) {
                DownloadStatus.Queued -> "Queued"
                is DownloadStatus.Downloading -> "Downloading ${status.progress}%"
                DownloadStatus.WaitingForNetwork -> "Waiting for network"
                DownloadStatus.ReadyToInstall -> "Ready to install"
                is DownloadStatus.Failed -> "Failed: ${status.message}"
                DownloadStatus.Cancelled -> "Cancelled"
            },
            error = status is DownloadStatus.Failed
        )
        if (status is DownloadStatus.Downloading) {
            // Progress is a 0–100 percentage, divided by 100 because the indicator expects a
            // fraction from 0 to 1.
            LinearProgressIndicator(progress = { status.progress / 100f }, modifier = Modifier.fillMaxWidth().padding(top = 4.dp))
        }
    }) {
        when (status) {
            DownloadStatus.ReadyToInstall -> {
                Button(onClick = onInstall, content = singletons.installLabel)
                IconButton(onClick = onRemove, content = singletons.readyRemoveIcon)
            }
            is DownloadStatus.Failed -> IconButton(onClick = onRemove, content = singletons.failedRemoveIcon)
            DownloadStatus.Queued, DownloadStatus.WaitingForNetwork, is DownloadStatus.Downloading ->
                IconButton(onClick = onCancel, content = singletons.cancelIcon)
            // A cancelled entry gets no action of its own. The share button after this when is
            // shown for every status.
            DownloadStatus.Cancelled -> {}
        }
        IconButton(onClick = onShare, content = singletons.downloadShareIcon)
    }
}

@Composable
fun InstalledAppRow(app: AppInfo, onAppClick: () -> Unit, onUninstall: () -> Unit, onShare: () -> Unit) {
    RowShell(app.name, app.iconUrl, Modifier.clickable(onClick = onAppClick), details = {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            StateText("v${app.version}")
            if (app.hasUpdate) {
                Surface(color = MaterialTheme.colorScheme.primaryContainer, shape = RoundedCornerShape(6.dp), content = singletons.updateBadgeText)
            }
        }
    }) {
        IconButton(onClick = onShare, content = singletons.installedShareIcon)
        IconButton(onClick = onUninstall, content = singletons.uninstallIcon)
    }
}

@Composable
fun WishlistAppRow(app: AppInfo, onClick: () -> Unit, onRemove: () -> Unit) {
    RowShell(app.name, app.iconUrl, Modifier.clickable(onClick = onClick), details = { StateText(app.developer) }) {
        IconButton(onClick = onRemove, content = singletons.wishlistRemoveIcon)
    }
}
