package com.app.blackmart

import android.app.DownloadManager
import android.content.Context
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    init { TestBackend.start() }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun bottomBarOpensEachScreen() {
        rule.waitForText("Update Now")
        rule.onNodeWithText("Cancel").performClick()
        rule.waitForText("Featured")
        for ((item, shows) in listOf("Search" to "Browse Categories", "Donate" to "Support the project",
                "My Apps" to "Installed", "Settings" to "Dark theme", "Home" to "Featured")) {
            rule.onNode(hasText(item) and isSelectable()).performClick()
            rule.waitForText(shows)
        }
    }

    @Test
    fun newerReleaseOffersTheUpdate() {
        rule.waitForText("Version 1.1.0 is available.")
        rule.onNodeWithText("Faster catalogue loading", substring = true).assertExists()
        rule.onNodeWithText("Update Now").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Update Now")).fetchSemanticsNodes().isEmpty() }
        val dm = rule.activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        assertEquals(1, shadowOf(dm).requestCount)
        // Robolectric resets the DownloadManager between tests, so the first request has id 0.
        val request = shadowOf(dm).getRequest(0)
        assertEquals("http://127.0.0.1:8080/apk/blackmart-1.1.0.apk", shadowOf(request).uri.toString())
    }

    @Test
    fun updateBadgeShowsForInstalledAppsWithNewerVersions() {
        rule.waitForText("Update Now")
        rule.onNodeWithText("Cancel").performClick()
        rule.waitForIdle()
        // The badge is drawn on the icon, which the bar keeps out of the semantics tree.
        fun myAppsItem(): IntArray {
            val r = rule.onNodeWithText("My Apps").fetchSemanticsNode().boundsInRoot
            val shot = rule.activity.drawWindow()
            val pixels = IntArray((r.width * r.height).toInt())
            shot.getPixels(pixels, 0, r.width.toInt(), r.left.toInt(), r.top.toInt(), r.width.toInt(), r.height.toInt())
            return pixels
        }
        val plain = myAppsItem()
        installPackage("org.example.tasks", 190L)
        rule.waitForIdle()
        assertArrayEquals(plain, myAppsItem())
        installPackage("org.example.notes", 1L)
        rule.waitUntil(5_000) { !myAppsItem().contentEquals(plain) }
    }
}
