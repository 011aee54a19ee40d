/*
 * Lists what any catalogue source must provide. categories and allApps are read synchronously,
 * while every query is a suspend call that must run in a coroutine.
 */
package com.app.blackmart.data.repository

import com.app.blackmart.data.model.AppInfo

/** The app catalogue, served by a backend (RetrofitAppRepository) or built in (MockAppRepository). */
interface AppRepository {
    val categories: List<String>
    val allApps: List<AppInfo>
    suspend fun getFeaturedApps(): List<AppInfo>
    suspend fun getTrendingApps(): List<AppInfo>
    suspend fun getAppsByCategory(category: String): List<AppInfo>
    suspend fun searchApps(query: String): List<AppInfo>
    /**
     * The result is nullable, so callers must handle an id with no matching app.
     */
    suspend fun getAppDetail(id: String): AppInfo?
    suspend fun getTopRatedApps(limit: Int): List<AppInfo>
    suspend fun getMostDownloadedApps(limit: Int): List<AppInfo>
    suspend fun getRecentlyAddedApps(limit: Int): List<AppInfo>
    suspend fun getRelatedApps(category: String, excludeId: String): List<AppInfo>
}
