/*
 * Loads one category's apps once at creation and publishes them merged with live install status
 * and download progress. Loading writes only to a private raw state. The public state recombines
 * that raw state with the tracker and download queue whenever any of the three emits, and keeps
 * running for five seconds after the last collector leaves. The Factory supplies the category
 * name, which the default provider cannot pass.
 */
package com.app.blackmart.ui.screens.categories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.app.blackmart.AppContainer
import com.app.blackmart.data.DownloadQueueManager
import com.app.blackmart.data.InstalledAppsTracker
import com.app.blackmart.data.repository.AppRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

public class CategoryDetailViewModel(
  private val categoryName: String
) : ViewModel() {
  private val repository: AppRepository = AppContainer.repository

  private val tracker: InstalledAppsTracker = AppContainer.tracker

  private val downloadQueue: DownloadQueueManager = AppContainer.downloadQueue

  /**
   * Holds only what loading produced; install flags and download status are applied later in
   * uiState.
   */
  private val _raw: MutableStateFlow<CategoryDetailUiState> = MutableStateFlow(CategoryDetailUiState())

  // Merges the loaded apps with install status and the active download queue
  public val uiState: StateFlow<CategoryDetailUiState> =
    combine(_raw, tracker.status, downloadQueue.queue) { state, installed, queue ->
      state.copy(
        apps = state.apps.enrich(installed),
        activeDownloads = queue.mapValues { it.value.status },
      )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), CategoryDetailUiState())

  init {
    loadApps()
  }

  private fun loadApps() {
    viewModelScope.launch {
      _raw.value = _raw.value.copy(isLoading = true)
      try {
        val apps = repository.getAppsByCategory(categoryName)
        // Builds a fresh state instead of copying, which clears any earlier error.
        _raw.value = CategoryDetailUiState(apps = apps, isLoading = false)
      } catch (e: Exception) {
        // Keeps any apps already loaded; error takes the exception message, which may be null, so
        // error can stay null even after a failure.
        _raw.value = _raw.value.copy(isLoading = false, error = e.message)
      }
    }
  }

  public class Factory(
    private val categoryName: String
  ) : ViewModelProvider.Factory {
    /**
     * Returns a CategoryDetailViewModel whatever modelClass requests.
     */
    @Suppress("UNCHECKED_CAST")
    public override fun <T : ViewModel> create(modelClass: Class<T>): T = CategoryDetailViewModel(categoryName) as T
  }
}
