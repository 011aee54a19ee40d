package com.app.blackmart.ui.screens.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun SettingsScreen(onBack: () -> Unit) { Text("Settings placeholder") }
