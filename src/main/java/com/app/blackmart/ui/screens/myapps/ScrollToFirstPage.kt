/*
 * Suspends while the given pager animates to its first page, index zero.
 */
package com.app.blackmart.ui.screens.myapps

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToFirstPage(pagerState: PagerState) = pagerState.animateScrollToPage(0)
