/*
 * Runs as a started service that resumes DownloadManager polling for queue entries with an active
 * download, and stops itself once the shared queue has none. Each start walks the queue. A
 * coroutine on the main thread watches queue changes to decide when to stop, and onDestroy cancels
 * it.
 */
package com.app.blackmart.data

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Keeps the queue's downloads moving: polls DownloadManager for each active entry's request (a new
 * request of an app polled before included) and stops itself once no entry is active.
 */
class DownloadService : Service() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * DownloadManager ids already handed to startPolling during this service's lifetime. add
     * returns false for a repeat, so a later start never polls the same id twice.
     */
    private val polled = mutableSetOf<Long>()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        for ((appId, entry) in DownloadQueueManager.queue.value) {
            if (DownloadQueueManager.hasActiveDownload(appId) && entry.downloadManagerId != -1L && polled.add(entry.downloadManagerId)) {
                DownloadQueueManager.startPolling(this, appId, entry.downloadManagerId)
            }
        }
        scope.launch {
            DownloadQueueManager.queue.collect { queue ->
                if (queue.keys.none { DownloadQueueManager.hasActiveDownload(it) }) stopSelf()
            }
        }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        fun start(context: Context) {
            context.startService(Intent(context, DownloadService::class.java))
        }
    }
}
