package com.app.blackmart.ui.screens.detail

internal class ScreenshotContentType(
    private val items: List<String>,
) : Function1<Int, Any?> {
    // Items share no content type; the lookup still checks the index.
    override fun invoke(i: Int): Any? {
        // An index outside items throws here even though the value is unused.
        items[i]
        return null
    }
}
