/*
 * Keeps a live map of installed package names to version codes in a StateFlow. The map is read
 * once at construction, then rebuilt in full from the package manager on every add, replace or
 * remove broadcast, so collectors always receive a whole snapshot.
 */
package com.app.blackmart.data

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Installed packages (package name to version code), read again whenever a package is added, replaced or removed. */
class InstalledAppsTracker(private val context: Context) {

    private val _status = MutableStateFlow(read())
    val status: StateFlow<Map<String, Long>> = _status.asStateFlow()

    init {
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_REPLACED)
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            // Package broadcasts carry a package: data URI, so the filter needs this scheme to
            // match them.
            addDataScheme("package")
        }
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                _status.value = read()
            }
        }
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED)
    }

    /**
     * Uses the long version code, so codes above the Int range are kept intact.
     */
    private fun read(): Map<String, Long> =
        context.packageManager.getInstalledPackages(0)
            .associate { it.packageName to PackageInfoCompat.getLongVersionCode(it) }
}
