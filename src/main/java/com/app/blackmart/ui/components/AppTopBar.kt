/*
 * Draws a top bar: the caller's content stacked above a thin, half-transparent divider, on a
 * background-colored surface with a 4 dp shadow.
 */
package com.app.blackmart.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun AppTopBar(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // The modifier goes on the surface, so the caller's size and padding apply to the whole bar,
    // divider included.
    Surface(
        modifier = modifier,
        color = MaterialTheme.colorScheme.background,
        shadowElevation = 4.dp
    ) {
        Column {
            content()
            HorizontalDivider(
                thickness = 0.5.dp,
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f)
            )
        }
    }
}
