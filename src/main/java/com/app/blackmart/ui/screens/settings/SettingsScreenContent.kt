/*
 * Shows three switches for dark theme, dynamic colour and Wi-Fi-only downloads. Each value comes
 * from a flow on AppContainer.settingsManager and is written back through a setter launched in the
 * screen's coroutine scope. A switch reflects the collected flow rather than local state, so it
 * moves only after the new stored value is emitted.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.app.blackmart.ui.screens.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.app.blackmart.AppContainer
import kotlinx.coroutines.launch

@Composable
fun SettingsScreen(onBack: () -> Unit) {
    val settings = AppContainer.settingsManager
    val scope = rememberCoroutineScope()
    // These initial values (false, true and false) are shown until each flow emits for the first
    // time.
    val darkTheme by settings.isDarkTheme.collectAsState(initial = false)
    val dynamicColor by settings.isDynamicColor.collectAsState(initial = true)
    val wifiOnly by settings.isWifiOnly.collectAsState(initial = false)

    Scaffold(
        topBar = {
            TopAppBar(
                title = `ComposableSingletons$SettingsScreenKt`.titleText,
                navigationIcon = {
                    IconButton(onClick = onBack, content = `ComposableSingletons$SettingsScreenKt`.backIcon)
                }
            )
        },
        bottomBar = `ComposableSingletons$SettingsScreenKt`.emptyBottomBar
    ) { padding ->
        Column(modifier = Modifier.padding(padding)) {
            SwitchRow("Dark theme", darkTheme) { scope.launch { settings.setTheme(it) } }
            SwitchRow("Dynamic colour", dynamicColor) { scope.launch { settings.setDynamicColor(it) } }
            SwitchRow("Wi-Fi only downloads", wifiOnly) { scope.launch { settings.setWifiOnly(it) } }
        }
    }
}

@Composable
private fun SwitchRow(title: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    ListItem(
        headlineContent = { Text(title) },
        trailingContent = { Switch(checked = checked, onCheckedChange = null) },
        modifier = Modifier.toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange)
    )
}
