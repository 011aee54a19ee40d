package com.app.blackmart.ui.screens.donate

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun DonateScreen() { Text("Donate placeholder") }
