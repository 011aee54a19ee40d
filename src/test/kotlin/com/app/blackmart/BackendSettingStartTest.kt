package com.app.blackmart

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import com.app.blackmart.data.repository.MockAppRepository
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BackendSettingStartTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun opensOfflineWithoutBackend() {
        AppContainer.init(contextWithApiBaseUrl("http://127.0.0.1:9/"))
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitUntil(10_000) {
                rule.onAllNodesWithText("You are offline", substring = true).fetchSemanticsNodes().isNotEmpty()
            }
            rule.onNodeWithText("My Apps").assertExists()
        }
    }

    @Test
    fun blankBackendSettingShowsTheBuiltInCatalogue() {
        AppContainer.init(contextWithApiBaseUrl(""))
        assertTrue(AppContainer.repository is MockAppRepository)
        assertNull(AppContainer.apiService)
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitUntil(10_000) {
                // The built-in catalogue answers after a delay on the main thread's clock.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                rule.onAllNodesWithText("VLC").fetchSemanticsNodes().isNotEmpty()
            }
        }
    }

    @Test
    fun releaseNoNewerThanTheAppOffersNoUpdate() {
        TestBackend.start()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 2L
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitUntil(10_000) { rule.onAllNodesWithText("Driftwood Browser").fetchSemanticsNodes().isNotEmpty() }
            Thread.sleep(1_000) // the release check answers from the network, after the catalogue
            rule.waitForIdle()
            rule.onNodeWithText("Update Now").assertDoesNotExist()
        }
    }
}
