package com.app.blackmart.data.model

/**
 * One catalogue app. downloadUrl is the universal APK link; abiApkUrls maps an ABI name such as
 * "arm64-v8a" to an APK built for it.
 */
data class AppInfo(
    val id: String,
    val name: String,
    val packageName: String,
    val developer: String,
    val description: String,
    val shortDescription: String,
    val version: String,
    val versionCode: Long,
    val size: Float,
    val downloads: String,
    val downloadsNumeric: Long,
    val iconUrl: String,
    val category: String,
    val downloadUrl: String,
    val addedDate: Long,
    val permissions: List<String>,
    val changelog: String,
    val abiApkUrls: Map<String, String> = emptyMap(),
    val screenshots: List<String> = emptyList(),
    val isInstalled: Boolean = false,
    val hasUpdate: Boolean = false
) {
    /** The download code's name for [downloadUrl]. */
    val apkUrl: String get() = downloadUrl
}
