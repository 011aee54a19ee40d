/*
 * Checks the settings switches for dark theme, dynamic colour and Wi-Fi-only downloads end to end.
 * Each click must change both the flag stored in settingsManager and the switch shown, and the new
 * state must survive a recreated activity. The theme switches must also change the colour drawn on
 * screen. Native graphics mode lets the window be drawn to a bitmap whose pixels can be read.
 * After each test, the flags go back to light theme, dynamic colour on and Wi-Fi only off, and the
 * download queue is emptied.
 */
package com.app.blackmart.settings

import android.app.DownloadManager
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.app.blackmart.AppContainer
import com.app.blackmart.MainActivity
import com.app.blackmart.TestBackend
import com.app.blackmart.clearDownloadQueue
import com.app.blackmart.data.DownloadQueueManager
import com.app.blackmart.drawWindow
import com.app.blackmart.waitForText
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {
    init { TestBackend.start() }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val settings get() = AppContainer.settingsManager

    @After
    fun restore() = runBlocking {
        settings.setTheme(false); settings.setDynamicColor(true); settings.setWifiOnly(false)
        clearDownloadQueue()
    }

    private fun openSettings() {
        rule.waitForText("Settings")
        rule.onNode(hasText("Settings") and isSelectable()).performClick()
        rule.waitForText("Dark theme")
    }

    /**
     * Reads the flag's current value by blocking on the first value of its flow.
     */
    private fun stored(flow: Flow<Boolean>) = runBlocking { flow.first() }

    /**
     * True when a node with the label shows the expected on or off state.
     */
    private fun shows(label: String, on: Boolean) =
        rule.onAllNodes(hasText(label) and if (on) isOn() else !isOn()).fetchSemanticsNodes().isNotEmpty()

    private fun toggle(label: String, flow: Flow<Boolean>, to: Boolean) {
        rule.onNodeWithText(label).performClick()
        // Waits until the stored value and the switch on screen both agree with the target.
        rule.waitUntil { stored(flow) == to && shows(label, to) }
    }

    private fun relaunchShows(label: String, on: Boolean) {
        // Recreating the activity rebuilds the UI, so the switch state must come from storage.
        rule.activityRule.scenario.recreate()
        rule.waitForText(label)
        rule.waitUntil { shows(label, on) }
    }

    private fun colourIs(check: (Int) -> Boolean) = rule.waitUntil { check(listColour()) }

    /**
     * Draws the window and reads the ARGB colour of a pixel 4 px inside the top-right corner of
     * the "Dark theme" node.
     */
    private fun listColour(): Int {
        val bitmap = rule.activity.drawWindow()
        val bounds = rule.onNodeWithText("Dark theme").fetchSemanticsNode().boundsInWindow
        return bitmap.getPixel(bounds.right.toInt() - 4, bounds.top.toInt() + 4)
    }

    @Test
    fun darkThemeRecoloursAtOnceAndIsKept() {
        openSettings()
        // A luminance above 0.5 means a light surface and one below 0.1 means a dark surface.
        colourIs { Color(it).luminance() > 0.5f }
        toggle("Dark theme", settings.isDarkTheme, true)
        colourIs { Color(it).luminance() < 0.1f }
        relaunchShows("Dark theme", true)
        toggle("Dark theme", settings.isDarkTheme, false)
        colourIs { Color(it).luminance() > 0.5f }
    }

    @Test
    fun dynamicColourPicksDynamicSchemeAndIsKept() {
        openSettings()
        // The expected colour comes from the dynamic scheme for this same activity, so the test
        // does not rely on fixed colour values.
        val dynamic = dynamicLightColorScheme(rule.activity).surface.toArgb()
        colourIs { it == dynamic }
        toggle("Dynamic colour", settings.isDynamicColor, false)
        colourIs { it == lightColorScheme().surface.toArgb() }
        relaunchShows("Dynamic colour", false)
        toggle("Dynamic colour", settings.isDynamicColor, true)
        colourIs { it == dynamic }
    }

    @Test
    fun wifiOnlyIsKeptAndNextDownloadAsksForWifi() {
        openSettings()
        toggle("Wi-Fi only downloads", settings.isWifiOnly, true)
        relaunchShows("Wi-Fi only downloads", true)
        val context = rule.activity
        // checkRestrictions returns the allowed network types, and enqueueDownload passes them
        // into the DownloadManager request.
        val networkTypes = runBlocking { DownloadQueueManager.checkRestrictions(context, settings) }
        assertEquals(DownloadManager.Request.NETWORK_WIFI, networkTypes)
        val app = AppContainer.repository.allApps.first { it.id == "org.example.notes" }
        val id = DownloadQueueManager.enqueueDownload(context, app, networkTypes)
        val request = shadowOf(context.getSystemService(DownloadManager::class.java)).getRequest(id)
        assertEquals(DownloadManager.Request.NETWORK_WIFI, shadowOf(request).allowedNetworkTypes)
        toggle("Wi-Fi only downloads", settings.isWifiOnly, false)
        // With the flag off, both NETWORK_MOBILE (1) and NETWORK_WIFI (2) are allowed: 1 | 2 = 3.
        assertEquals(3, runBlocking { DownloadQueueManager.checkRestrictions(context, settings) })
    }

    @Test
    fun backArrowReturnsHome() {
        openSettings()
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("Dark theme").assertDoesNotExist()
        // The back arrow leaves settings, and the Home item in the bottom bar is selected again.
        rule.onNode(hasText("Home") and isSelectable()).assertIsSelected()
    }
}
