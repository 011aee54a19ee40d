package com.app.blackmart.data.remote

import com.app.blackmart.data.model.AppInfo
import com.google.gson.annotations.SerializedName

/** An app row as the backend sends it; Gson leaves absent fields null, toDomain fills them in. */
data class AppInfoDto(
    val id: String? = null,
    val name: String? = null,
    @SerializedName("package_name") val packageName: String? = null,
    val developer: String? = null,
    val description: String? = null,
    @SerializedName("short_description") val shortDescription: String? = null,
    val version: String? = null,
    @SerializedName("version_code") val versionCode: Long? = null,
    val size: Float? = null,
    val downloads: String? = null,
    @SerializedName("downloads_numeric") val downloadsNumeric: Long? = null,
    @SerializedName("icon_url") val iconUrl: String? = null,
    val category: String? = null,
    @SerializedName("apk_url") val apkUrl: String? = null,
    @SerializedName("abi_apk_urls") val abiApkUrls: Map<String, String>? = null,
    @SerializedName("added_date") val addedDate: Long? = null,
    val permissions: List<String>? = null,
    val changelog: String? = null,
    val screenshots: List<String>? = null
)

/**
 * Strings and lists become empty, and numbers become zero. packageName falls back to the id, and
 * the JSON apk_url lands in downloadUrl. For example, a row with only id "demo" yields packageName
 * "demo", versionCode 0 and an empty downloadUrl.
 */
fun AppInfoDto.toDomain(): AppInfo = AppInfo(
    id = id.orEmpty(),
    name = name.orEmpty(),
    packageName = packageName ?: id.orEmpty(),
    developer = developer.orEmpty(),
    description = description.orEmpty(),
    shortDescription = shortDescription.orEmpty(),
    version = version.orEmpty(),
    versionCode = versionCode ?: 0L,
    size = size ?: 0f,
    downloads = downloads.orEmpty(),
    downloadsNumeric = downloadsNumeric ?: 0L,
    iconUrl = iconUrl.orEmpty(),
    category = category.orEmpty(),
    downloadUrl = apkUrl.orEmpty(),
    addedDate = addedDate ?: 0L,
    permissions = permissions.orEmpty(),
    changelog = changelog.orEmpty(),
    abiApkUrls = abiApkUrls.orEmpty(),
    screenshots = screenshots.orEmpty()
)

/** A Home banner: its picture and text, and the app it opens. */
data class BannerDto(
    val id: String = "",
    val title: String = "",
    val subtitle: String = "",
    @SerializedName("image_url") val imageUrl: String = "",
    @SerializedName("app_id") val appId: String = ""
)

/** A release of this app itself, for the self-update check. */
data class BlackmartReleaseDto(
    @SerializedName("version_name") val versionName: String = "",
    @SerializedName("version_code") val versionCode: Long = 0L,
    @SerializedName("release_notes") val releaseNotes: String = "",
    @SerializedName("apk_url") val apkUrl: String = ""
)
