/*
 * Click adapter that passes the related app's id to onAppClick when invoked with no arguments.
 */
package com.app.blackmart.ui.screens.detail

import com.app.blackmart.data.model.AppInfo

internal class RelatedAppClickFirst(
    private val onAppClick: Function1<String, Unit>,
    private val related: AppInfo,
) : Function0<Unit> {
    override fun invoke() {
        onAppClick.invoke(related.id)
    }
}
