/*
 * Wraps the remote API as an AppRepository: each DTO becomes an AppInfo, and any failure other
 * than cancellation becomes an empty list or null. fetchAll is the only method that fills the
 * in-memory app and category lists. It seeds them from the local cache, then replaces them from
 * the network and writes the network results back to the cache. The allApps and categories getters
 * only read those lists, so they show nothing or just "All" until fetchAll has run.
 */
package com.app.blackmart.data.repository

import com.app.blackmart.data.AppCacheManager
import com.app.blackmart.data.model.AppInfo
import com.app.blackmart.data.remote.BlackmartApiService
import com.app.blackmart.data.remote.BlackmartReleaseDto
import com.app.blackmart.data.remote.toDomain
import kotlinx.coroutines.CancellationException

class RetrofitAppRepository(private val api: BlackmartApiService) : AppRepository {

    /**
     * Volatile so that a list assigned by fetchAll on one thread is visible to readers on another;
     * every update assigns a whole new list.
     */
    @Volatile
    var cachedApps: List<AppInfo> = emptyList()
        private set
    /**
     * Starts as "All" alone, so categories has its catch-all entry before any load.
     */
    @Volatile
    private var cachedCategories: List<String> = listOf("All")

    /**
     * Cache seeding runs only while cachedApps is still empty, so later calls go straight to the
     * network; the result reports only whether the network fetch and cache writes finished.
     */
    suspend fun fetchAll(cache: AppCacheManager? = null): Boolean {
        // Seed the in-memory lists from the local cache before hitting the network
        if (cache != null && cache.hasCachedData() && cachedApps.isEmpty()) {
            val dtoCached = cache.loadApps()
            if (dtoCached.isNotEmpty()) {
                cachedApps = dtoCached.map { it.toDomain() }
                // An empty saved category list falls back to "All" alone.
                cachedCategories = cache.loadCategories().takeIf { it.isNotEmpty() } ?: listOf("All")
            }
        }
        return try {
            val allDtos = api.getAllApps()
            cachedApps = allDtos.map { it.toDomain() }
            // A failing getCategories is caught here so it cannot fail the whole fetch; maps
            // without a "name" key are dropped and "All" is filtered out so it is not listed
            // twice, e.g. names ["All","Games"] become ["All","Games"].
            val apiCats = runCatching {
                api.getCategories().mapNotNull { it["name"] }.filter { it != "All" }
            }.getOrDefault(emptyList())
            // With no API categories, the cached or default list is kept.
            if (apiCats.isNotEmpty()) cachedCategories = listOf("All") + apiCats
            // The cache is written only after getAllApps succeeds. Any throw here but a cancellation
            // still returns false, even though cachedApps was already replaced.
            cache?.saveApps(allDtos)
            cache?.saveCategories(cachedCategories)
            cache?.saveTimestamp()
            true
        } catch (e: CancellationException) {
            throw e
        } catch (_: Throwable) {
            false
        }
    }

    suspend fun getLatestRelease(): BlackmartReleaseDto? {
        return try {
            // An empty release list gives null, the same result as a failure.
            api.getLatestRelease().firstOrNull()
        } catch (e: CancellationException) { throw e } catch (_: Throwable) { null }
    }

    override suspend fun getFeaturedApps(): List<AppInfo> {
        return try {
            api.getFeaturedApps().map { it.toDomain() }
        } catch (e: CancellationException) { throw e } catch (_: Throwable) { emptyList() }
    }

    override suspend fun getTrendingApps(): List<AppInfo> {
        return try {
            // Ordering by downloads, descending, is requested from the server through this
            // argument.
            api.getAllApps("downloads_numeric.desc").map { it.toDomain() }
        } catch (e: CancellationException) { throw e } catch (_: Throwable) { emptyList() }
    }

    override suspend fun getAppsByCategory(category: String): List<AppInfo> {
        return try {
            // "All" means no filter; any other name is sent as an equality filter, e.g. "Games"
            // becomes "eq.Games".
            if (category == "All") api.getAllApps().map { it.toDomain() }
            else api.getAppsByCategory("eq.$category").map { it.toDomain() }
        } catch (e: CancellationException) { throw e } catch (_: Throwable) { emptyList() }
    }

    override suspend fun searchApps(query: String): List<AppInfo> {
        // The query's backslash, % and * are escaped for LIKE; each pattern is then double-quoted,
        // with its backslashes and double quotes escaped again, so commas and parentheses stay text.
        val escaped = query.replace("\\", "\\\\").replace("%", "\\%").replace("*", "\\*")
            .replace("\\", "\\\\").replace("\"", "\\\"")
        // For "pdf" this gives
        // "(name.ilike."*pdf*",developer.ilike."*pdf*",short_description.ilike."*pdf*")", which
        // matches a case-insensitive substring in any of the three fields.
        val searchUrl = "(name.ilike.\"*${escaped}*\",developer.ilike.\"*${escaped}*\",short_description.ilike.\"*${escaped}*\")"
        return try {
            api.searchApps(searchUrl).map { it.toDomain() }
        } catch (e: CancellationException) { throw e } catch (_: Throwable) { emptyList() }
    }

    override suspend fun getAppDetail(id: String): AppInfo? {
        return try {
            // Takes the first match for the id, or null when none matches.
            api.getAppById("eq.$id").firstOrNull()?.toDomain()
        } catch (e: CancellationException) { throw e } catch (_: Throwable) { null }
    }

    /**
     * Takes the first limit entries of the download-sorted list, trimmed on the client; a negative
     * limit makes take throw outside the try.
     */
    override suspend fun getTopRatedApps(limit: Int): List<AppInfo> {
        return getTrendingApps().take(limit)
    }

    override suspend fun getMostDownloadedApps(limit: Int): List<AppInfo> {
        return getTrendingApps().take(limit)
    }

    override suspend fun getRecentlyAddedApps(limit: Int): List<AppInfo> {
        return try {
            // Here the limit is passed to the server instead.
            api.getRecentlyAdded(limit = limit).map { it.toDomain() }
        } catch (e: CancellationException) { throw e } catch (_: Throwable) { emptyList() }
    }

    override suspend fun getRelatedApps(category: String, excludeId: String): List<AppInfo> {
        // Up to four apps from the same category, excluding the one given; a failed lookup yields
        // an empty list.
        return getAppsByCategory(category).filter { it.id != excludeId }.take(4)
    }

    /**
     * Reads what fetchAll last stored, with no network call.
     */
    override val categories: List<String>
        get() = cachedCategories

    override val allApps: List<AppInfo>
        get() = cachedApps
}
