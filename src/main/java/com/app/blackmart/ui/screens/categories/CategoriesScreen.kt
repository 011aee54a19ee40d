/*
 * Lists the category names from CategoriesViewModel and reports a tapped name through
 * onCategoryClick.
 */
package com.app.blackmart.ui.screens.categories

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel

@Composable
fun CategoriesScreen(onCategoryClick: (String) -> Unit) {
    val viewModel: CategoriesViewModel = viewModel()
    // Collected as Compose state, so the list recomposes whenever the view model emits new
    // categories.
    val categories by viewModel.categories.collectAsState()

    // The Scaffold padding goes to the list as content padding, so the first row starts below the
    // top bar.
    Scaffold(topBar = ComposableSingletons_CategoriesScreenKt.appTopBarLambda) { padding ->
        LazyColumn(contentPadding = padding) {
            // Items are keyed by position, since no key is given.
            items(categories) { category ->
                ListItem(headlineContent = { Text(category) }, modifier = Modifier.clickable { onCategoryClick(category) })
            }
        }
    }
}
