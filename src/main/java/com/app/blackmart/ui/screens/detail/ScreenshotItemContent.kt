/*
 * Renders one screenshot of a lazy row by index as a fixed 160 by 284 dp image, cropped to fill
 * and clipped to the small shape. Tapping it writes this index into the shared
 * selectedScreenshotIndex state, which tells readers of that state which screenshot was picked.
 */
package com.app.blackmart.ui.screens.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

internal class ScreenshotItemContent(
    private val items: List<String>,
    private val selectedScreenshotIndex: MutableState<Int>,
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        i: Int,
    ) {
        val screenshot = items[i]
        // The surface-variant background shows while the image loads, since no placeholder is set.
        val imageModifier = Modifier
            .width(160.dp)
            .height(284.dp)
            .clip(MaterialTheme.shapes.small)
            .background(MaterialTheme.colorScheme.surfaceVariant)
        // Remembered per index, so the click handler keeps its identity across recompositions.
        val selectAction = remember(i) { ScreenshotSelectAction(i, selectedScreenshotIndex) }
        AsyncImage(
            model = screenshot,
            contentDescription = null,
            modifier = imageModifier.clickable(onClick = selectAction),
            placeholder = null,
            contentScale = ContentScale.Crop,
        )
    }
}
