/*
 * Turns a key function that takes an index and an app into a lookup by index alone over items.
 */
package com.app.blackmart.ui.screens.myapps

import com.app.blackmart.data.model.AppInfo

internal data class WishlistItemKey(val key: (Int, AppInfo) -> Any, val items: List<AppInfo>) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
