/*
 * Drives the main activity under Robolectric against the test backend and checks the home screen:
 * section chips that swap the row of app tiles, tile icons, banners, category tabs with a sort
 * menu, refresh, and the top-bar actions. Before the rule launches the activity, the constructor
 * starts the backend and registers two installed packages, so the install state shown in rows
 * comes from the shadow package manager. The download queue is emptied before and after every
 * test, because one test fills it to show progress. The helpers read tiles in left-to-right order
 * and find list rows by their size text.
 */
package com.app.blackmart.home

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.app.blackmart.MainActivity
import com.app.blackmart.TestBackend
import com.app.blackmart.clearDownloadQueue
import com.app.blackmart.data.DownloadQueueManager
import com.app.blackmart.data.model.DownloadEntry
import com.app.blackmart.data.model.DownloadStatus
import com.app.blackmart.waitForText
import org.junit.After
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class HomeScreenTest {
    /**
     * Runs in the constructor, before the rule starts the activity, so the backend and installed
     * packages already exist when the first screen loads.
     */
    init {
        TestBackend.start()
        // Lumen Torch installed at the catalogue's version, Burrow Files below it.
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        // Each pair is a package name and installed version code; the Tools test reads the first
        // as "Installed" and the second as "Update".
        for ((pkg, code) in listOf("org.example.flashlight" to 15L, "org.example.filemanager" to 300L)) {
            pm.installPackage(PackageInfo().apply {
                packageName = pkg; longVersionCode = code
                applicationInfo = ApplicationInfo().apply { packageName = pkg; publicSourceDir = "/tmp/$pkg.apk" }
            })
        }
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Runs both before and after each test, so a queue entry added by one test never reaches the
     * next one through the shared DownloadQueueManager.
     */
    @Before @After
    fun emptyQueue() = clearDownloadQueue()

    /**
     * Tiles are the direct children of the node tagged "sectionApps". Sorting by left edge gives
     * their on-screen order, and each tile yields the first string of its Text property, which the
     * tests compare with app names.
     */
    private fun tiles() = rule.onAllNodes(hasParent(hasTestTag("sectionApps"))).fetchSemanticsNodes()
        .sortedBy { it.boundsInRoot.left }.map { it.config[SemanticsProperties.Text].first().text }

    /**
     * A list row has the app name and " MB" somewhere in its text, which tells it apart from a
     * chip, tile or banner that shows the same name.
     */
    private fun row(name: String) = hasText(name) and hasText(" MB", substring = true)

    /**
     * Vertical position of a row, used to compare order; fetchSemanticsNode fails unless exactly
     * one node matches.
     */
    private fun top(name: String) = rule.onNode(row(name)).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun sectionChipsSwitchTheRowOfApps() {
        // The first wait allows 10 seconds because the first catalogue load happens here. Only the
        // first two tiles are compared, so the test does not depend on how long each section is.
        rule.waitUntil(10_000) { tiles().take(2) == listOf("Driftwood Browser", "Burrow Files") }
        // performScrollTo brings the chip into the 360dp-wide view before it is clicked.
        rule.onNodeWithText("Recently Added").performScrollTo().performClick()
        rule.waitUntil { tiles().take(2) == listOf("Abacus Lite", "Inkwell Notes") }
        rule.onNodeWithText("Most Downloaded").performScrollTo().performClick()
        rule.waitUntil { tiles().take(2) == listOf("Driftwood Browser", "Lumen Torch") }
    }

    @Test
    fun appIconShowsTheIconLoadedFromItsUrl() {
        // Matched in the unmerged tree, where the image keeps its own content description instead
        // of being folded into the tile's merged node.
        val icon = hasContentDescription("Driftwood Browser") and hasAnyAncestor(hasTestTag("sectionApps"))
        rule.waitUntil(10_000) { rule.onAllNodes(icon, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        // Once the icon is present, no node in the section may show the bare text "D".
        rule.onNode(hasText("D") and hasAnyAncestor(hasTestTag("sectionApps")), useUnmergedTree = true).assertDoesNotExist()
    }

    @Test
    fun bannerOpensItsAppsDetail() {
        rule.waitForText("Browse without trackers")
        rule.onNodeWithText("Driftwood Browser 5.1 is here").assertExists()
        rule.onNodeWithText("Your music, offline").assertExists()
        rule.onNodeWithText("Browse without trackers").performClick()
        // The package id only appears on the detail screen, so its text shows that the banner tap
        // navigated there.
        rule.waitForText("org.example.browser")
    }

    @Test
    fun categoryTabListsItsAppsAndSortReordersThem() {
        // A download at 40% for the calculator makes its row show a percentage instead of an
        // install state.
        DownloadQueueManager.addOrUpdate(
            DownloadEntry("org.example.calculator", "Abacus Lite", "org.example.calculator", "", status = DownloadStatus.Downloading(40))
        )
        // First the start's list of all apps, so that its late answer can't replace the Tools list.
        rule.waitUntil(10_000) { rule.onAllNodes(row("Airwave Podcasts")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Tools").performScrollTo().performClick()
        // Expects exactly one row for each of the three Tools apps and none for the notes app.
        // This proves the list is both filtered and not the stale list of all apps.
        rule.waitUntil(10_000) {
            listOf("Abacus Lite", "Burrow Files", "Lumen Torch", "Inkwell Notes")
                .map { rule.onAllNodes(row(it)).fetchSemanticsNodes().size } == listOf(1, 1, 1, 0)
        }
        // The default order is Abacus, Burrow, Lumen from top to bottom. "Most downloaded" must
        // reverse it completely, so the sort is shown to take effect.
        assertTrue(top("Abacus Lite") < top("Burrow Files") && top("Burrow Files") < top("Lumen Torch"))
        // Each row gets its state from a different source: the same installed version gives
        // "Installed", an older one gives an "Update" button, and a queued download gives its
        // percentage.
        rule.onNode(row("Lumen Torch") and hasText("Installed")).assertExists()
        rule.onNode(hasText("Update") and hasAnyAncestor(row("Burrow Files"))).assertExists()
        rule.onNode(row("Abacus Lite") and hasText("40%")).assertExists()

        rule.onNodeWithContentDescription("Sort").performClick()
        rule.onNodeWithText("Most downloaded").performClick()
        rule.waitUntil { top("Lumen Torch") < top("Burrow Files") && top("Burrow Files") < top("Abacus Lite") }

        // Tapping the row opens that app's detail, which is recognised by its package id.
        rule.onNode(row("Lumen Torch")).performClick()
        rule.waitForText("org.example.flashlight")
    }

    @Test
    fun refreshReloadsTheLists() {
        rule.waitForText("Popular")
        rule.onNodeWithText("Popular").performScrollTo().performClick()
        rule.waitUntil(10_000) { tiles().isNotEmpty() }
        val before = tiles()
        // Taps Refresh up to three times and gives each tap five seconds to change the tiles.
        // runCatching turns a waitUntil timeout into a failed Result, so the loop tries again
        // instead of ending the test.
        for (attempt in 1..3) {
            rule.onNodeWithContentDescription("Refresh").performClick()
            if (runCatching { rule.waitUntil(5_000) { tiles() != before } }.isSuccess) break
        }
        // Fails only if all three attempts left the tiles unchanged.
        assertNotEquals(before, tiles())
        // Waits for the "Refreshing…" label to disappear, so the test ends with no load still
        // running.
        rule.waitUntil { rule.onAllNodes(hasText("Refreshing…")).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun topBarActionsOpenSearchAndDonate() {
        // Bottom-bar items are selectable, so excluding selectable nodes picks the top-bar icon
        // that shares the description.
        val notBottomBar = !isSelectable()
        rule.waitForText("Featured")
        rule.onNode(hasContentDescription("Search") and notBottomBar).performClick()
        // The vanishing "Featured" text shows the app left home. The selected bottom-bar item then
        // shows which destination the top-bar action opened.
        rule.waitUntil { rule.onAllNodes(hasText("Featured")).fetchSemanticsNodes().isEmpty() }
        rule.onNode(hasText("Search") and isSelectable()).assertIsSelected()

        rule.onNode(hasText("Home") and isSelectable()).performClick()
        rule.waitForText("Featured")
        rule.onNode(hasContentDescription("Donate") and notBottomBar).performClick()
        rule.waitUntil { rule.onAllNodes(hasText("Featured")).fetchSemanticsNodes().isEmpty() }
        rule.onNode(hasText("Donate") and isSelectable()).assertIsSelected()
    }
}
