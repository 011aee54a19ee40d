package com.app.blackmart.ui.screens.detail

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun AppDetailScreen(appId: String, onBackClick: () -> Unit, onSimilarAppClick: (String) -> Unit) { Text(appId) }
