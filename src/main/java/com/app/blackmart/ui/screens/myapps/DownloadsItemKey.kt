package com.app.blackmart.ui.screens.myapps

import com.app.blackmart.data.model.DownloadEntry

/**
 * Resolves the LazyColumn key of a download row by passing the index and
 * the entry at that index to the supplied key function.
 */
internal class DownloadsItemKey(
    private val key: (Int, DownloadEntry) -> Any,
    private val items: List<DownloadEntry>,
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException for an index outside items. LazyColumn rejects duplicate
     * keys, so the key function must give each row a distinct key.
     */
    override fun invoke(index: Int): Any =
        key(index, items[index])
}
