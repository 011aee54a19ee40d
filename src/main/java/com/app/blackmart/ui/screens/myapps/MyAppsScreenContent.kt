package com.app.blackmart.ui.screens.myapps

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun MyAppsScreen(onAppClick: (String) -> Unit) { Text("MyApps placeholder") }
@Composable
fun DownloadRow(entry: com.app.blackmart.data.model.DownloadEntry, onInstall: () -> Unit, onCancel: () -> Unit, onRemove: () -> Unit, onShare: () -> Unit) { Text(entry.appName) }
@Composable
fun InstalledAppRow(app: com.app.blackmart.data.model.AppInfo, onAppClick: () -> Unit, onUninstall: () -> Unit, onShare: () -> Unit) { Text(app.name) }
@Composable
fun WishlistAppRow(app: com.app.blackmart.data.model.AppInfo, onClick: () -> Unit, onRemove: () -> Unit) { Text(app.name) }
