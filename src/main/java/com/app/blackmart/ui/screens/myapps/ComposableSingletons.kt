/*
 * Holds fixed composable lambdas (labels, icons and spacers) as stored values, so callers can pass
 * the same instance on every recomposition instead of building a new lambda each time. None of
 * them takes parameters or reads state. Each draws only constant content plus colors and text
 * styles read from MaterialTheme when it runs. The receiver type of each lambda (none, RowScope or
 * LazyItemScope) decides which kind of content slot it can fill.
 */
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
    internal val titleText: @Composable () -> Unit = {
        Text("My Apps", fontWeight = FontWeight.SemiBold)
    }

    /**
     * Emits no UI at all, so any slot given this lambda shows nothing.
     */
    internal val emptyDivider: @Composable () -> Unit = {
    }

    /**
     * Adds 16 dp of empty space as a lazy-list item; the downloads and wishlist spacers below are
     * identical.
     */
    internal val installedBottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }

    /**
     * The RowScope receiver limits this to row-content slots, such as a button body. The text has
     * no explicit style, so it takes the surrounding default text style.
     */
    internal val removeConfirmLabel: @Composable RowScope.() -> Unit = {
        Text("Remove")
    }

    internal val removeDismissLabel: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    internal val removeDialogTitle: @Composable () -> Unit = {
        Text("Remove download?")
    }

    internal val downloadsBottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }

    internal val wishlistBottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }

    /**
     * No size modifier is given, so the icon uses the default Icon size, unlike the 18 dp icons
     * further down.
     */
    internal val wishlistRemoveIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Close, "Remove from wishlist",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * The 8 dp by 4 dp padding belongs to the text itself, so the padded area is part of this
     * lambda's layout.
     */
    internal val updateBadgeText: @Composable () -> Unit = {
        Text(
            "Update",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            style = MaterialTheme.typography.labelSmall
        )
    }

    internal val installedShareIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Share, "Share APK", Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * Error color at 70 percent alpha keeps the icon in the error hue but lighter than full
     * strength.
     */
    internal val uninstallIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.DeleteOutline, "Uninstall", Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.error.copy(alpha = 0.7f)
        )
    }

    internal val installLabel: @Composable RowScope.() -> Unit = {
        Text("Install", style = MaterialTheme.typography.labelMedium)
    }

    /**
     * Draws exactly what installedShareIcon draws, but as a separate instance.
     */
    internal val downloadShareIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Share, "Share APK", Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    internal val readyRemoveIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Close, "Remove", Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * Matches readyRemoveIcon except for the missing 18 dp size, so it renders at the default Icon
     * size.
     */
    internal val failedRemoveIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Close, "Remove",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    internal val cancelIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Close, "Cancel",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
