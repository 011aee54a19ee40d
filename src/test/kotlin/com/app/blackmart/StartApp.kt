package com.app.blackmart

import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command's launcher (README): plays the Android host. Starts the stub backend, launches
 * MainActivity, waits until Home shows catalogue apps, prints the screen's texts and saves
 * target/start-screen.png. Not a test: Surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    init { TestBackend.start() }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        fun shown() = AppContainer.repository.allApps.filter { rule.onAllNodesWithText(it.name).fetchSemanticsNodes().isNotEmpty() }
        rule.waitUntil(20_000) { shown().isNotEmpty() }
        // Then give the icons time to load: a loaded icon carries its app's name.
        runCatching {
            rule.waitUntil(10_000) {
                shown().all { rule.onAllNodes(hasContentDescription(it.name), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
            }
        }
        val texts = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { texts += "[$it]" }
            node.children.forEach(::walk)
        }
        // Every window: the screen, and the self-update dialog when the backend offers a release.
        rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach(::walk)
        println("== visible texts ==\n" + texts.joinToString("\n"))
        val png = File("target/start-screen.png")
        png.outputStream().use { rule.activity.drawWindow().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: ${png.absolutePath}")
    }
}
