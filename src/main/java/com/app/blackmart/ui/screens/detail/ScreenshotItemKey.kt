/*
 * Adapts an (index, item) key function to the index-only form by looking up items[i].
 */
package com.app.blackmart.ui.screens.detail

internal class ScreenshotItemKey(
    private val key: Function2<Int, Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(i: Int): Any =
        key.invoke(i, items[i])
}
