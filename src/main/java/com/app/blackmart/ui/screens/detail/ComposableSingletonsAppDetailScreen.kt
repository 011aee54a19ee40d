/*
 * Holds one shared instance of each small piece of app detail content: button labels, dialog title
 * and text, the back and remove icons, the related apps header and a trailing spacer. Slots that
 * run inside a RowScope or LazyItemScope go through withReceiver, while the dialog and top bar
 * slots take no receiver and go through composableLambdaInstance with a cast to Function2. None of
 * the lambdas reads outside state, so each is built once when the object is first accessed, and
 * every later use gets that same object.
 */
package com.app.blackmart.ui.screens.detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// The compiler already wraps a composable lambda in a ComposableLambda, and a ComposableLambda
// fails Kotlin's checked `as Function3` (it reports arity 2): wrapping it again, or casting it with
// `as`, throws ClassCastException. The receiver lambdas therefore take one wrapper and an unchecked cast.
@Suppress("UNCHECKED_CAST")
private fun <T> withReceiver(lambda: Any): T = lambda as T

// Shared, non-capturing composable lambdas used by the app detail screen.
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$AppDetailScreenKt` {

    /**
     * Uses the theme's error colour so the confirm action of the remove dialog stands out from
     * Cancel. The RowScope receiver is accepted only to match the slot type and is never used.
     */
    internal val removeConfirmLabel: Function3<RowScope, Composer, Int, Unit> =
        withReceiver(@Composable { _: RowScope ->
            Text(
                text = "Remove",
                color = MaterialTheme.colorScheme.error,
            )
        })

    /**
     * A separate instance from downloadingCancelLabel and waitingCancelLabel, although all three
     * show the same text.
     */
    internal val removeDismissLabel: Function3<RowScope, Composer, Int, Unit> =
        withReceiver(@Composable { _: RowScope ->
            Text(text = "Cancel")
        })

    /**
     * composableLambdaInstance takes a key, a tracked flag (false here) and the body. Because the
     * result has no receiver, casting it to Function2 matches the arity it reports.
     */
    internal val removeDialogTitle: Function2<Composer, Int, Unit> =
        composableLambdaInstance(453682599, false, @Composable {
            Text(text = "Remove download?")
        }) as Function2<Composer, Int, Unit>

    internal val removeDialogText: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-248913240, false, @Composable {
            Text(text = "The downloaded APK will be deleted. You can download it again later.")
        }) as Function2<Composer, Int, Unit>

    /**
     * The body is empty, so whatever slot takes this lambda renders nothing.
     */
    internal val topBarTitle: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-812157546, false, @Composable {}) as Function2<Composer, Int, Unit>

    /**
     * The content description gives the icon-only back control a spoken label for accessibility
     * services.
     */
    internal val backIcon: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1050846837, false, @Composable {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
            )
        }) as Function2<Composer, Int, Unit>

    /**
     * Same pattern as the other receiver labels: the RowScope is ignored and only the Text is
     * emitted.
     */
    internal val waitingLabel: Function3<RowScope, Composer, Int, Unit> =
        withReceiver(@Composable { _: RowScope ->
            Text(text = "Waiting…")
        })

    /**
     * Shares its text with installUpdateLabel, but the two are distinct objects.
     */
    internal val installLabel: Function3<RowScope, Composer, Int, Unit> =
        withReceiver(@Composable { _: RowScope ->
            Text(text = "Tap to Install")
        })

    internal val updateLabel: Function3<RowScope, Composer, Int, Unit> =
        withReceiver(@Composable { _: RowScope ->
            Text(text = "Update")
        })

    /**
     * Shares its text with openLabel, but the two are distinct objects.
     */
    internal val updateOpenLabel: Function3<RowScope, Composer, Int, Unit> =
        withReceiver(@Composable { _: RowScope ->
            Text(text = "Open")
        })

    internal val waitingForNetworkLabel: Function3<RowScope, Composer, Int, Unit> =
        withReceiver(@Composable { _: RowScope ->
            Text(text = "Waiting for network…")
        })

    internal val downloadingCancelLabel: Function3<RowScope, Composer, Int, Unit> =
        withReceiver(@Composable { _: RowScope ->
            Text(text = "Cancel")
        })

    internal val waitingCancelLabel: Function3<RowScope, Composer, Int, Unit> =
        withReceiver(@Composable { _: RowScope ->
            Text(text = "Cancel")
        })

    internal val installUpdateLabel: Function3<RowScope, Composer, Int, Unit> =
        withReceiver(@Composable { _: RowScope ->
            Text(text = "Tap to Install")
        })

    /**
     * Fixed at 18dp, which keeps the icon small enough to sit beside text inside a button row.
     */
    internal val removeIcon: Function3<RowScope, Composer, Int, Unit> =
        withReceiver(@Composable { _: RowScope ->
            Icon(
                imageVector = Icons.Filled.DeleteOutline,
                contentDescription = "Remove",
                modifier = Modifier.size(18.dp),
            )
        })

    internal val openLabel: Function3<RowScope, Composer, Int, Unit> =
        withReceiver(@Composable { _: RowScope ->
            Text(text = "Open")
        })

    internal val uninstallLabel: Function3<RowScope, Composer, Int, Unit> =
        withReceiver(@Composable { _: RowScope ->
            Text(text = "Uninstall")
        })

    /**
     * Builds the section break as a vertical sequence: 20dp of space, an outline-coloured divider,
     * 16dp of space, the title, then 4dp of space. That is 40dp of space in total, plus the
     * divider and text heights.
     */
    internal val relatedAppsHeader: Function3<LazyItemScope, Composer, Int, Unit> =
        withReceiver(@Composable { _: LazyItemScope ->
            Spacer(modifier = Modifier.height(20.dp))
            HorizontalDivider(
                color = MaterialTheme.colorScheme.outline,
            )
            Spacer(modifier = Modifier.height(16.dp))
            // Only horizontal padding is applied, so the vertical gaps come entirely from the
            // surrounding spacers.
            Text(
                text = "Related Apps",
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
            )
            Spacer(modifier = Modifier.height(4.dp))
        })

    /**
     * Adds 32dp of empty space at the end of the list, so the last item is not flush with the
     * bottom edge.
     */
    internal val bottomSpacer: Function3<LazyItemScope, Composer, Int, Unit> =
        withReceiver(@Composable { _: LazyItemScope ->
            Spacer(modifier = Modifier.height(32.dp))
        })
}
