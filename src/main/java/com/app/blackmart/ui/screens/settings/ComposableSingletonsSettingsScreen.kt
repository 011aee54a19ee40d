package com.app.blackmart.ui.screens.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Each lambda is built once here, so callers reuse the same instance across recompositions.
 */
object `ComposableSingletons$SettingsScreenKt` {

    internal val `lambda$1376792873`: @Composable () -> Unit = {
        Text(
            text = "Settings",
            fontWeight = FontWeight.SemiBold
        )
    }

    /**
     * Screen readers announce "Back" for this icon.
     */
    internal val `lambda$_635635384`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back"
        )
    }

    /**
     * Draws nothing when invoked.
     */
    internal val `lambda$_282409334`: @Composable () -> Unit = {
    }
}
