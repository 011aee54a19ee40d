package com.app.blackmart.ui.screens.search

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun SearchScreen(onAppClick: (String) -> Unit, onCategoryClick: (String) -> Unit) { Text("Search placeholder") }
