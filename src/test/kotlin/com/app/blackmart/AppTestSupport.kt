package com.app.blackmart

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.app.blackmart.data.DownloadQueueManager

/** Waits until [text] shows (substring), e.g. after the catalogue or a screen has loaded. */
fun <A : ComponentActivity> AndroidComposeTestRule<ActivityScenarioRule<A>, A>.waitForText(
    text: String, timeoutMs: Long = 10_000
) = waitUntil(timeoutMs) {
    onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
}

/** The queue is a process-wide object: empty it between tests. */
fun clearDownloadQueue() {
    DownloadQueueManager.queue.value.keys.forEach { DownloadQueueManager.stopPolling(it); DownloadQueueManager.remove(it) }
}
