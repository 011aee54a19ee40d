/*
 * Saves the app list, the category list and the time of a save as three separate files in the
 * cache directory, with Gson for the lists. Every save and load swallows its errors. A missing,
 * empty or malformed file loads as an empty list, and a missing or non-numeric timestamp loads as
 * 0.
 */
package com.app.blackmart.data

import android.content.Context
import com.app.blackmart.data.remote.AppInfoDto
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

class AppCacheManager(private val context: Context) {

    private val gson = Gson()

    private fun getAppsFile() = File(context.cacheDir, "apps_cache.json")
    private fun getCategoriesFile() = File(context.cacheDir, "categories_cache.json")
    private fun getTimestampFile() = File(context.cacheDir, "cache_timestamp.txt")

    fun saveApps(apps: List<AppInfoDto>) {
        runCatching {
            getAppsFile().writeText(gson.toJson(apps))
        }
    }

    fun saveCategories(categories: List<String>) {
        runCatching {
            getCategoriesFile().writeText(gson.toJson(categories))
        }
    }

    fun saveTimestamp() {
        runCatching {
            getTimestampFile().writeText(System.currentTimeMillis().toString())
        }
    }

    fun loadApps(): List<AppInfoDto> = runCatching {
        // The anonymous TypeToken subclass keeps the element type at runtime, so Gson builds
        // AppInfoDto objects rather than generic maps.
        val type = object : TypeToken<List<AppInfoDto>>() {}.type
        gson.fromJson<List<AppInfoDto>>(getAppsFile().readText(), type) ?: emptyList()
    }.getOrDefault(emptyList())

    fun loadCategories(): List<String> = runCatching {
        val type = object : TypeToken<List<String>>() {}.type
        gson.fromJson<List<String>>(getCategoriesFile().readText(), type) ?: emptyList()
    }.getOrDefault(emptyList())

    fun getLastUpdatedMs(): Long = runCatching {
        getTimestampFile().readText().toLong()
    }.getOrDefault(0L)

    /**
     * Only the apps file is checked, so the category and timestamp files may still be absent.
     */
    fun hasCachedData(): Boolean = getAppsFile().exists() && getAppsFile().length() > 0
}
