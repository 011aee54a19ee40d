/*
 * Copies an installed app's APK from its public source path into a cache subfolder and returns a
 * FileProvider content URI for the copy. extractAndShare does all the work and returns null on any
 * failure. shareApk stops silently on that null, or else sends the URI to a system share chooser.
 */
package com.app.blackmart.data

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream

object ApkExtractor {

    fun extractAndShare(packageName: String, context: Context): Uri? {
        return try {
            val pm = context.packageManager
            val appInfo = pm.getApplicationInfo(packageName, 0)
            val sourceApk = File(appInfo.publicSourceDir)
            
            // Cache directory for extracted APKs
            val extractedDir = File(context.cacheDir, "extracted_apks")
            if (!extractedDir.exists()) {
                extractedDir.mkdirs()
            }
            
            // Spaces and path separators are replaced, so the file stays in extractedDir; other label
            // characters stay in the file name.
            val appName = pm.getApplicationLabel(appInfo).toString().replace(" ", "_").replace(File.separatorChar, '_')
            // Adding the package name keeps two apps with the same label from writing to one file.
            // Extracting the same app again overwrites its earlier copy.
            val destFile = File(extractedDir, "${appName}_${packageName}.apk")
            
            sourceApk.inputStream().use { input ->
                FileOutputStream(destFile).use { output ->
                    input.copyTo(output)
                }
            }
            
            FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", destFile)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun shareApk(packageName: String, context: Context) {
        val uri = extractAndShare(packageName, context) ?: return
        
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "application/vnd.android.package-archive"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Lets the receiving app read the content URI; without this flag it cannot open the
            // file.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        
        context.startActivity(Intent.createChooser(shareIntent, "Share APK via"))
    }
}
