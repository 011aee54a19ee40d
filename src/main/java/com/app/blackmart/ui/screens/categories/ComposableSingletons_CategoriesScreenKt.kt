/*
 * Holds three composable lambdas, each created once and shared, which nest into one another. The
 * bold "Categories" title goes into a Material 3 TopAppBar tinted with the theme background, and
 * that bar goes into AppTopBar's content slot. Callers that use appTopBarLambda get the whole
 * chain.
 */
@file:Suppress("unused")
@file:OptIn(ExperimentalMaterial3Api::class)

package com.app.blackmart.ui.screens.categories

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.app.blackmart.ui.components.AppTopBar

internal object ComposableSingletons_CategoriesScreenKt {

    /**
     * The title text is a fixed English string rather than a string resource, so it is not
     * localized.
     */
    internal val titleLambda: @Composable () -> Unit =
        {
            Text(
                text = "Categories",
                fontWeight = FontWeight.SemiBold,
            )
        }

    /**
     * The colour is read from MaterialTheme when the bar composes, so it follows whichever theme
     * encloses it.
     */
    internal val topBarLambda: @Composable () -> Unit =
        {
            TopAppBar(
                title = ComposableSingletons_CategoriesScreenKt.titleLambda,
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.background),
            )
        }

    /**
     * A whole TopAppBar is passed in as AppTopBar's content slot.
     */
    internal val appTopBarLambda: @Composable () -> Unit =
        {
            AppTopBar(
                content = ComposableSingletons_CategoriesScreenKt.topBarLambda,
            )
        }
}
