package com.app.blackmart.ui.screens.detail

import com.app.blackmart.data.model.AppInfo

internal class RelatedAppContentType(
    private val items: List<AppInfo>,
) : Function1<Int, Any?> {
    // Items share no content type; the lookup still checks the index.
    override fun invoke(i: Int): Any? {
        // An index outside items throws here, as it does in the key lookup.
        items[i]
        return null
    }
}
