/*
 * Shows an app icon through Coil's SubcomposeAsyncImage, clipped to a rounded square. It picks one
 * of three slots by load state: a shimmer box while loading, a lettered tile on error, and the
 * shared successContent once the image arrives.
 */
package com.app.blackmart.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage

/**
 * An app's icon from its URL: a shimmer while it loads, the app's initial on a plain tile when it
 * cannot be loaded.
 */
@Composable
fun AppIcon(
    name: String,
    iconUrl: String,
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 12.dp
) {
    // Read once outside the image, so the success slot only forwards the scope, the loaded state
    // and the current composer to it.
    val successContent = `ComposableSingletons$AppIconKt`.INSTANCE.successContent
    SubcomposeAsyncImage(
        model = iconUrl,
        contentDescription = name,
        modifier = modifier.clip(RoundedCornerShape(cornerRadius)),
        loading = { Box(Modifier.fillMaxSize().shimmerEffect()) },
        error = {
            Box(
                Modifier.fillMaxSize().background(MaterialTheme.colorScheme.primaryContainer),
                contentAlignment = Alignment.Center
            ) {
                // Shows the first character uppercased, so "maps" displays "M"; an empty name
                // leaves the tile blank.
                Text(
                    name.take(1).uppercase(),
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold
                )
            }
        },
        success = { state -> successContent.invoke(this, state, currentComposer, 0) }
    )
}
