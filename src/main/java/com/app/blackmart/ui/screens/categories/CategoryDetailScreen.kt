package com.app.blackmart.ui.screens.categories

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun CategoryDetailScreen(categoryName: String, onAppClick: (String) -> Unit, onBackClick: () -> Unit) { Text(categoryName) }
