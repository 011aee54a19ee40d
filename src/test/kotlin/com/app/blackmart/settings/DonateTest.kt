/*
 * Opens the Donate tab from the bottom bar, presses the page's own Donate button, and checks that
 * this started an ACTION_VIEW intent for the donation page.
 */
package com.app.blackmart.settings

import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import com.app.blackmart.MainActivity
import com.app.blackmart.TestBackend
import com.app.blackmart.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DonateTest {
    init { TestBackend.start() }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun donateButtonOpensDonationPage() {
        rule.waitForText("Donate")
        // The bottom-bar item is selectable and the page button with the same label is not, which
        // tells the two apart.
        rule.onNode(hasText("Donate") and isSelectable()).performClick()
        rule.waitForText("Support the project")
        rule.onNode(hasText("Donate") and !isSelectable()).performClick()
        // Robolectric records the intent instead of opening a browser.
        val intent = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.org/donate", intent.dataString)
    }
}
