/*
 * Runs an app search screen. Typed queries pass through a 300 ms debounce and launch a repository
 * search. The results, loading flag and error go into a private raw state. That state is combined
 * with installed versions, the download queue, saved history and shared categories into the one
 * state the screen observes. Results are marked and sorted on each emission, and each new search
 * cancels the previous job.
 */
package com.app.blackmart.ui.screens.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.blackmart.AppContainer
import com.app.blackmart.data.DownloadQueueManager
import com.app.blackmart.data.InstalledAppsTracker
import com.app.blackmart.data.SettingsManager
import com.app.blackmart.data.model.AppInfo
import com.app.blackmart.data.model.SortOption
import com.app.blackmart.data.model.applySortOption
import com.app.blackmart.data.repository.AppRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SearchViewModel : ViewModel() {

    private val repository: AppRepository = AppContainer.repository
    private val tracker: InstalledAppsTracker = AppContainer.tracker
    private val downloadQueue: DownloadQueueManager = AppContainer.downloadQueue
    private val settingsManager: SettingsManager = AppContainer.settingsManager

    private val _raw = MutableStateFlow(SearchUiState())
    private val queryFlow = MutableStateFlow("")
    private var searchJob: Job? = null

    /**
     * Sorting and installed marks are reapplied on every emission instead of being stored, so a
     * sort change or an install updates the list without a new search. Upstream flows stay
     * collected for 5 seconds after the last subscriber leaves.
     */
    val uiState: StateFlow<SearchUiState> = combine(
        _raw,
        tracker.status,
        downloadQueue.queue,
        settingsManager.searchHistory,
        AppContainer.categories,
    ) { raw, installed, queue, history, categories ->
        raw.copy(
            results = raw.results.enrich(installed).applySortOption(raw.sortOption),
            searchHistory = history,
            categories = if (categories.isNotEmpty()) categories else raw.categories,
            downloadStatuses = queue.mapValues { it.value.status },
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), SearchUiState())

    init {
        // Seeds categories from the repository, which the combined state keeps until the shared
        // categories flow emits a non-empty list.
        _raw.value = _raw.value.copy(categories = repository.categories)

        // Debounce search input
        viewModelScope.launch {
            // A settled query equal to the previous one is dropped. For example, typing "ab",
            // deleting "b" and retyping it within 300 ms searches "ab" only once.
            queryFlow.debounce(300).distinctUntilChanged().collect { query ->
                // A newer query cancels the search still running, so its results cannot replace
                // these.
                searchJob?.cancel()
                // A blank query clears results and the loading flag without calling the
                // repository.
                if (query.isBlank()) {
                    _raw.value = _raw.value.copy(results = emptyList(), loading = false)
                } else {
                    searchJob = viewModelScope.launch { performSearch(query) }
                }
            }
        }
    }

    fun onQueryChange(query: String) {
        // The text is stored at once so the field follows every keystroke, while searching waits
        // for the debounce.
        _raw.value = _raw.value.copy(query = query)
        queryFlow.value = query
    }

    fun onCategoryFilter(category: String) {
        _raw.value = _raw.value.copy(selectedCategory = category)
        if (_raw.value.query.isNotBlank()) {
            // A category change searches directly, without the debounce, and cancels the search
            // still running.
            searchJob?.cancel()
            searchJob = viewModelScope.launch { performSearch(_raw.value.query) }
        }
    }

    fun onSortSelected(sort: SortOption) {
        _raw.value = _raw.value.copy(sortOption = sort)
    }

    fun clearHistory() {
        viewModelScope.launch { settingsManager.clearSearchHistory() }
    }

    private suspend fun performSearch(query: String) {
        _raw.value = _raw.value.copy(loading = true, error = null)
        try {
            val results = repository.searchApps(query)
                .let { list ->
                    if (_raw.value.selectedCategory != "All") {
                        list.filter { it.category == _raw.value.selectedCategory }
                    } else list
                }
            _raw.value = _raw.value.copy(results = results, loading = false)
            // Only queries that found something are saved to history.
            if (results.isNotEmpty()) {
                settingsManager.addSearchQuery(query)
            }
        } catch (e: CancellationException) {
            // Rethrown so a cancelled search ends quietly instead of being shown as an error.
            throw e
        } catch (e: Exception) {
            _raw.value = _raw.value.copy(loading = false, error = e.message)
        }
    }
}

/** Marks apps as installed or updatable using the map of installed version codes. */
private fun List<AppInfo>.enrich(
    installed: Map<String, Long>,
): List<AppInfo> {
    // Installed version 10 and versionCode 12 give installed with an update. A versionCode of 0 or
    // less never counts as an update.
    return map { app ->
        val installedVersion = installed[app.packageName]
        app.copy(
            isInstalled = installedVersion != null,
            hasUpdate = installedVersion != null &&
                    app.versionCode > 0 &&
                    installedVersion < app.versionCode,
        )
    }
}
