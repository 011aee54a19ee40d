/*
 * Renders the discovery screen from HomeViewModel's state flow. A top bar holds refresh, search
 * and donate actions. Below it, one LazyColumn holds status strips, a banner carousel, section
 * chips with their app row, and category chips with a sort menu above the category list. User
 * choices go back to the view model through refresh, onSectionSelected, onCategorySelected and
 * onSortSelected, and the screen redraws when the new state arrives. App taps only report an id
 * through onAppClick, so navigation is left to the caller.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.app.blackmart.ui.screens.home

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.VolunteerActivism
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.app.blackmart.data.model.AppInfo
import com.app.blackmart.ui.components.AppTopBar
import com.app.blackmart.ui.components.SortMenu
import com.app.blackmart.ui.components.shimmerEffect

/**
 * These fixed labels are shown as section chips, and the same string is passed to
 * onSectionSelected. A chip is highlighted only when it equals state.selectedSection, so the view
 * model must hold exactly one of these spellings for any chip to appear selected.
 */
private val sections = listOf("Featured", "Most Downloaded", "Popular", "Recently Added")

/** Banners, section tiles, and the apps of one category in the chosen order. */
@Composable
fun HomeScreen(onAppClick: (String) -> Unit, onSearchClick: () -> Unit, onDonateClick: () -> Unit) {
    val viewModel: HomeViewModel = viewModel()
    // The State holder is kept rather than delegated so it can be handed to IndexedItemContent
    // below. Reading .value on the next line subscribes HomeScreen to every new state.
    val uiState = viewModel.uiState.collectAsState()
    val state = uiState.value
    val sectionApps = state.sectionApps
    // Keyed on the list and the callback, so the content object is rebuilt only when one of them
    // changes by equals. Other state changes, such as isRefreshing flipping, reuse the existing
    // object.
    val sectionContent = remember(sectionApps, onAppClick) { ItemsItemContent(sectionApps, onAppClick) }
    // This receives the State holder itself rather than a snapshot, and it is rebuilt only when
    // categoryApps or onAppClick change.
    val categoryContent = remember(state.categoryApps, onAppClick) { IndexedItemContent(state.categoryApps, onAppClick, uiState) }

    Column(Modifier.fillMaxSize()) {
        AppTopBar {
            TopAppBar(
                title = { Text("Discover") },
                actions = {
                    IconButton(onClick = viewModel::refresh, enabled = !state.isRefreshing) {
                        Icon(Icons.Filled.Refresh, contentDescription = "Refresh")
                    }
                    IconButton(onClick = onSearchClick) { Icon(Icons.Filled.Search, contentDescription = "Search") }
                    IconButton(onClick = onDonateClick) {
                        Icon(Icons.Filled.VolunteerActivism, contentDescription = "Donate")
                    }
                }
            )
        }
        LazyColumn(Modifier.fillMaxSize().testTag("homeList"), contentPadding = PaddingValues(bottom = 16.dp)) {
            // Each status strip is its own item and is added only when its condition holds.
            // Refreshing, offline and error can all appear at once, in that order.
            if (state.isRefreshing) item { StatusText("Refreshing…", MaterialTheme.colorScheme.secondaryContainer) }
            if (state.isOffline) item { StatusText("You are offline, showing saved apps", MaterialTheme.colorScheme.tertiaryContainer) }
            state.error?.let { item { StatusText(it, MaterialTheme.colorScheme.errorContainer) } }
            // When there are no banners the whole carousel item is left out, so no empty padded
            // row appears.
            if (state.banners.isNotEmpty()) item {
                LazyRow(
                    contentPadding = PaddingValues(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Banner ids serve as lazy keys and must be unique within banners, because
                    // lazy lists reject duplicate keys. A tap opens banner.appId, not the banner's
                    // own id.
                    items(state.banners, key = { it.id }) { banner ->
                        Card(onClick = { onAppClick(banner.appId) }, modifier = Modifier.width(280.dp)) {
                            AsyncImage(
                                model = banner.imageUrl,
                                contentDescription = null,
                                contentScale = ContentScale.Crop,
                                modifier = Modifier.fillMaxWidth().height(100.dp)
                            )
                            Column(Modifier.padding(12.dp)) {
                                Text(banner.title, style = MaterialTheme.typography.titleMedium)
                                Text(banner.subtitle, style = MaterialTheme.typography.bodySmall)
                            }
                        }
                    }
                }
            }
            item {
                // This is a plain scrolling Row rather than a lazy one, so all four section chips
                // are composed at once.
                Row(
                    Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    sections.forEach { section ->
                        FilterChip(
                            selected = section == state.selectedSection,
                            onClick = { viewModel.onSectionSelected(section) },
                            label = { Text(section) }
                        )
                    }
                }
            }
            item {
                // Keying on the selected section makes a section change drop this row's remembered
                // scroll position, so the new section's apps start from the first one.
                key(state.selectedSection) {
                    LazyRow(
                        Modifier.testTag("sectionApps"),
                        contentPadding = PaddingValues(16.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Count, keys and content types all come from the same sectionApps list,
                        // with each app's id as its key. The sectionContent object built above
                        // renders the item at each index.
                        items(
                            sectionApps.size,
                            key = ItemsKeyLambda({ (it as AppInfo).id }, sectionApps),
                            contentType = ItemsContentTypeLambda(ItemsNullKeyLambda, sectionApps)
                        ) { i -> sectionContent(this, i) }
                    }
                }
            }
            item {
                // The chip row takes weight(1f), so it fills the leftover width and scrolls, while
                // the sort menu keeps its own width at the end.
                Row(Modifier.fillMaxWidth().padding(end = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Row(
                        Modifier.weight(1f).horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        state.categories.forEach { category ->
                            FilterChip(
                                selected = category == state.selectedCategory,
                                onClick = { viewModel.onCategorySelected(category) },
                                label = { Text(category) }
                            )
                        }
                    }
                    SortMenu(state.sortOption, viewModel::onSortSelected)
                }
            }
            // While loading, four fixed placeholder rows stand in for the category list. Banners,
            // section apps and chips stay visible during that time.
            if (state.isLoading) {
                items(4) { ShimmerRow() }
            } else {
                // These items follow the same pattern as the section row: the count and keys come
                // from state.categoryApps, keyed by app id, and categoryContent renders each
                // index.
                items(
                    state.categoryApps.size,
                    key = IndexedKeyLambda({ _, app -> (app as AppInfo).id }, state.categoryApps),
                    contentType = IndexedNullKeyLambda(state.categoryApps)
                ) { i -> categoryContent(this, i) }
            }
        }
    }
}

@Composable
private fun StatusText(text: String, color: Color) {
    Surface(color = color, modifier = Modifier.fillMaxWidth()) {
        Text(text, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
    }
}

@Composable
private fun ShimmerRow() {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Box(Modifier.size(54.dp).clip(RoundedCornerShape(12.dp)).shimmerEffect())
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Box(Modifier.width(160.dp).height(14.dp).shimmerEffect())
            Box(Modifier.width(100.dp).height(12.dp).shimmerEffect())
        }
    }
}
