package com.app.blackmart.ui.screens.myapps

import com.app.blackmart.data.model.AppInfo

/**
 * As a data class, instances over equal lists compare equal.
 */
internal data class WishlistItemContentType(val items: List<AppInfo>) : (Int) -> Any? {
    // Items share a single (null) content type; the lookup only checks the index
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
