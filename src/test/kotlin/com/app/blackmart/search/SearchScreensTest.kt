/*
 * Exercises search and category browsing through the main activity: typing a query, result rows
 * with install and download state, category chips, the sort menu, search history, and the
 * categories screen shown on a separately hosted NavGraph. The constructor starts the backend and
 * registers notes as installed before the activity launches. The download queue and search history
 * are cleared before and after each test. One test swaps the repository in AppContainer for a
 * delegating wrapper that holds back its second search, to show that a late answer cannot
 * overwrite newer results.
 */
package com.app.blackmart.search

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.app.blackmart.AppContainer
import com.app.blackmart.MainActivity
import com.app.blackmart.TestBackend
import com.app.blackmart.clearDownloadQueue
import com.app.blackmart.data.DownloadQueueManager
import com.app.blackmart.data.model.DownloadEntry
import com.app.blackmart.data.model.DownloadStatus
import com.app.blackmart.data.repository.AppRepository
import com.app.blackmart.ui.navigation.NavGraph
import com.app.blackmart.ui.navigation.Screen
import com.app.blackmart.waitForText
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchScreensTest {
    init {
        TestBackend.start()
        // Notes installed at version 241, so its result row shows "Installed".
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
            packageName = "org.example.notes"
            longVersionCode = 241
            applicationInfo = ApplicationInfo().apply { packageName = "org.example.notes" }
        })
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before @After
    fun reset() {
        clearDownloadQueue()
        runBlocking { AppContainer.settingsManager.clearSearchHistory() }
    }

    /**
     * Waits until no node contains the text, even as part of a longer string.
     */
    private fun gone(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isEmpty()
    }

    /**
     * fetchSemanticsNode fails unless exactly one node has this text.
     */
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().positionInRoot.y

    /**
     * Opens the Search tab and types into the only node that accepts text input, the search field.
     */
    private fun search(query: String) {
        rule.waitForText("Home")
        rule.onNodeWithText("Search").performClick()
        rule.onNode(hasSetTextAction()).performTextInput(query)
    }

    @Test
    fun searchShowsMatchesWithStateAndOpensDetail() {
        DownloadQueueManager.addOrUpdate(DownloadEntry(appId = "org.example.podcasts", appName = "Airwave Podcasts",
            packageName = "org.example.podcasts", iconUrl = "", status = DownloadStatus.Downloading(40)))
        // "note" matches both notes and podcasts. One is installed and the other is being
        // downloaded, so no row offers "Get".
        search("note")
        rule.waitForText("Airwave Podcasts")
        rule.onNodeWithText("Inkwell Notes").assertExists()
        rule.onNodeWithText("Installed").assertExists()
        rule.onNodeWithText("40%").assertExists()
        rule.onNodeWithText("Get").assertDoesNotExist()

        // Replacement clears the field first, so it holds only the new query.
        rule.onNode(hasSetTextAction()).performTextReplacement("qqq")
        rule.waitForText("No apps found for \"qqq\"")
        rule.onNodeWithText("Inkwell Notes").assertDoesNotExist()

        rule.onNode(hasSetTextAction()).performTextReplacement("note")
        rule.waitForText("Inkwell Notes")
        rule.onNodeWithText("Inkwell Notes").performClick()
        rule.waitForText("org.example.notes")
        // The search field is gone, which shows the detail screen replaced search.
        rule.onNode(hasSetTextAction()).assertDoesNotExist()
    }

    @Test
    fun categoryChipsFilterAndSortMenuReorders() {
        search("note")
        rule.waitForText("Airwave Podcasts")
        // The default order has Inkwell above Airwave; sorting by name must put Airwave first.
        assertTrue(top("Inkwell Notes") < top("Airwave Podcasts"))
        rule.onNodeWithContentDescription("Sort").performClick()
        rule.onNodeWithText("Name").performClick()
        rule.waitUntil { top("Airwave Podcasts") < top("Inkwell Notes") }

        // The Entertainment chip filters the same query: notes disappears and podcasts stays.
        rule.onNodeWithText("Entertainment").performClick()
        gone("Inkwell Notes")
        rule.waitForText("Airwave Podcasts")
        rule.onNodeWithText("Inkwell Notes").assertDoesNotExist()
    }

    @Test
    fun aSlowCategorySearchDoesNotReplaceANewerQuerysResults() {
        // The real repository is kept so the wrapper can delegate every other call to it.
        val real = AppContainer.repository
        val categoryAnswer = CompletableDeferred<Unit>()
        var calls = 0
        // The second search, the one the category chip starts, answers only when the test says so.
        AppContainer::class.java.getDeclaredField("repository").apply { isAccessible = true }.set(AppContainer,
            object : AppRepository by real {
                // Gets the real result, then on the second call only suspends until categoryAnswer
                // completes, so that answer arrives late.
                override suspend fun searchApps(query: String) =
                    real.searchApps(query).also { if (++calls == 2) categoryAnswer.await() }
            })
        // Call one is this query, and call two is the category chip's search.
        search("note")
        rule.waitForText("Airwave Podcasts")
        rule.onNodeWithText("Entertainment").performClick()
        // The new query starts a third search, which is answered at once.
        rule.onNode(hasSetTextAction()).performTextReplacement("groove")
        rule.waitForText("Groove Crate")
        // Releases the held category answer only after newer results are shown; waitForIdle lets
        // it finish. "Groove Crate" still showing proves the late answer was dropped.
        categoryAnswer.complete(Unit)
        rule.waitForIdle()
        rule.onNodeWithText("Groove Crate").assertExists()
        rule.onNodeWithText("Airwave Podcasts").assertDoesNotExist()
    }

    @Test
    fun historyIsShownReusedAndCleared() {
        search("note")
        rule.waitForText("Inkwell Notes")
        // Clearing the field brings back the history, which now holds the query just made.
        rule.onNodeWithContentDescription("Clear").performClick()
        rule.waitForText("Recent searches")
        rule.onNodeWithText("note").performClick()
        rule.waitForText("Inkwell Notes")

        rule.onNodeWithContentDescription("Clear").performClick()
        rule.waitForText("Clear All")
        // Clear All empties the history, so its section goes away and the category browser stays.
        rule.onNodeWithText("Clear All").performClick()
        gone("Recent searches")
        rule.onNodeWithText("Browse Categories").assertExists()
    }

    @Test
    fun browseCategoryOpensDetailWhoseRowsOpenAppsAndBackReturns() {
        rule.waitForText("Home")
        rule.onNodeWithText("Search").performClick()
        // With no query, the Search tab shows the category browser.
        rule.waitForText("Browse Categories")
        rule.onNodeWithText("Internet").assertExists()
        rule.onNodeWithText("Entertainment").performClick()
        rule.waitForText("Groove Crate")
        rule.onNodeWithText("Airwave Podcasts").assertExists()
        rule.onNodeWithText("Inkwell Notes").assertDoesNotExist()

        rule.onNodeWithText("Groove Crate").performClick()
        rule.waitForText("org.example.musicplayer")
        // The dispatcher is called on the UI thread. System back from the app detail returns to
        // the category list, and that list's Back arrow returns to the browser.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForText("Groove Crate")
        rule.onNodeWithContentDescription("Back").performClick()
        rule.waitForText("Browse Categories")
    }

    @Test
    fun categoriesScreenListsCategoriesAndOpensOne() {
        rule.waitForText("Home")
        lateinit var nav: NavHostController
        rule.runOnUiThread {
            // Replaces the activity's content with a new NavGraph and its own controller, so the
            // test can navigate straight to the categories route. nav is assigned during
            // composition.
            rule.activity.setContent { MaterialTheme { nav = rememberNavController(); NavGraph(nav, false, {}) } }
        }
        // Waits for composition to run, so nav is assigned before it is used.
        rule.waitForIdle()
        rule.runOnUiThread { nav.navigate(Screen.Categories.route) }
        rule.waitForText("Categories")
        for (c in listOf("Entertainment", "Internet", "Productivity")) rule.onNodeWithText(c).assertExists()
        rule.onNodeWithText("Tools").performClick()
        rule.waitForText("Lumen Torch")
        rule.onNodeWithText("Burrow Files").assertExists()
    }
}
