package com.app.blackmart.ui.screens.myapps

/** Single content type for all installed apps — they all render the same row. */
internal class InstalledItemType(
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = items[index].let { null }
}
