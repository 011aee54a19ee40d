package com.app.blackmart.ui.screens.myapps

import com.app.blackmart.data.model.AppInfo

/**
 * Resolves the LazyColumn key of an installed row by passing the index and
 * the app at that index to the supplied key function.
 */
internal class InstalledItemKey(
    private val key: (Int, AppInfo) -> Any,
    private val items: List<AppInfo>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(index, items[index])
}
