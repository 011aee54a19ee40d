/*
 * Marks each app installed when its package name is in the version map, and updatable when, say,
 * installed 3 is below catalog 5; a catalog version of 0 never marks an app updatable.
 */
package com.app.blackmart.ui.screens.categories

import com.app.blackmart.data.model.AppInfo

internal fun List<AppInfo>.enrich(installed: Map<String, Long>): List<AppInfo> = map { app ->
      val installedVersion = installed[app.packageName]
      app.copy(
        isInstalled = installedVersion != null,
        hasUpdate = installedVersion != null && app.versionCode > 0 && installedVersion < app.versionCode,
      )
    }
