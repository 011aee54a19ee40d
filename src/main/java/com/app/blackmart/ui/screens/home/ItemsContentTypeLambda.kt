/*
 * Turns an item-based content-type function into an index-based one by reading the item at that
 * index from items.
 */
package com.app.blackmart.ui.screens.home

internal class ItemsContentTypeLambda(
    private val contentType: (item: Any) -> Any?,
    private val items: List<Any>
) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
