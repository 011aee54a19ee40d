/*
 * Suspends while the given pager animates to its third page, index two.
 */
package com.app.blackmart.ui.screens.myapps

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToThirdPage(pagerState: PagerState) = pagerState.animateScrollToPage(2)
