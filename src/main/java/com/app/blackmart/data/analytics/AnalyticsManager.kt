/*
 * Writes download start and completion events to the Android log at info level under the Analytics
 * tag, each with the app's id and name.
 */
package com.app.blackmart.data.analytics

import android.util.Log

/** Stand-in for the analytics service: each event is written to the log. */
object AnalyticsManager {
    fun logDownloadStarted(appId: String, appName: String) {
        Log.i("Analytics", "download_started id=$appId name=$appName")
    }

    fun logDownloadCompleted(appId: String, appName: String) {
        Log.i("Analytics", "download_completed id=$appId name=$appName")
    }
}
