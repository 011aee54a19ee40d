/*
 * Runs the app's single activity, which wires up AppContainer, waits for the first catalogue
 * fetch, and then draws the Compose UI in the theme held by the settings manager. MainActivity
 * owns the startup state. SelfUpdateDialog turns a newer release into a DownloadManager request.
 * BlackmartApp holds the navigation controller and the bottom bar that switches between the five
 * top-level screens. The update badge count flows down from the activity into BlackmartApp, and
 * the theme toggle flows back up as a callback that writes the setting.
 */
package com.app.blackmart

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.pm.PackageInfoCompat
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import com.app.blackmart.data.remote.BlackmartReleaseDto
import com.app.blackmart.data.repository.RetrofitAppRepository
import com.app.blackmart.ui.navigation.NavGraph
import com.app.blackmart.ui.navigation.Screen
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The launcher: sets up AppContainer, shows the app once the first catalogue fetch has ended, in
 * the theme chosen in Settings, and offers a newer release of this app when the backend has one.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // AppContainer is initialised before anything reads settingsManager, repository or
        // tracker, so this call must stay first.
        AppContainer.init(this)
        val settings = AppContainer.settingsManager
        // On API 28 and later, getLongVersionCode folds the major and minor version codes into one
        // Long, which is the value compared with the backend release's versionCode.
        val ownVersionCode = PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0))
        setContent {
            var ready by remember { mutableStateOf(false) }
            var release by remember { mutableStateOf<BlackmartReleaseDto?>(null) }
            // The Unit key makes this run once each time the content enters composition. Because
            // setContent runs again after the activity is recreated, the fetch and the release
            // check then repeat.
            LaunchedEffect(Unit) {
                withContext(Dispatchers.IO) { AppContainer.fetchCatalogue() }
                // ready is set before the release lookup, so the UI appears as soon as the
                // catalogue is in and does not also wait on the release request.
                ready = true
                // The release check happens only when the repository is the Retrofit one; any
                // other repository gives null, so no dialog is shown. Only a strictly higher code
                // is offered: with own code 40, release 41 shows the dialog, while release 40 does
                // not.
                val latest = (AppContainer.repository as? RetrofitAppRepository)?.getLatestRelease()
                if (latest != null && latest.versionCode > ownVersionCode) release = latest
            }
            val darkTheme by settings.isDarkTheme.collectAsState(initial = false)
            val dynamicColor by settings.isDynamicColor.collectAsState(initial = false)
            // remember keeps the same mapped flow across recompositions, so collectAsState does
            // not resubscribe each frame. The count is recomputed only when the tracker emits. For
            // example, with installed {a=3, b=7} and catalogue versions a=5, b=7, c=9, only a is
            // counted, giving 1.
            val unreadUpdateCount by remember {
                // The rule of UpdatesViewModel: installed below a positive catalogue version code.
                AppContainer.tracker.status.map { installed ->
                    AppContainer.repository.allApps.count { app ->
                        val code = installed[app.packageName]
                        code != null && app.versionCode > 0L && code < app.versionCode
                    }
                }
            }.collectAsState(initial = 0)
            val scope = rememberCoroutineScope()
            // Wallpaper-based colours exist only from API 31 (S). On an older device with dynamic
            // colour on, this falls through to the fixed dark or light scheme chosen by darkTheme.
            val colorScheme = when {
                dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
                    if (darkTheme) dynamicDarkColorScheme(this) else dynamicLightColorScheme(this)
                darkTheme -> darkColorScheme()
                else -> lightColorScheme()
            }
            MaterialTheme(colorScheme = colorScheme) {
                Surface(modifier = Modifier.fillMaxSize()) {
                    // Until the catalogue fetch returns, the surface stays empty.
                    if (ready) {
                        BlackmartApp(
                            darkTheme = darkTheme,
                            unreadUpdateCount = unreadUpdateCount,
                            onThemeToggle = { scope.launch { settings.setTheme(!darkTheme) } }
                        )
                        // The dialog is drawn on top of the app. Clearing release on dismiss
                        // removes it for this composition, and both Update Now and Cancel go
                        // through that callback.
                        release?.let { SelfUpdateDialog(it, onDismiss = { release = null }) }
                    }
                }
            }
        }
    }
}

/**
 * Shows the release's version and notes, and on confirm hands the APK download to the system
 * DownloadManager. This dialog does not install anything itself.
 */
@Composable
fun SelfUpdateDialog(
    release: BlackmartReleaseDto,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Update Available") },
        text = { 
            Column {
                Text("Version ${release.versionName} is available.")
                // The notes heading and text are added only when the backend sent non-blank notes.
                if (release.releaseNotes.isNotBlank()) {
                    Spacer(modifier = Modifier.padding(4.dp))
                    Text("What's new:", style = MaterialTheme.typography.labelLarge)
                    Text(release.releaseNotes, style = MaterialTheme.typography.bodySmall)
                }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                scope.launch {
                    val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    val destination = File(
                        downloadsDir,
                        "blackmart-${release.versionName}.apk"
                    )
                    // The file name is built from versionName, which comes from the server. If
                    // separators or ".." made it resolve outside the public Downloads folder, the
                    // request is dropped and the dialog simply closes.
                    if (!destination.canonicalPath.startsWith(downloadsDir.canonicalPath + File.separator)) {
                        onDismiss()
                        return@launch
                    }
                    // An earlier download of the same version is removed first, so the new file
                    // can take exactly this name.
                    if (destination.exists()) destination.delete()

                    // The same restriction check as the download queue decides which network types
                    // the system may use, so this download follows the user's settings like other
                    // downloads.
                    val networkTypes = AppContainer.downloadQueue.checkRestrictions(context, AppContainer.settingsManager)

                    // The APK MIME type and the completion notification let the user open the
                    // finished file from the notification. The returned download id is not kept.
                    val request = DownloadManager.Request(Uri.parse(release.apkUrl))
                        .setTitle("Blackmart ${release.versionName}")
                        .setDescription("Downloading update")
                        .setDestinationUri(Uri.fromFile(destination))
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        .setMimeType("application/vnd.android.package-archive")
                        .setAllowedNetworkTypes(networkTypes)

                    downloadManager.enqueue(request)
                    onDismiss()
                }
            }) { Text("Update Now") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        }
    )
}

/**
 * Hosts the navigation graph inside a Scaffold whose bottom bar appears only on the five top-level
 * screens.
 */
@Composable
fun BlackmartApp(
    darkTheme: Boolean,
    unreadUpdateCount: Int,
    onThemeToggle: () -> Unit
) {
    val navController = rememberNavController()
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentDestination = navBackStackEntry?.destination

    // The order of this list is the order of the tabs in the bar.
    val bottomNavDestinations = listOf(
        Screen.Home,
        Screen.Search,
        Screen.Donate,
        Screen.MyApps,
        Screen.Settings
    )

    // The match is on the exact route string, so any destination outside these five, such as a
    // detail screen, slides the bar out.
    val showBottomBar = bottomNavDestinations.any { it.route == currentDestination?.route }

    // The Scaffold's inner padding is applied to the graph and its insets are marked consumed, so
    // screens inside do not pad again for the bar or system bars.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        bottomBar = {
            AnimatedVisibility(
                visible = showBottomBar,
                enter = slideInVertically(initialOffsetY = { it }),
                exit = slideOutVertically(targetOffsetY = { it })
            ) {
                NavigationBar {
                    bottomNavDestinations.forEach { screen ->
                        val selected = currentDestination?.hierarchy?.any { it.route == screen.route } == true
                        NavigationBarItem(
                            icon = {
                                when (screen) {
                                    Screen.Home -> Icon(Icons.Filled.Home, contentDescription = "Home")
                                    Screen.Search -> Icon(Icons.Filled.Search, contentDescription = "Search")
                                    Screen.Donate -> Icon(Icons.Filled.Favorite, contentDescription = "Donate")
                                    Screen.MyApps -> {
                                        BadgedBox(
                                            badge = {
                                                if (unreadUpdateCount > 0) {
                                                    // The badge is shown only for a positive count. With
                                                    // zero pending updates, the icon appears without a
                                                    // badge.
                                                    Badge { Text(unreadUpdateCount.toString()) }
                                                }
                                            }
                                        ) {
                                            Icon(Icons.Filled.Apps, contentDescription = "My Apps")
                                        }
                                    }
                                    Screen.Settings -> Icon(Icons.Filled.Settings, contentDescription = "Settings")
                                    else -> {}
                                }
                            },
                            label = {
                                when (screen) {
                                    Screen.Home -> Text("Home")
                                    Screen.Search -> Text("Search")
                                    Screen.Donate -> Text("Donate")
                                    Screen.MyApps -> Text("My Apps")
                                    Screen.Settings -> Text("Settings")
                                    else -> {}
                                }
                            },
                            selected = selected,
                            onClick = {
                                navController.navigate(screen.route) {
                                    // Popping to the start destination with saveState, together
                                    // with restoreState, gives each tab its own saved back stack.
                                    // launchSingleTop stops a repeat tap from stacking a second
                                    // copy of the same screen.
                                    popUpTo(navController.graph.findStartDestination().id) {
                                        saveState = true
                                    }
                                    launchSingleTop = true
                                    restoreState = true
                                }
                            }
                        )
                    }
                }
            }
        }
    ) { innerPadding ->
        NavGraph(
            controller = navController,
            darkTheme = darkTheme,
            onThemeToggle = onThemeToggle,
            modifier = Modifier.padding(innerPadding).consumeWindowInsets(innerPadding)
        )
    }
}
