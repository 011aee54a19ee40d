/*
 * Adapts a key function that takes (index, item) into one that takes only an index, by looking the
 * item up in items.
 */
package com.app.blackmart.ui.screens.home

internal class IndexedKeyLambda(
    private val key: (index: Int, item: Any) -> Any,
    private val items: List<Any>
) : Function1<Int, Any> {
  override fun invoke(index: Int): Any = key(index, items[index])
}
