/*
 * Suspends while the given pager animates to its second page, index one.
 */
package com.app.blackmart.ui.screens.myapps

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToSecondPage(pagerState: PagerState) = pagerState.animateScrollToPage(1)
