/*
 * Shows the apps of one category, each with its download status, reading everything from
 * CategoryDetailViewModel's uiState. Loading takes precedence over an error, and the list appears
 * only when neither is set.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.app.blackmart.ui.screens.categories

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.app.blackmart.ui.components.AppListItem

@Composable
fun CategoryDetailScreen(categoryName: String, onAppClick: (String) -> Unit, onBackClick: () -> Unit) {
    // The factory runs only when this owner has no such view model yet, so the category is fixed
    // when the view model is first created.
    val viewModel: CategoryDetailViewModel = viewModel(factory = CategoryDetailViewModel.Factory(categoryName))
    val uiState by viewModel.uiState.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(categoryName) },
                navigationIcon = {
                    IconButton(onClick = onBackClick, content = ComposableSingletons_CategoryDetailScreenKt.backIconLambda)
                }
            )
        }
    ) { padding ->
        when {
            uiState.isLoading -> Text("Loading…", modifier = Modifier.padding(padding).padding(16.dp))
            // uiState is a delegated local, so error is not smart-cast to non-null here; orEmpty()
            // supplies the String.
            uiState.error != null -> Text(
                uiState.error.orEmpty(),
                color = MaterialTheme.colorScheme.error,
                modifier = Modifier.padding(padding).padding(16.dp)
            )
            else -> LazyColumn(contentPadding = padding) {
                // Keying by app id keeps each row's state with its app across updates, and ids
                // must be unique because LazyColumn requires distinct keys. A row tap and its
                // install button both open the detail screen.
                items(uiState.apps, key = { it.id }) { app ->
                    AppListItem(
                        app = app,
                        onClick = { onAppClick(app.id) },
                        onInstall = { onAppClick(app.id) },
                        downloadStatus = uiState.activeDownloads[app.id]
                    )
                }
                item(content = ComposableSingletons_CategoryDetailScreenKt.spacerLambda)
            }
        }
    }
}
