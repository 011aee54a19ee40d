/*
 * Keeps three composable lambdas as fields of one object, so callers reuse the same instances: a
 * semibold settings title, a back-arrow icon and a bottom bar.
 */
package com.app.blackmart.ui.screens.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

object `ComposableSingletons$SettingsScreenKt` {

    internal val titleText: @Composable () -> Unit = {
        Text(
            text = "Settings",
            fontWeight = FontWeight.SemiBold
        )
    }

    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back"
        )
    }

    /**
     * The empty body makes this slot content emit no UI.
     */
    internal val emptyBottomBar: @Composable () -> Unit = {
    }
}
