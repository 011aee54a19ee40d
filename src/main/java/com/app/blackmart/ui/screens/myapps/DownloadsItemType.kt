package com.app.blackmart.ui.screens.myapps

/** Single content type for all downloads. */
internal class DownloadsItemType(
    private val items: List<Any>,
) : (Int) -> Any? {
    /**
     * items[index] is still read, so a bad index throws. Every row shares the null content type.
     */
    override fun invoke(index: Int): Any? = items[index].let { null }
}
