/*
 * Draws the app detail screen from AppDetailViewModel's uiState. The top bar holds a wishlist
 * toggle and, for installed apps, a share-APK action; below it a list shows the header, action
 * row, screenshots, text sections and related apps. Every button forwards to a view model method,
 * passing the composition's context where the method takes one. Two pieces of state stay in the
 * composable: the selected screenshot index, which opens a full-screen viewer, and a flag for the
 * remove confirmation dialog. The action row's buttons come from uiState.downloadState first, and
 * from the install and update flags when the state is Idle.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.app.blackmart.ui.screens.detail

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.app.blackmart.data.model.AppInfo
import com.app.blackmart.ui.components.AppIcon
import com.app.blackmart.ui.screens.detail.`ComposableSingletons$AppDetailScreenKt` as Singletons

@Composable
fun AppDetailScreen(appId: String, onBackClick: () -> Unit, onSimilarAppClick: (String) -> Unit) {
    // This composition context is what the view model receives for install, open, uninstall,
    // cancel and share.
    val context = LocalContext.current
    // The factory receives the application context cast to Application. It runs only when this
    // owner has no such view model, so appId is fixed at first creation.
    val viewModel: AppDetailViewModel = viewModel(
        factory = AppDetailViewModel.Factory(appId, context.applicationContext as Application)
    )
    // The State object is kept alongside its value because the related-app item content is given
    // the State itself.
    val uiStateDelegate = viewModel.uiState.collectAsState()
    val uiState = uiStateDelegate.value
    // Index of the screenshot open in the viewer; -1 means none is open.
    val selectedScreenshotIndex = remember { mutableStateOf(-1) }
    // Set only by the remove button in the ready-to-install row, and cleared by either dialog
    // button or by a dismiss.
    var showRemoveDialog by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Singletons.topBarTitle.invoke(currentComposer, 0) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) { Singletons.backIcon.invoke(currentComposer, 0) }
                },
                actions = {
                    IconButton(onClick = { viewModel.toggleWishlist() }) {
                        Icon(
                            if (uiState.isWishlisted) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                            contentDescription = if (uiState.isWishlisted) "Remove from wishlist" else "Add to wishlist"
                        )
                    }
                    if (uiState.isInstalled) {
                        // Disabled while an extraction is running, so a second tap cannot start
                        // another one.
                        IconButton(onClick = { viewModel.extractAndShareApk(context) }, enabled = !uiState.isExtracting) {
                            Icon(Icons.Filled.Share, contentDescription = "Share APK")
                        }
                    }
                }
            )
        }
    ) { padding ->
        val app = uiState.app
        // The checks run in order: loading, then error, then a missing app. An error therefore
        // hides any app that is also present.
        when {
            uiState.isLoading -> CenteredText("Loading…", Modifier.padding(padding))
            uiState.error != null -> CenteredText(uiState.error, Modifier.padding(padding))
            app == null -> CenteredText("App not found", Modifier.padding(padding))
            else -> LazyColumn(Modifier.fillMaxSize().padding(padding)) {
                item { Header(app, uiState) }
                item {
                    // Install and Retry both call downloadAndInstall, while Remove only opens the
                    // confirmation dialog.
                    ActionArea(
                        app = app,
                        uiState = uiState,
                        onInstall = { viewModel.downloadAndInstall(context) },
                        onOpen = { viewModel.openApp(context) },
                        onUninstall = { viewModel.uninstall(context) },
                        onCancel = { viewModel.cancelDownload(context) },
                        onRemove = { showRemoveDialog = true }
                    )
                }
                // Screenshots, changelog, permissions and related apps each add items only when
                // they have content; the description section is always added, even when it is
                // blank.
                if (app.screenshots.isNotEmpty()) {
                    item {
                        val screenshots = app.screenshots
                        val content = ScreenshotItemContent(screenshots, selectedScreenshotIndex)
                        LazyRow(
                            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Screenshots are keyed by position because the key lambda returns the
                            // index i, so two equal URLs still get distinct keys.
                            items(
                                count = screenshots.size,
                                key = ScreenshotItemKey({ i, _ -> i }, screenshots),
                                contentType = ScreenshotContentType(screenshots)
                            ) { i -> content(this, i) }
                        }
                    }
                }
                item { Section("Description", app.description) }
                if (app.changelog.isNotBlank()) item { Section("What's new", app.changelog) }
                // Permissions are shown one per line, joined with newlines.
                if (app.permissions.isNotEmpty()) item { Section("Permissions", app.permissions.joinToString("\n")) }
                if (uiState.relatedApps.isNotEmpty()) {
                    item { Singletons.relatedAppsHeader.invoke(this, currentComposer, 0) }
                    val related = uiState.relatedApps
                    // Related rows get the click callback and the uiState State object rather than
                    // a snapshot value.
                    val content = RelatedAppItemContent(related, onSimilarAppClick, uiStateDelegate)
                    // Keyed by app id, which must be unique within the related list.
                    items(
                        count = related.size,
                        key = RelatedAppItemKey({ _, item -> (item as AppInfo).id }, related),
                        contentType = RelatedAppContentType(related)
                    ) { i -> content(this, i) }
                }
                item { Singletons.bottomSpacer.invoke(this, currentComposer, 0) }
            }
        }
    }

    // getOrNull turns the -1 index, or any index past the end, into null, so the viewer shows only
    // for a real screenshot; for example, index 0 with two screenshots opens the first.
    val screenshot = uiState.app?.screenshots?.getOrNull(selectedScreenshotIndex.value)
    if (screenshot != null) ScreenshotViewer(screenshot, selectedScreenshotIndex.value, selectedScreenshotIndex)

    if (showRemoveDialog) {
        // Confirming calls cancelDownload, the same path as cancelling during a download, then
        // closes the dialog. Dismissing or pressing the dismiss button only closes it.
        AlertDialog(
            onDismissRequest = { showRemoveDialog = false },
            confirmButton = {
                TextButton(onClick = { viewModel.cancelDownload(context); showRemoveDialog = false }) {
                    Singletons.removeConfirmLabel.invoke(this, currentComposer, 0)
                }
            },
            dismissButton = {
                TextButton(onClick = { showRemoveDialog = false }) { Singletons.removeDismissLabel.invoke(this, currentComposer, 0) }
            },
            title = { Singletons.removeDialogTitle.invoke(currentComposer, 0) },
            text = { Singletons.removeDialogText.invoke(currentComposer, 0) }
        )
    }
}

@Composable
private fun CenteredText(text: String, modifier: Modifier) {
    // Fills the space it is given and centres the text; used for the loading, error and not-found
    // states.
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text(text) }
}

@Composable
private fun Header(app: AppInfo, uiState: DetailUiState) {
    Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        AppIcon(app.name, app.iconUrl, Modifier.size(72.dp), cornerRadius = 16.dp)
        Column {
            Text(app.name, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
            Text(app.developer, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.primary)
            Text(
                "v${app.version} · ${app.size} MB · ${app.downloads} downloads",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // The installed version code comes from uiState rather than the catalogue entry, so it
            // can differ from app.version.
            if (uiState.isInstalled) {
                Text("Installed: ${uiState.installedVersionCode}", style = MaterialTheme.typography.bodySmall)
            }
            Text(app.packageName, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

@Composable
private fun ActionArea(
    app: AppInfo,
    uiState: DetailUiState,
    onInstall: () -> Unit,
    onOpen: () -> Unit,
    onUninstall: () -> Unit,
    onCancel: () -> Unit,
    onRemove: () -> Unit
) {
    val rowModifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
    val spacing = Arrangement.spacedBy(8.dp)
    // Binding the state to a val lets each branch read Downloading's progress or Failed's message
    // after the type check.
    when (val state = uiState.downloadState) {
        is DownloadState.Downloading -> Column(rowModifier, verticalArrangement = spacing) {
            LinearProgressIndicator(progress = { state.progress / 100f }, modifier = Modifier.fillMaxWidth())
            Row(horizontalArrangement = spacing, verticalAlignment = Alignment.CenterVertically) {
                // At 0 percent a disabled waiting button replaces the text, so "0%" is never
                // shown; at 1 the text reads "1%".
                if (state.progress == 0) {
                    Button(onClick = {}, enabled = false, modifier = Modifier.weight(1f)) { Singletons.waitingLabel.invoke(this, currentComposer, 0) }
                } else {
                    Text("${state.progress}%", modifier = Modifier.weight(1f))
                }
                OutlinedButton(onClick = onCancel) { Singletons.downloadingCancelLabel.invoke(this, currentComposer, 0) }
            }
        }
        // Waiting for network offers only the cancel button; the main button is disabled.
        DownloadState.WaitingForNetwork -> Row(rowModifier, horizontalArrangement = spacing) {
            Button(onClick = {}, enabled = false, modifier = Modifier.weight(1f)) { Singletons.waitingForNetworkLabel.invoke(this, currentComposer, 0) }
            OutlinedButton(onClick = onCancel) { Singletons.waitingCancelLabel.invoke(this, currentComposer, 0) }
        }
        // The main button installs, using installUpdateLabel when isUpdateAvailable. The second
        // button opens the remove dialog rather than cancelling directly.
        DownloadState.ReadyToInstall -> Row(rowModifier, horizontalArrangement = spacing) {
            Button(onClick = onInstall, modifier = Modifier.weight(1f)) {
                if (uiState.isUpdateAvailable) Singletons.installUpdateLabel.invoke(this, currentComposer, 0)
                else Singletons.installLabel.invoke(this, currentComposer, 0)
            }
            OutlinedButton(onClick = onRemove) { Singletons.removeIcon.invoke(this, currentComposer, 0) }
        }
        is DownloadState.Failed -> Column(rowModifier, verticalArrangement = spacing) {
            // The failure message from the state appears above a full-width Retry button that
            // calls onInstall again.
            Text(state.message, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
            Button(onClick = onInstall, modifier = Modifier.fillMaxWidth()) { Text("Retry") }
        }
        DownloadState.Idle -> Row(rowModifier, horizontalArrangement = spacing) {
            // An available update wins over installed: that case gives install and open buttons,
            // installed alone gives open and uninstall, and otherwise a single install button
            // shows the size, e.g. "Install (12.5 MB)".
            when {
                uiState.isUpdateAvailable -> {
                    Button(onClick = onInstall, modifier = Modifier.weight(1f)) { Singletons.updateLabel.invoke(this, currentComposer, 0) }
                    OutlinedButton(onClick = onOpen, modifier = Modifier.weight(1f)) { Singletons.updateOpenLabel.invoke(this, currentComposer, 0) }
                }
                uiState.isInstalled -> {
                    Button(onClick = onOpen, modifier = Modifier.weight(1f)) { Singletons.openLabel.invoke(this, currentComposer, 0) }
                    OutlinedButton(onClick = onUninstall, modifier = Modifier.weight(1f)) { Singletons.uninstallLabel.invoke(this, currentComposer, 0) }
                }
                else -> Button(onClick = onInstall, modifier = Modifier.weight(1f)) { Text("Install (${app.size} MB)") }
            }
        }
    }
}

@Composable
private fun Section(title: String, body: String) {
    Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        Text(body, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(top = 4.dp))
    }
}

@Composable
private fun ScreenshotViewer(screenshot: String, index: Int, selectedScreenshotIndex: MutableState<Int>) {
    // usePlatformDefaultWidth false lets the dialog span the full screen. Dismissing or tapping
    // the image sets the index to -1, so getOrNull yields null and the dialog leaves the
    // composition.
    Dialog(
        onDismissRequest = { selectedScreenshotIndex.value = -1 },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // The content description counts from 1, so index 0 reads "Screenshot 1".
        AsyncImage(
            model = screenshot,
            contentDescription = "Screenshot ${index + 1}",
            modifier = Modifier.fillMaxSize().background(Color.Black).clickable { selectedScreenshotIndex.value = -1 }
        )
    }
}
