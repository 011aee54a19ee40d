/*
 * Defines reusable Compose content lambdas as values: two button labels for a row, a dialog title,
 * and a person icon for a box. Callers pass them into slot parameters instead of writing the
 * content inline.
 */
package com.app.blackmart

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val updateNowLabel: @Composable RowScope.() -> Unit = { Text("Update Now") }

internal val laterLabel: @Composable RowScope.() -> Unit = { Text("Later") }

internal val updateAvailableTitle: @Composable () -> Unit = { Text("Blackmart Update Available") }

internal val myAppsIcon: @Composable BoxScope.() -> Unit = {
    Icon(Icons.Filled.Person, contentDescription = "My Apps")
}
