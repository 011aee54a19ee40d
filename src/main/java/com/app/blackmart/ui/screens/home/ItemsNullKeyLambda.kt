/*
 * Key function that ignores its argument and always returns null.
 */
package com.app.blackmart.ui.screens.home

internal object ItemsNullKeyLambda : Function1<Any?, Any?> {
  override fun invoke(it: Any?): Any? = null
}
