/*
 * Second click adapter that also passes the related app's id to onAppClick when invoked.
 */
package com.app.blackmart.ui.screens.detail

import com.app.blackmart.data.model.AppInfo

internal class RelatedAppClickSecond(
    private val onAppClick: Function1<String, Unit>,
    private val related: AppInfo,
) : Function0<Unit> {
    override fun invoke() {
        onAppClick.invoke(related.id)
    }
}
