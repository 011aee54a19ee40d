/*
 * Maps an index to a list key by applying key to the item at that index.
 */
package com.app.blackmart.ui.screens.home

internal class ItemsKeyLambda(
    private val key: (item: Any) -> Any,
    private val items: List<Any>
) : Function1<Int, Any> {
  override fun invoke(index: Int): Any = key(items[index])
}
