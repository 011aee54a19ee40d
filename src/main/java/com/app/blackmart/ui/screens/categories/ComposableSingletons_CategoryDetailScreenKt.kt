/*
 * Keeps two composable lambdas, each created once, for the category detail screen: a back-arrow
 * icon and a fixed 16 dp vertical gap.
 */
@file:Suppress("unused")

package com.app.blackmart.ui.screens.categories

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletons_CategoryDetailScreenKt {

    /**
     * The auto-mirrored arrow flips in right-to-left layouts, and accessibility services read out
     * "Back".
     */
    internal val backIconLambda: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
            )
        }

    /**
     * The LazyItemScope receiver means this lambda can only be passed where lazy list item content
     * is expected.
     */
    internal val spacerLambda: @Composable LazyItemScope.() -> Unit =
        {
            Spacer(modifier = Modifier.height(16.dp))
        }
}
