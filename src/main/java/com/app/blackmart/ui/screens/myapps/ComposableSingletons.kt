package com.app.blackmart.ui.screens.myapps

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Shared composable lambdas used by the My Apps screen.
object `ComposableSingletons$MyAppsScreenKt` {
    internal val `lambda$_1002462639`: @Composable () -> Unit = {
        Text("My Apps", fontWeight = FontWeight.SemiBold)
    }

    /**
     * Emits nothing, so any slot given this lambda stays empty.
     */
    internal val `lambda$672354864`: @Composable () -> Unit = {
    }

    /**
     * As a LazyItemScope lambda, each spacer is its own list item and adds a 16.dp vertical gap.
     */
    internal val `lambda$_1909593225`: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }

    /**
     * The RowScope receiver matches Material3 button content, so this lambda can be passed as a
     * button's label.
     */
    internal val `lambda$_40369276`: @Composable RowScope.() -> Unit = {
        Text("Remove")
    }

    internal val `lambda$_894908734`: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    internal val `lambda$_1195666851`: @Composable () -> Unit = {
        Text("Remove download?")
    }

    internal val `lambda$1609398460`: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }

    internal val `lambda$_977383704`: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }

    /**
     * With no size modifier this icon uses Icon's default 24.dp, larger than the 18.dp share and
     * remove icons.
     */
    internal val `lambda$49998572`: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Close, "Remove from wishlist",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * onPrimaryContainer is the contrast color for a primaryContainer surface, so this label is
     * legible only on that background.
     */
    internal val `lambda$_111833396`: @Composable () -> Unit = {
        Text(
            "Update",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            style = MaterialTheme.typography.labelSmall
        )
    }

    /**
     * The description string is what screen readers announce for this icon.
     */
    internal val `lambda$1409869811`: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Share, "Share APK", Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * The error color at 0.7 alpha tones down this destructive icon while keeping its warning hue.
     */
    internal val `lambda$_1589276822`: @Composable () -> Unit = {
        Icon(
            Icons.Filled.DeleteOutline, "Uninstall", Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.error.copy(alpha = 0.7f)
        )
    }

    internal val `lambda$2126562385`: @Composable RowScope.() -> Unit = {
        Text("Install", style = MaterialTheme.typography.labelMedium)
    }

    internal val `lambda$_86669583`: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Share, "Share APK", Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    internal val `lambda$1220606312`: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Close, "Remove", Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    internal val `lambda$_533148006`: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Close, "Remove",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    internal val `lambda$1607112762`: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Close, "Cancel",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
