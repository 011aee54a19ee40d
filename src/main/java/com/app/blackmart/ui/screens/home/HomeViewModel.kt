package com.app.blackmart.ui.screens.home

import com.app.blackmart.data.model.AppInfo

// Marks installed apps and flags an update when the installed version code is older than the listed one.
internal fun List<AppInfo>.enrich(installed: Map<String, Long>): List<AppInfo> =
    map { app ->
        val code = installed[app.packageName]
        // A listed versionCode of zero or less never flags an update, even when installed.
        app.copy(isInstalled = code != null, hasUpdate = code != null && app.versionCode > 0 && code < app.versionCode)
    }
