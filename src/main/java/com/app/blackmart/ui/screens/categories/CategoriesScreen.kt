package com.app.blackmart.ui.screens.categories

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun CategoriesScreen(onCategoryClick: (String) -> Unit) { Text("Categories placeholder") }
