/*
 * Keeps the app's user settings in one Preferences DataStore file: theme, dynamic color,
 * wishlisted app ids, the Wi-Fi-only download flag, recent searches and whether onboarding is
 * finished. Each property is a Flow mapped from the shared store, with a default used until its
 * key is first written. Each suspend setter changes its key inside an edit transaction.
 */
package com.app.blackmart.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Declared at top level so a process has one DataStore for the "settings" file, shared by every
 * SettingsManager; a write through one instance reaches the flows of all of them.
 */
internal val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

class SettingsManager(private val context: Context) {
    private val themeKey = booleanPreferencesKey("is_dark_theme")
    private val dynamicColorKey = booleanPreferencesKey("dynamic_color")
    private val wishlistKey = stringSetPreferencesKey("wishlist_app_ids")
    private val wifiOnlyKey = booleanPreferencesKey("wifi_only_download")
    private val searchHistoryKey = stringSetPreferencesKey("search_history")
    private val onboardingKey = booleanPreferencesKey("onboarding_complete")

    // Each flow emits again whenever the store changes. Dynamic color defaults to true; the other
    // flags default to false and the sets to empty.
    val isDarkTheme: Flow<Boolean> = context.dataStore.data
        .map { it[themeKey] ?: false }

    val isDynamicColor: Flow<Boolean> = context.dataStore.data
        .map { it[dynamicColorKey] ?: true }

    val wishlist: Flow<Set<String>> = context.dataStore.data
        .map { it[wishlistKey] ?: emptySet() }

    val isWifiOnly: Flow<Boolean> = context.dataStore.data
        .map { it[wifiOnlyKey] ?: false }

    // The list follows the stored set's iteration order.
    val searchHistory: Flow<List<String>> = context.dataStore.data
        .map { (it[searchHistoryKey] ?: emptySet()).toList() }

    val isOnboardingComplete: Flow<Boolean> = context.dataStore.data
        .map { it[onboardingKey] ?: false }

    suspend fun setTheme(isDark: Boolean) {
        context.dataStore.edit { it[themeKey] = isDark }
    }

    suspend fun setDynamicColor(enabled: Boolean) {
        context.dataStore.edit { it[dynamicColorKey] = enabled }
    }

    suspend fun setWifiOnly(isWifiOnly: Boolean) {
        context.dataStore.edit { it[wifiOnlyKey] = isWifiOnly }
    }

    // The read and the write share one transaction, so two toggles of the same id cancel out:
    // absent, then added, then removed.
    suspend fun toggleWishlist(appId: String) {
        context.dataStore.edit {
            val current = it[wishlistKey] ?: emptySet()
            it[wishlistKey] = if (current.contains(appId)) current - appId else current + appId
        }
    }

    suspend fun addSearchQuery(query: String) {
        if (query.isBlank()) return
        // A repeated query moves to the front instead of appearing twice, because the union keeps
        // its first copy. DataStore skips a write whose sets are equal in any order, so a repeated
        // query is taken out first.
        context.dataStore.edit { it[searchHistoryKey] = (it[searchHistoryKey] ?: emptySet()) - query }
        // Example: with history {a, b}, the query b first leaves {a} and then writes {b, a}. With
        // ten entries already, a new query drops the union's last element.
        context.dataStore.edit {
            val current = it[searchHistoryKey] ?: emptySet()
            // Newest query first, keeping at most 10 entries
            it[searchHistoryKey] = (setOf(query) + current).take(10).toSet()
        }
    }

    suspend fun clearSearchHistory() {
        // Removing the key rather than storing an empty set lets searchHistory fall back to its
        // empty default.
        context.dataStore.edit { it.remove(searchHistoryKey) }
    }

    suspend fun setOnboardingComplete() {
        // This class has no setter that clears the flag again.
        context.dataStore.edit { it[onboardingKey] = true }
    }
}
