/*
 * Lays out search as a query field bound to SearchViewModel.onQueryChange, followed by one of two
 * bodies. With a blank query it shows recent searches and the category list, and category taps go
 * to onCategoryClick. With text it shows category filter chips, a sort menu, any error, and then a
 * searching message, an empty message or the results list. Each result row gets its app's entry
 * from downloadStatuses.
 */
package com.app.blackmart.ui.screens.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.app.blackmart.ui.components.AppListItem
import com.app.blackmart.ui.components.SortMenu

@Composable
fun SearchScreen(onAppClick: (String) -> Unit, onCategoryClick: (String) -> Unit) {
    val viewModel: SearchViewModel = viewModel()
    val uiState by viewModel.uiState.collectAsState()
    // Holds the fixed composable pieces used below: the Clear all label, history divider, browse
    // header and bottom spacer.
    val singletons = `ComposableSingletons$SearchScreenKt`

    Column(Modifier.fillMaxSize()) {
        OutlinedTextField(
            value = uiState.query,
            onValueChange = viewModel::onQueryChange,
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            placeholder = { Text("Search apps") },
            leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
            trailingIcon = {
                if (uiState.query.isNotEmpty()) {
                    // Clearing goes through onQueryChange("") just like typing, so the view model
                    // sees a single path for query changes.
                    IconButton(onClick = { viewModel.onQueryChange("") }) {
                        Icon(Icons.Filled.Clear, contentDescription = "Clear")
                    }
                }
            },
            singleLine = true
        )

        // This check uses isBlank while the clear icon uses isNotEmpty. A query of only spaces,
        // such as "  ", therefore shows the browse body but still offers the clear icon.
        if (uiState.query.isBlank()) {
            LazyColumn(Modifier.fillMaxSize()) {
                if (uiState.searchHistory.isNotEmpty()) {
                    item {
                        Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                            Text("Recent searches", style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
                            TextButton(onClick = viewModel::clearHistory, content = singletons.clearAllLabel)
                        }
                    }
                    item {
                        LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Tapping a history chip makes that text the query again, which
                            // switches the screen to the results body.
                            items(uiState.searchHistory) { item ->
                                SuggestionChip(onClick = { viewModel.onQueryChange(item) }, label = { Text(item) })
                            }
                        }
                    }
                    item(content = singletons.historyDivider)
                }
                item(content = singletons.browseCategoriesHeader)
                // In browse mode a category navigates away through onCategoryClick. In the results
                // body the same list only filters through onCategoryFilter.
                items(uiState.categories) { category ->
                    ListItem(headlineContent = { Text(category) }, modifier = Modifier.clickable { onCategoryClick(category) })
                }
                item(content = singletons.bottomSpacer)
            }
        } else {
            Row(verticalAlignment = Alignment.CenterVertically) {
                LazyRow(
                    modifier = Modifier.weight(1f),
                    contentPadding = PaddingValues(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    items(uiState.categories) { category ->
                        FilterChip(
                            selected = category == uiState.selectedCategory,
                            onClick = { viewModel.onCategoryFilter(category) },
                            label = { Text(category) }
                        )
                    }
                }
                SortMenu(uiState.sortOption, viewModel::onSortSelected)
            }
            // The error sits above the results area rather than replacing it, so an empty-result
            // message can appear under an error.
            uiState.error?.let {
                Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp))
            }
            when {
                // Loading takes precedence, so "No apps found" shows only once loading is false
                // and results are still empty.
                uiState.loading -> Text("Searching…", modifier = Modifier.padding(16.dp))
                uiState.results.isEmpty() -> Text(
                    "No apps found for \"${uiState.query}\"",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(16.dp)
                )
                else -> LazyColumn(Modifier.fillMaxSize()) {
                    // Both the row tap and the install action just open the app's page through
                    // onAppClick. downloadStatuses yields null for apps with no download.
                    items(uiState.results, key = { it.id }) { app ->
                        AppListItem(
                            app = app,
                            onClick = { onAppClick(app.id) },
                            onInstall = { onAppClick(app.id) },
                            downloadStatus = uiState.downloadStatuses[app.id]
                        )
                    }
                    item(content = singletons.bottomSpacer)
                }
            }
        }
    }
}
