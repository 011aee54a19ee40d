/*
 * Click callback bound to one index. Invoking it writes that index into the shared
 * selected-screenshot state, which updates that state's readers.
 */
package com.app.blackmart.ui.screens.detail

import androidx.compose.runtime.MutableState

internal class ScreenshotSelectAction(
    private val index: Int,
    private val selectedScreenshotIndex: MutableState<Int>,
) : Function0<Unit> {
    override fun invoke() {
        selectedScreenshotIndex.value = index
    }
}
