package com.app.blackmart.ui.screens.detail

import com.app.blackmart.data.model.DownloadEntry
import com.app.blackmart.data.model.DownloadStatus

internal fun DownloadEntry?.toDownloadState(): DownloadState =
    when (val status = this?.status) {
        // Queued is shown as Downloading at 0, so there is no separate queued state.
        DownloadStatus.Queued -> DownloadState.Downloading(0)
        is DownloadStatus.Downloading -> DownloadState.Downloading(status.progress)
        DownloadStatus.WaitingForNetwork -> DownloadState.WaitingForNetwork
        DownloadStatus.ReadyToInstall -> DownloadState.ReadyToInstall
        is DownloadStatus.Failed -> DownloadState.Failed(status.message)
        // A cancelled download and a missing entry both reset to Idle.
        DownloadStatus.Cancelled, null -> DownloadState.Idle
    }
