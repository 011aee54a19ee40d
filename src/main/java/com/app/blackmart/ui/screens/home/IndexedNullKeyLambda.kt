/*
 * Index-based key function that always returns null. It still indexes items, so an index out of
 * range throws.
 */
package com.app.blackmart.ui.screens.home

internal class IndexedNullKeyLambda(
    private val items: List<Any>
) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? = null.also { items[index] }
}
