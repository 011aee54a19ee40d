/*
 * Models a download queue entry and the status it moves through.
 */
package com.app.blackmart.data.model

/** One app in the download queue; downloadManagerId is -1 until DownloadManager has the request. */
data class DownloadEntry(
    val appId: String,
    val appName: String,
    val packageName: String,
    val iconUrl: String,
    val downloadManagerId: Long = -1L,
    val status: DownloadStatus
)

/**
 * Downloading.progress is a percentage that the list divides by 100; Failed carries the message
 * shown to the user.
 */
sealed class DownloadStatus {
    object Queued : DownloadStatus()
    data class Downloading(val progress: Int) : DownloadStatus()
    object WaitingForNetwork : DownloadStatus()
    object ReadyToInstall : DownloadStatus()
    data class Failed(val message: String) : DownloadStatus()
    object Cancelled : DownloadStatus()
}
