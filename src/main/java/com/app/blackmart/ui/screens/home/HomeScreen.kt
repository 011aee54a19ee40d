package com.app.blackmart.ui.screens.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun HomeScreen(onAppClick: (String) -> Unit, onSearchClick: () -> Unit, onDownloadsClick: () -> Unit) { Text("Home placeholder") }
