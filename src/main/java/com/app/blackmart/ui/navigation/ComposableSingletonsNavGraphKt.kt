/*
 * Keeps the Donate destination's content in a single lambda stored on an object, so every use
 * shares one instance; the lambda ignores its back stack entry.
 */
package com.app.blackmart.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.app.blackmart.ui.screens.donate.DonateScreen

/**
 * Holds the composable lambda for the [Screen.Donate] destination.
 */
public object ComposableSingletonsNavGraphKt {
  internal val donateContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    DonateScreen()
  }
}
