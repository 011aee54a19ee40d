/*
 * Loads the home lists from the repository into a private MutableStateFlow and publishes a derived
 * StateFlow for the screen. The derived flow merges that state with installed-app version codes,
 * the download queue, shared categories and the offline flag. Loading starts once at construction.
 * Refresh, category and sort actions only rewrite the private state, and the merge runs again
 * whenever any of its five sources emits. Installed and update flags are recomputed on each merge
 * by enrich, so they follow installs and removals without reloading any list.
 */
package com.app.blackmart.ui.screens.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.blackmart.AppContainer
import com.app.blackmart.data.DownloadQueueManager
import com.app.blackmart.data.InstalledAppsTracker
import com.app.blackmart.data.model.AppInfo
import com.app.blackmart.data.model.SortOption
import com.app.blackmart.data.model.applySortOption
import com.app.blackmart.data.repository.AppRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for HomeScreen.
 *  - featuredApps
 *  - popularApps
 *  - recentlyAddedApps
 *  - category tabs with sort
 *
 * Observes InstalledAppsTracker + DownloadQueueManager and enriches
 * all app lists with live install/download status.
 */
class HomeViewModel : ViewModel() {

    private val repository: AppRepository          = AppContainer.repository
    private val tracker: InstalledAppsTracker      = AppContainer.tracker
    private val downloadQueue: DownloadQueueManager = AppContainer.downloadQueue

    /**
     * Written only by this class's actions and holds the repository lists before enrichment; the
     * screen reads uiState instead.
     */
    private val _uiState = MutableStateFlow(HomeUiState())

    /**
     * Reactive state: every app list gets enriched with installed / download status.
     */
    val uiState: StateFlow<HomeUiState> = combine(
        _uiState,
        tracker.status,
        downloadQueue.queue,
        AppContainer.categories,
        AppContainer.isOffline
    ) { state, installedApps, downloads, categories, isOffline ->
        val downloadStatuses = downloads.mapValues { (_, item) -> item.status }

        // Every merge re-enriches all five app lists and leaves banners untouched; shared
        // categories replace the state's own list unless they are empty. Upstream collection stops
        // 5 seconds after the last subscriber leaves and restarts on the next one, with a default
        // HomeUiState shown until the first merge.
        state.copy(
            featuredApps       = state.featuredApps.enrich(installedApps),
            mostDownloadedApps = state.mostDownloadedApps.enrich(installedApps),
            popularApps        = state.popularApps.enrich(installedApps),
            recentlyAddedApps  = state.recentlyAddedApps.enrich(installedApps),
            categoryApps       = state.categoryApps.enrich(installedApps),
            categories          = categories.ifEmpty { state.categories },
            isOffline = isOffline,
            activeDownloads = downloadStatuses
        )
    }.stateIn(
        scope        = viewModelScope,
        started      = SharingStarted.WhileSubscribed(5_000),
        initialValue = HomeUiState()
    )

    init {
        // Runs as soon as the ViewModel is created, so the first collector usually sees isLoading
        // true rather than empty lists with no spinner.
        loadInitialData()
    }

    /** Initial data load */
    private fun loadInitialData() {
        viewModelScope.launch {
            // Set before any repository call; it is cleared on both the success path and the catch
            // path.
            _uiState.update { it.copy(isLoading = true) }
            try {
                val featured = repository.getFeaturedApps()
                val allApps = repository.allApps

                // Derive popular/recent from the full list
                val mostDownloaded = allApps.sortedByDescending { it.downloadsNumeric }.take(10)
                // Reshuffled on every load and refresh, so this section's order changes each time;
                // take(10) returns fewer items when the catalogue has fewer than 10 apps.
                val popular = allApps.shuffled().take(10)
                val recent = allApps.sortedByDescending { it.addedDate }.take(10)

                // Uses the category selected at this moment, which is "All" unless the user has
                // already picked another.
                val categoryApps = repository.getAppsByCategory(_uiState.value.selectedCategory)
                // Banner loading is best-effort; a missing/failing banners payload must never
                // blank out the rest of the page.
                val banners = runCatching { AppContainer.apiService?.getBanners() }.getOrNull().orEmpty()

                // The lambda reads sortOption from the current state, so a sort chosen while
                // loading was in progress is still applied.
                _uiState.update {
                    it.copy(
                        banners            = banners,
                        featuredApps       = featured,
                        mostDownloadedApps = mostDownloaded,
                        popularApps        = popular,
                        recentlyAddedApps  = recent,
                        categoryApps       = categoryApps.applySortOption(it.sortOption),
                        isLoading          = false
                    )
                }
            } catch (e: Exception) {
                // A failure in the featured, all-apps or category calls keeps the previously
                // stored lists and sets error to the exception message, which may be null; banner
                // failures never reach this block.
                _uiState.update { it.copy(isLoading = false, error = e.message) }
            }
        }
    }

    /** Reloads the home lists */
    fun refresh() {
        viewModelScope.launch {
            // Uses isRefreshing rather than isLoading, and banners are not fetched again on
            // refresh.
            _uiState.update { it.copy(isRefreshing = true) }
            try {
                val featured = repository.getFeaturedApps()
                val allApps = repository.allApps
                val categoryApps = repository.getAppsByCategory(_uiState.value.selectedCategory)

                _uiState.update {
                    it.copy(
                        featuredApps       = featured,
                        mostDownloadedApps = allApps.sortedByDescending { app -> app.downloadsNumeric }.take(10),
                        popularApps        = allApps.shuffled().take(10),
                        recentlyAddedApps  = allApps.sortedByDescending { app -> app.addedDate }.take(10),
                        categoryApps       = categoryApps.applySortOption(it.sortOption),
                        isRefreshing       = false
                    )
                }
            } catch (e: Exception) {
                _uiState.update { it.copy(isRefreshing = false, error = e.message) }
            }
        }
    }

    fun onSectionSelected(section: String) {
        // Only changes which list sectionApps returns; nothing is fetched.
        _uiState.update { it.copy(selectedSection = section) }
    }

    fun onCategorySelected(category: String) {
        viewModelScope.launch {
            // The new category is stored before the fetch, so the tabs update at once while
            // isLoading shows progress.
            _uiState.update { it.copy(selectedCategory = category, isLoading = true) }
            val apps = repository.getAppsByCategory(category)
            _uiState.update {
                it.copy(categoryApps = apps.applySortOption(it.sortOption), isLoading = false)
            }
        }
    }

    /** Applies the chosen sort option to the category apps */
    fun onSortSelected(option: SortOption) {
        // Sorts the list already held without fetching; later category loads and refreshes reuse
        // this option.
        _uiState.update {
            it.copy(
                sortOption   = option,
                categoryApps = it.categoryApps.applySortOption(option)
            )
        }
    }
}

// Marks installed apps and flags an update when the installed version code is older than the listed one.
internal fun List<AppInfo>.enrich(installed: Map<String, Long>): List<AppInfo> =
    map { app ->
        val code = installed[app.packageName]
        // For example, with installed code 5 and listed code 7, both flags are true; a listed code
        // of 0 gives no update; a package missing from the map clears both flags.
        app.copy(isInstalled = code != null, hasUpdate = code != null && app.versionCode > 0 && code < app.versionCode)
    }
