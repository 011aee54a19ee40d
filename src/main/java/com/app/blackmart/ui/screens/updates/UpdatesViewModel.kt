/*
 * Derives the apps needing an update from installed-version status and queues their downloads.
 * uiState re-filters the repository's whole app list on each tracker status emission and holds the
 * result while observed. updateAll and updateApp skip apps with an active download and enqueue the
 * rest with network types from checkRestrictions, each inside a viewModelScope coroutine.
 */
package com.app.blackmart.ui.screens.updates

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.blackmart.AppContainer
import com.app.blackmart.data.DownloadQueueManager
import com.app.blackmart.data.InstalledAppsTracker
import com.app.blackmart.data.SettingsManager
import com.app.blackmart.data.model.AppInfo
import com.app.blackmart.data.repository.AppRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class UpdatesViewModel : ViewModel() {
  private val repository: AppRepository = AppContainer.repository

  private val tracker: InstalledAppsTracker = AppContainer.tracker
  private val downloadQueue: DownloadQueueManager = AppContainer.downloadQueue
  private val settingsManager: SettingsManager = AppContainer.settingsManager

  // An app has an update when its installed version code is below the catalogue's known version code.
  val uiState: StateFlow<UpdatesUiState> = tracker.status
      .map { status ->
        val updates = repository.allApps.filter { app ->
          val installed = status[app.packageName]
          // Installed 3 against catalogue 5 counts as an update, while a catalogue code of 0 or
          // below, or a package absent from status, never does.
          installed != null && app.versionCode > 0L && installed < app.versionCode
        }
        UpdatesUiState(updates)
      }
      .stateIn(
          viewModelScope,
          SharingStarted.WhileSubscribed(5000L),
          UpdatesUiState()
      )

  fun updateAll(context: Context) {
    viewModelScope.launch {
      val networkTypes = downloadQueue.checkRestrictions(context, settingsManager)
      // Reads the latest snapshot, which is empty if uiState was never collected.
      for (app in uiState.value.appsWithUpdates) {
        if (!downloadQueue.hasActiveDownload(app.id)) {
          downloadQueue.enqueueDownload(context, app, networkTypes)
        }
      }
    }
  }

  fun updateApp(context: Context, app: AppInfo) {
    viewModelScope.launch {
      if (!downloadQueue.hasActiveDownload(app.id)) {
        val networkTypes = downloadQueue.checkRestrictions(context, settingsManager)
        downloadQueue.enqueueDownload(context, app, networkTypes)
      }
    }
  }
}
