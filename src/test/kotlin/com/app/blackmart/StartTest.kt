package com.app.blackmart

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    init { TestBackend.start() }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun opensOnHomeWithBottomBar() {
        rule.waitForText("Home")
        for (label in listOf("Search", "Donate", "My Apps", "Settings")) rule.onNodeWithText(label).assertExists()
    }
}
