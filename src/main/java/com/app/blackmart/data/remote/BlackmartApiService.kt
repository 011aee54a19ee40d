/*
 * Declares the Retrofit calls to the catalogue backend. Each call returns the decoded JSON array,
 * with filters and ordering either fixed in the path or passed as query values.
 */
package com.app.blackmart.data.remote

import retrofit2.http.GET
import retrofit2.http.Query

/** The catalogue's REST backend, PostgREST style: `eq.` filters, `order=column.asc|desc`, `limit`. */
interface BlackmartApiService {
    @GET("apps")
    suspend fun getAllApps(@Query("order") order: String = "name.asc"): List<AppInfoDto>

    @GET("categories?order=name.asc")
    suspend fun getCategories(): List<Map<String, String>>

    /**
     * Returns the newest release by version code as a list of at most one element, and an empty
     * list when no release exists.
     */
    @GET("releases?order=version_code.desc&limit=1")
    suspend fun getLatestRelease(): List<BlackmartReleaseDto>

    @GET("apps?featured=eq.true&order=downloads_numeric.desc")
    suspend fun getFeaturedApps(): List<AppInfoDto>

    @GET("apps?order=name.asc")
    suspend fun getAppsByCategory(@Query("category") category: String): List<AppInfoDto>

    /**
     * The or value goes into the query unchanged, so the caller must build the whole filter
     * expression.
     */
    @GET("apps?order=downloads_numeric.desc")
    suspend fun searchApps(@Query("or") or: String): List<AppInfoDto>

    @GET("apps")
    suspend fun getAppById(@Query("id") id: String): List<AppInfoDto>

    @GET("apps?order=added_date.desc")
    suspend fun getRecentlyAdded(@Query("limit") limit: Int): List<AppInfoDto>

    @GET("banners?order=position.asc")
    suspend fun getBanners(): List<BannerDto>
}
