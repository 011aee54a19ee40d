/*
 * Provides fixed composable lambdas for the search screen: a category heading, a padded divider, a
 * "Clear All" label and a bottom spacer. Each is a val in an object, so it is built once and the
 * same instance can be reused wherever it is passed. The receiver type decides where each one
 * fits: LazyItemScope lambdas run inside lazy list items, and the RowScope one runs in a row
 * content slot. None of them hold state or need any call order.
 */
package com.app.blackmart.ui.screens.search

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

object `ComposableSingletons$SearchScreenKt` {

    /**
     * Style and color are read from MaterialTheme each time this composes, so the heading follows
     * the active theme. Padding is 16dp on the sides and 12dp above and below.
     */
    internal val browseCategoriesHeader: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                text       = "Browse Categories",
                style      = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.SemiBold,
                color      = MaterialTheme.colorScheme.primary,
                modifier   = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
            )
        }

    // Padded horizontal divider
    internal val historyDivider: @Composable LazyItemScope.() -> Unit =
        {
            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp))
        }

    // Content of the "Clear All" TextButton
    internal val clearAllLabel: @Composable RowScope.() -> Unit =
        {
            Text(
                "Clear All",
                style = MaterialTheme.typography.labelMedium,
            )
        }
    /**
     * Only a height is set, so this adds 16dp of vertical room and takes no set width.
     */
    internal val bottomSpacer: @Composable LazyItemScope.() -> Unit =
        {
            Spacer(Modifier.height(16.dp))
        }

}
