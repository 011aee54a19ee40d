/*
 * Serves a fixed, in-memory catalogue of 27 app entries through the AppRepository interface, with
 * no network or disk access. Each suspend method first waits a short fixed time with delay, then
 * filters, sorts or looks up entries in the private list. The list, the category names and the
 * featured picks are all set in code, so results depend only on the arguments and on list order.
 * The list is never changed after construction, so calls can run in any order. Ties in the sorted
 * queries keep list order because Kotlin's sortedByDescending is stable.
 */
package com.app.blackmart.data.repository

import com.app.blackmart.data.model.AppInfo
import kotlinx.coroutines.delay

/**
 * Keeps no mutable state. Every method reads the same private list and returns either a single
 * entry, null, or a new list built by filter, sortedByDescending or take. None of them copies or
 * changes the entries themselves. Because nothing is written, one instance can be shared by
 * several callers and coroutines without extra coordination.
 */
class MockAppRepository : AppRepository {

    /**
     * Built once when the repository is constructed; its order sets the result order of every
     * filtered query and breaks ties in every sorted one. In each entry, id equals packageName.
     * iconUrl and downloadUrl are built from packageName, and downloadUrl ends with "_" plus
     * versionCode, e.g. versionCode 13050400L gives "_13050400.apk". The downloads label is
     * display text only; sorting reads downloadsNumeric, so the two must be edited together. Ids
     * are unique, which getAppDetail relies on to return the one matching entry. The category
     * values are exactly the seven names in categories.
     */
    private val apps: List<AppInfo> = listOf(
        // Entertainment
        AppInfo(
            id = "org.videolan.vlc",
            name = "VLC",
            packageName = "org.videolan.vlc",
            developer = "VideoLAN",
            description = "VLC is a free and open source cross-platform multimedia player. It plays most multimedia files as well as DVDs, Audio CDs, VCDs, and various streaming protocols. No ads, no in-app purchases, no tracking.",
            shortDescription = "Free and open source multimedia player",
            version = "3.5.4", versionCode = 13050400L,
            size = 26.4f,
            downloads = "5M+", downloadsNumeric = 5_000_000L,
            iconUrl = "https://f-droid.org/repo/org.videolan.vlc/en-US/icon.png",
            category = "Entertainment",
            downloadUrl = "https://f-droid.org/repo/org.videolan.vlc_13050400.apk",
            addedDate = 1_710_000_000_000L,
            permissions = listOf("android.permission.INTERNET", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.WAKE_LOCK"),
            changelog = "• Hardware decoding improvements\n• Better subtitle support\n• Android 14 compatibility fixes"
        ),
        AppInfo(
            id = "org.schabi.newpipe",
            name = "NewPipe",
            packageName = "org.schabi.newpipe",
            developer = "Team NewPipe",
            description = "NewPipe is a lightweight YouTube frontend that lets you watch videos without ads, download videos and audio, subscribe to channels, and manage playlists — all without a Google account or any tracking.",
            shortDescription = "Ad-free YouTube frontend without Google",
            version = "0.27.2", versionCode = 997L,
            size = 13.2f,
            downloads = "3M+", downloadsNumeric = 3_000_000L,
            iconUrl = "https://f-droid.org/repo/org.schabi.newpipe/en-US/icon.png",
            category = "Entertainment",
            downloadUrl = "https://f-droid.org/repo/org.schabi.newpipe_997.apk",
            addedDate = 1_708_000_000_000L,
            permissions = listOf("android.permission.INTERNET", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.POST_NOTIFICATIONS", "android.permission.WAKE_LOCK"),
            changelog = "• Fix login issues\n• Improved playlist handling\n• Performance improvements"
        ),
        AppInfo(
            id = "de.danoeh.antennapod",
            name = "AntennaPod",
            packageName = "de.danoeh.antennapod",
            developer = "AntennaPod Contributors",
            description = "AntennaPod is a podcast manager and player that respects your privacy. Subscribe to any RSS feed, download episodes for offline listening, set up auto-download rules, and sync across devices with gpodder.net or Nextcloud.",
            shortDescription = "Open podcast manager and player",
            version = "3.4.0", versionCode = 3040000L,
            size = 10.8f,
            downloads = "1M+", downloadsNumeric = 1_000_000L,
            iconUrl = "https://f-droid.org/repo/de.danoeh.antennapod/en-US/icon.png",
            category = "Entertainment",
            downloadUrl = "https://f-droid.org/repo/de.danoeh.antennapod_3040000.apk",
            addedDate = 1_706_000_000_000L,
            permissions = listOf("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.RECEIVE_BOOT_COMPLETED", "android.permission.WAKE_LOCK", "android.permission.POST_NOTIFICATIONS"),
            changelog = "• Redesigned episode list\n• Variable playback speed per podcast\n• Background sync improvements"
        ),
        AppInfo(
            id = "org.jellyfin.mobile",
            name = "Jellyfin",
            packageName = "org.jellyfin.mobile",
            developer = "Jellyfin Contributors",
            description = "The official Jellyfin Android client. Stream your personal media server — movies, TV shows, music, and photos — on any device. Fully open source with no subscriptions or cloud fees required.",
            shortDescription = "Stream your personal Jellyfin media server",
            version = "2.6.2", versionCode = 262L,
            size = 8.1f,
            downloads = "500K+", downloadsNumeric = 500_000L,
            iconUrl = "https://f-droid.org/repo/org.jellyfin.mobile/en-US/icon.png",
            category = "Entertainment",
            downloadUrl = "https://f-droid.org/repo/org.jellyfin.mobile_262.apk",
            addedDate = 1_704_000_000_000L,
            permissions = listOf("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.WAKE_LOCK", "android.permission.POST_NOTIFICATIONS"),
            changelog = "• Improved video player\n• Better offline downloads\n• Picture-in-picture support"
        ),
        // Communication
        AppInfo(
            id = "com.fsck.k9",
            name = "K-9 Mail",
            packageName = "com.fsck.k9",
            developer = "K-9 Dog Walkers",
            description = "K-9 Mail is a full-featured, open source email client for Android. Supports IMAP, POP3, SMTP, push email, multiple accounts, message threading, search, and OpenPGP encryption via OpenKeychain.",
            shortDescription = "Full-featured open source email client",
            version = "6.800", versionCode = 6800L,
            size = 14.3f,
            downloads = "1M+", downloadsNumeric = 1_000_000L,
            iconUrl = "https://f-droid.org/repo/com.fsck.k9/en-US/icon.png",
            category = "Communication",
            downloadUrl = "https://f-droid.org/repo/com.fsck.k9_6800.apk",
            addedDate = 1_680_000_000_000L,
            permissions = listOf("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.POST_NOTIFICATIONS", "android.permission.RECEIVE_BOOT_COMPLETED"),
            changelog = "• Unified inbox improvements\n• Better notification grouping\n• CalDAV integration preview"
        ),
        AppInfo(
            id = "eu.siacs.conversations",
            name = "Conversations",
            packageName = "eu.siacs.conversations",
            developer = "Alex Morgan",
            description = "Conversations is a Jabber/XMPP client for Android. It supports end-to-end encryption via OMEMO, OTR and OpenPGP, file and image sharing, voice messages, and group chats. Designed to be simple and elegant.",
            shortDescription = "Jabber/XMPP client with OMEMO encryption",
            version = "2.16.5", versionCode = 2165L,
            size = 6.7f,
            downloads = "200K+", downloadsNumeric = 200_000L,
            iconUrl = "https://f-droid.org/repo/eu.siacs.conversations/en-US/icon.png",
            category = "Communication",
            downloadUrl = "https://f-droid.org/repo/eu.siacs.conversations_2165.apk",
            addedDate = 1_695_000_000_000L,
            permissions = listOf("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.CAMERA", "android.permission.READ_CONTACTS", "android.permission.VIBRATE", "android.permission.POST_NOTIFICATIONS"),
            changelog = "• Improved message reactions\n• Better file transfer\n• UI polish"
        ),
        AppInfo(
            id = "im.vector.app",
            name = "Element",
            packageName = "im.vector.app",
            developer = "Element",
            description = "Element is a Matrix-based messaging app offering end-to-end encryption, voice and video calls, file sharing, and cross-platform synchronization. Own your data by self-hosting or choosing your server.",
            shortDescription = "Secure decentralized messaging with Matrix",
            version = "1.6.20", versionCode = 16200L,
            size = 42.5f,
            downloads = "500K+", downloadsNumeric = 500_000L,
            iconUrl = "https://f-droid.org/repo/im.vector.app/en-US/icon.png",
            category = "Communication",
            downloadUrl = "https://f-droid.org/repo/im.vector.app_16200.apk",
            addedDate = 1_700_000_000_000L,
            permissions = listOf("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.POST_NOTIFICATIONS"),
            changelog = "• Threads improvements\n• Rich text editor\n• Better voice call quality"
        ),
        AppInfo(
            id = "org.briarproject.briar.android",
            name = "Briar",
            packageName = "org.briarproject.briar.android",
            developer = "Briar Project",
            description = "Briar is a messaging app designed for activists, journalists, and anyone who needs a safe, easy way to communicate. Messages sync via Bluetooth, Wi-Fi, or Tor — even without internet access.",
            shortDescription = "Secure messaging over Tor, Bluetooth or Wi-Fi",
            version = "1.5.8", versionCode = 10508L,
            size = 8.4f,
            downloads = "100K+", downloadsNumeric = 100_000L,
            iconUrl = "https://f-droid.org/repo/org.briarproject.briar.android/en-US/icon.png",
            category = "Communication",
            downloadUrl = "https://f-droid.org/repo/org.briarproject.briar.android_10508.apk",
            addedDate = 1_698_000_000_000L,
            permissions = listOf("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.BLUETOOTH", "android.permission.CAMERA", "android.permission.POST_NOTIFICATIONS"),
            changelog = "• Improved Tor integration\n• New forum features\n• Bug fixes"
        ),
        // Productivity
        AppInfo(
            id = "net.gsantner.markor",
            name = "Markor",
            packageName = "net.gsantner.markor",
            developer = "Sam Porter",
            description = "Markor is a text editor and markdown viewer for Android. Edit Markdown, todo.txt, and other plain text files with a full-featured editor, live preview, document browser, and widget support.",
            shortDescription = "Markdown text editor and todo.txt manager",
            version = "2.12.3", versionCode = 133L,
            size = 5.2f,
            downloads = "500K+", downloadsNumeric = 500_000L,
            iconUrl = "https://f-droid.org/repo/net.gsantner.markor/en-US/icon.png",
            category = "Productivity",
            downloadUrl = "https://f-droid.org/repo/net.gsantner.markor_133.apk",
            addedDate = 1_705_000_000_000L,
            permissions = listOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.INTERNET"),
            changelog = "• New file format templates\n• Improved search\n• Better dark theme support"
        ),
        AppInfo(
            id = "com.nextcloud.client",
            name = "Nextcloud",
            packageName = "com.nextcloud.client",
            developer = "Nextcloud GmbH",
            description = "The official Nextcloud app. Access and sync your files, contacts, calendar, photos, and notes from your self-hosted or hosted Nextcloud server. Share files securely and collaborate with others.",
            shortDescription = "Self-hosted cloud storage and collaboration",
            version = "3.29.0", versionCode = 30290000L,
            size = 18.6f,
            downloads = "2M+", downloadsNumeric = 2_000_000L,
            iconUrl = "https://f-droid.org/repo/com.nextcloud.client/en-US/icon.png",
            category = "Productivity",
            downloadUrl = "https://f-droid.org/repo/com.nextcloud.client_30290000.apk",
            addedDate = 1_709_000_000_000L,
            permissions = listOf("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.CAMERA", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.POST_NOTIFICATIONS"),
            changelog = "• Improved offline sync\n• New photos viewer\n• Talk integration improvements"
        ),
        AppInfo(
            id = "com.nutomic.syncthingandroid",
            name = "Syncthing",
            packageName = "com.nutomic.syncthingandroid",
            developer = "Syncthing Foundation",
            description = "Syncthing synchronizes files between two or more devices in real time, safely protected from prying eyes. No central server required — your data stays on your devices.",
            shortDescription = "Peer-to-peer file sync without a cloud",
            version = "1.28.1", versionCode = 1281L,
            size = 22.0f,
            downloads = "500K+", downloadsNumeric = 500_000L,
            iconUrl = "https://f-droid.org/repo/com.nutomic.syncthingandroid/en-US/icon.png",
            category = "Productivity",
            downloadUrl = "https://f-droid.org/repo/com.nutomic.syncthingandroid_1281.apk",
            addedDate = 1_688_000_000_000L,
            permissions = listOf("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.RECEIVE_BOOT_COMPLETED", "android.permission.WAKE_LOCK", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"),
            changelog = "• Improved conflict resolution\n• Battery usage optimizations\n• Better Wi-Fi only mode"
        ),
        AppInfo(
            id = "at.bitfire.davdroid",
            name = "DAVx5",
            packageName = "at.bitfire.davdroid",
            developer = "bitfire web engineering",
            description = "DAVx5 is the all-in-one sync solution for your contacts, calendars, and tasks. Synchronize with any CalDAV/CardDAV server including Nextcloud, Fastmail, iCloud, and more.",
            shortDescription = "CalDAV/CardDAV sync for contacts and calendar",
            version = "4.4.2", versionCode = 404020L,
            size = 9.3f,
            downloads = "200K+", downloadsNumeric = 200_000L,
            iconUrl = "https://f-droid.org/repo/at.bitfire.davdroid/en-US/icon.png",
            category = "Productivity",
            downloadUrl = "https://f-droid.org/repo/at.bitfire.davdroid_404020.apk",
            addedDate = 1_690_000_000_000L,
            permissions = listOf("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"),
            changelog = "• Android 14 account support fixes\n• Improved sync reliability\n• Better error messages"
        ),
        AppInfo(
            id = "at.techbee.jtx",
            name = "jtx Board",
            packageName = "at.techbee.jtx",
            developer = "TechBee",
            description = "jtx Board is a free and open-source app for managing journals, notes, and tasks. It uses the iCalendar standard, syncs with DAVx5 and Nextcloud, and supports subtasks, attachments, and geo-location.",
            shortDescription = "Journal, notes and tasks via iCalendar",
            version = "2.09.00", versionCode = 20900L,
            size = 11.5f,
            downloads = "50K+", downloadsNumeric = 50_000L,
            iconUrl = "https://f-droid.org/repo/at.techbee.jtx/en-US/icon.png",
            category = "Productivity",
            downloadUrl = "https://f-droid.org/repo/at.techbee.jtx_20900.apk",
            addedDate = 1_703_000_000_000L,
            permissions = listOf("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR", "android.permission.CAMERA"),
            changelog = "• New board widget\n• Improved subtask handling\n• Sync stability fixes"
        ),
        // Navigation
        AppInfo(
            id = "app.organicmaps",
            name = "Organic Maps",
            packageName = "app.organicmaps",
            developer = "Organic Maps Team",
            description = "Organic Maps is a fast, detailed and privacy-focused offline maps app for hikers, cyclists and drivers. Based on OpenStreetMap data with no tracking, no ads, and no internet required for navigation.",
            shortDescription = "Offline maps powered by OpenStreetMap",
            version = "2024.10.25", versionCode = 202410252L,
            size = 31.0f,
            downloads = "1M+", downloadsNumeric = 1_000_000L,
            iconUrl = "https://f-droid.org/repo/app.organicmaps/en-US/icon.png",
            category = "Navigation",
            downloadUrl = "https://f-droid.org/repo/app.organicmaps_202410252.apk",
            addedDate = 1_707_000_000_000L,
            permissions = listOf("android.permission.INTERNET", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"),
            changelog = "• Updated OpenStreetMap data\n• Improved routing engine\n• Better POI search"
        ),
        AppInfo(
            id = "net.osmand",
            name = "OsmAnd",
            packageName = "net.osmand",
            developer = "OsmAnd BV",
            description = "OsmAnd is a maps and navigation application with access to free, worldwide and high-quality OpenStreetMap data. Supports offline maps, turn-by-turn navigation, hiking, cycling, and boat navigation.",
            shortDescription = "Offline maps and turn-by-turn navigation",
            version = "4.8.3", versionCode = 4830L,
            size = 28.6f,
            downloads = "2M+", downloadsNumeric = 2_000_000L,
            iconUrl = "https://f-droid.org/repo/net.osmand/en-US/icon.png",
            category = "Navigation",
            downloadUrl = "https://f-droid.org/repo/net.osmand_4830.apk",
            addedDate = 1_682_000_000_000L,
            permissions = listOf("android.permission.INTERNET", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.WAKE_LOCK"),
            changelog = "• New widgets panel\n• Improved vehicle routing\n• Faster map rendering"
        ),
        // Security
        AppInfo(
            id = "com.kunzisoft.keepass.libre",
            name = "KeePassDX",
            packageName = "com.kunzisoft.keepass.libre",
            developer = "Chris Lane",
            description = "KeePassDX is a secure password manager for Android. Open and edit KeePass databases, generate strong passwords, autofill credentials in apps and browsers, and protect your data with AES-256 encryption.",
            shortDescription = "Secure KeePass password manager",
            version = "4.0.8", versionCode = 40008L,
            size = 7.1f,
            downloads = "500K+", downloadsNumeric = 500_000L,
            iconUrl = "https://f-droid.org/repo/com.kunzisoft.keepass.libre/en-US/icon.png",
            category = "Security",
            downloadUrl = "https://f-droid.org/repo/com.kunzisoft.keepass.libre_40008.apk",
            addedDate = 1_702_000_000_000L,
            permissions = listOf("android.permission.INTERNET", "android.permission.CAMERA", "android.permission.USE_FINGERPRINT", "android.permission.USE_BIOMETRIC", "android.permission.READ_EXTERNAL_STORAGE"),
            changelog = "• Improved autofill performance\n• New entry templates\n• Better biometric unlock"
        ),
        AppInfo(
            id = "com.beemdevelopment.aegis",
            name = "Aegis Authenticator",
            packageName = "com.beemdevelopment.aegis",
            developer = "beem development",
            description = "Aegis Authenticator is a free, secure and open source two-factor authentication app. Supports TOTP and HOTP, encrypted vault backup, biometric unlock, icon pack, and import from Google Authenticator.",
            shortDescription = "Secure open source 2FA authenticator",
            version = "3.3", versionCode = 330L,
            size = 4.8f,
            downloads = "500K+", downloadsNumeric = 500_000L,
            iconUrl = "https://f-droid.org/repo/com.beemdevelopment.aegis/en-US/icon.png",
            category = "Security",
            downloadUrl = "https://f-droid.org/repo/com.beemdevelopment.aegis_330.apk",
            addedDate = 1_706_000_000_000L,
            permissions = listOf("android.permission.CAMERA", "android.permission.USE_BIOMETRIC", "android.permission.USE_FINGERPRINT", "android.permission.READ_EXTERNAL_STORAGE"),
            changelog = "• New search functionality\n• Improved backup encryption\n• Icon updates"
        ),
        // Tools
        AppInfo(
            id = "com.aurora.store",
            name = "Aurora Store",
            packageName = "com.aurora.store",
            developer = "Aurora OSS",
            description = "Aurora Store is an unofficial Google Play Store client. Download and update apps without a Google account, view app details, user reviews, and metadata — all with a clean Material You interface.",
            shortDescription = "Unofficial Google Play client without login",
            version = "4.5.2", versionCode = 46L,
            size = 9.0f,
            downloads = "2M+", downloadsNumeric = 2_000_000L,
            iconUrl = "https://f-droid.org/repo/com.aurora.store/en-US/icon.png",
            category = "Tools",
            downloadUrl = "https://f-droid.org/repo/com.aurora.store_46.apk",
            addedDate = 1_709_000_000_000L,
            permissions = listOf("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.REQUEST_INSTALL_PACKAGES", "android.permission.REQUEST_DELETE_PACKAGES"),
            changelog = "• Fix anonymous session issues\n• Improved update detection\n• Material You polish"
        ),
        AppInfo(
            id = "com.termux",
            name = "Termux",
            packageName = "com.termux",
            developer = "Termux",
            description = "Termux is an Android terminal emulator and Linux environment. Install and use packages from a large apt repository: Python, Node.js, Git, SSH, and more. Run scripts, develop code, and access local storage.",
            shortDescription = "Android terminal emulator and Linux environment",
            version = "0.118.1", versionCode = 118L,
            size = 15.2f,
            downloads = "2M+", downloadsNumeric = 2_000_000L,
            iconUrl = "https://f-droid.org/repo/com.termux/en-US/icon.png",
            category = "Tools",
            downloadUrl = "https://f-droid.org/repo/com.termux_118.apk",
            addedDate = 1_683_000_000_000L,
            permissions = listOf("android.permission.INTERNET", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.VIBRATE"),
            changelog = "• Package repository updates\n• Bug fixes\n• Android 14 support"
        ),
        AppInfo(
            id = "net.sourceforge.opencamera",
            name = "Open Camera",
            packageName = "net.sourceforge.opencamera",
            developer = "Jordan Reed",
            description = "Open Camera is an advanced, fully featured camera app. Supports manual controls (ISO, exposure, white balance), RAW capture, HDR, gyroscope stabilization, time-lapse, and remote control via volume buttons.",
            shortDescription = "Advanced camera with manual controls and RAW",
            version = "1.52.3", versionCode = 52L,
            size = 5.7f,
            downloads = "1M+", downloadsNumeric = 1_000_000L,
            iconUrl = "https://f-droid.org/repo/net.sourceforge.opencamera/en-US/icon.png",
            category = "Tools",
            downloadUrl = "https://f-droid.org/repo/net.sourceforge.opencamera_52.apk",
            addedDate = 1_685_000_000_000L,
            permissions = listOf("android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION"),
            changelog = "• Android 14 compatibility\n• Improved focus modes\n• UI tweaks"
        ),
        AppInfo(
            id = "org.fossify.gallery",
            name = "Fossify Gallery",
            packageName = "org.fossify.gallery",
            developer = "Fossify",
            description = "Fossify Gallery is a clean and privacy-respecting photo and video gallery. No ads, no tracking, no internet permission. Supports album management, sorting, filtering, GIF playback, and basic editing.",
            shortDescription = "Privacy-first photo and video gallery",
            version = "1.1.4", versionCode = 14L,
            size = 8.3f,
            downloads = "200K+", downloadsNumeric = 200_000L,
            iconUrl = "https://f-droid.org/repo/org.fossify.gallery/en-US/icon.png",
            category = "Tools",
            downloadUrl = "https://f-droid.org/repo/org.fossify.gallery_14.apk",
            addedDate = 1_708_000_000_000L,
            permissions = listOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.MANAGE_MEDIA"),
            changelog = "• New sorting options\n• Improved GIF support\n• Bug fixes"
        ),
        AppInfo(
            id = "org.fossify.filemanager",
            name = "Fossify File Manager",
            packageName = "org.fossify.filemanager",
            developer = "Fossify",
            description = "Fossify File Manager is a straightforward, privacy-respecting file manager. Browse internal storage, SD cards, and connected devices. Compress, extract, copy, move, and share files without any ads or tracking.",
            shortDescription = "Simple privacy-first file manager",
            version = "1.1.0", versionCode = 11L,
            size = 4.4f,
            downloads = "100K+", downloadsNumeric = 100_000L,
            iconUrl = "https://f-droid.org/repo/org.fossify.filemanager/en-US/icon.png",
            category = "Tools",
            downloadUrl = "https://f-droid.org/repo/org.fossify.filemanager_11.apk",
            addedDate = 1_707_000_000_000L,
            permissions = listOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"),
            changelog = "• Improved archive support\n• Network share improvements\n• Performance fixes"
        ),
        AppInfo(
            id = "org.kde.kdeconnect_tp",
            name = "KDE Connect",
            packageName = "org.kde.kdeconnect_tp",
            developer = "KDE",
            description = "KDE Connect integrates your Android device with your Linux, Windows, or macOS desktop. Share files, control media playback, get phone notifications on your PC, and use your phone as a remote control or touchpad.",
            shortDescription = "Connect Android to your desktop computer",
            version = "1.31.1", versionCode = 131L,
            size = 12.4f,
            downloads = "1M+", downloadsNumeric = 1_000_000L,
            iconUrl = "https://f-droid.org/repo/org.kde.kdeconnect_tp/en-US/icon.png",
            category = "Tools",
            downloadUrl = "https://f-droid.org/repo/org.kde.kdeconnect_tp_131.apk",
            addedDate = 1_686_000_000_000L,
            permissions = listOf("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE", "android.permission.RECEIVE_BOOT_COMPLETED", "android.permission.POST_NOTIFICATIONS"),
            changelog = "• Remote desktop improvements\n• Better clipboard sync\n• Android 14 fixes"
        ),
        AppInfo(
            id = "org.fdroid.fdroid",
            name = "F-Droid",
            packageName = "org.fdroid.fdroid",
            developer = "F-Droid Limited",
            description = "F-Droid is an installable catalogue of free and open source software for Android. Browse, install, and keep track of updates. All apps are verified to be free software with no proprietary components or tracking.",
            shortDescription = "Open source app catalogue and installer",
            version = "1.23.2", versionCode = 1023052L,
            size = 11.0f,
            downloads = "5M+", downloadsNumeric = 5_000_000L,
            iconUrl = "https://f-droid.org/repo/org.fdroid.fdroid/en-US/icon.png",
            category = "Tools",
            downloadUrl = "https://f-droid.org/repo/org.fdroid.fdroid_1023052.apk",
            addedDate = 1_680_000_000_000L,
            permissions = listOf("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.REQUEST_INSTALL_PACKAGES", "android.permission.REQUEST_DELETE_PACKAGES", "android.permission.WRITE_EXTERNAL_STORAGE"),
            changelog = "• Improved repo sync\n• Better update notifications\n• Android 14 support"
        ),
        // Internet
        AppInfo(
            id = "com.nononsenseapps.feeder",
            name = "Feeder",
            packageName = "com.nononsenseapps.feeder",
            developer = "NoNonsense Apps",
            description = "Feeder is a fully free and open source RSS/Atom reader with no ads or tracking. Read your news feeds offline, sync with Nextcloud News or FreshRSS, and enjoy a clean reading experience without JavaScript.",
            shortDescription = "Ad-free RSS and Atom news reader",
            version = "2.7.2", versionCode = 2072L,
            size = 7.6f,
            downloads = "200K+", downloadsNumeric = 200_000L,
            iconUrl = "https://f-droid.org/repo/com.nononsenseapps.feeder/en-US/icon.png",
            category = "Internet",
            downloadUrl = "https://f-droid.org/repo/com.nononsenseapps.feeder_2072.apk",
            addedDate = 1_704_000_000_000L,
            permissions = listOf("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.RECEIVE_BOOT_COMPLETED", "android.permission.POST_NOTIFICATIONS"),
            changelog = "• New article reader mode\n• Improved sync\n• Stability fixes"
        ),
        AppInfo(
            id = "org.mozilla.fenix",
            name = "Firefox",
            packageName = "org.mozilla.fenix",
            developer = "Mozilla",
            description = "Firefox for Android is a fast, private and customizable web browser. Block ad trackers, protect your privacy with Enhanced Tracking Protection, sync tabs and bookmarks across devices, and extend with add-ons.",
            shortDescription = "Fast, private browser by Mozilla",
            version = "133.0", versionCode = 2016733004L,
            size = 78.0f,
            downloads = "5M+", downloadsNumeric = 5_000_000L,
            iconUrl = "https://f-droid.org/repo/org.mozilla.fenix/en-US/icon.png",
            category = "Internet",
            downloadUrl = "https://f-droid.org/repo/org.mozilla.fenix_2016733004.apk",
            addedDate = 1_709_000_000_000L,
            permissions = listOf("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.POST_NOTIFICATIONS"),
            changelog = "• Improved translation feature\n• PDF viewer enhancements\n• Performance improvements"
        ),
        AppInfo(
            id = "net.mullvad.mullvadvpn",
            name = "Mullvad VPN",
            packageName = "net.mullvad.mullvadvpn",
            developer = "Mullvad VPN AB",
            description = "Mullvad is a fast, trustworthy and easy-to-use VPN. Open source Android client with WireGuard and OpenVPN support, multihop, DAITA, and DNS content blocking. Your IP is hidden and no logs are kept.",
            shortDescription = "Fast, trustworthy open source VPN",
            version = "2024.9", versionCode = 20240900L,
            size = 24.1f,
            downloads = "500K+", downloadsNumeric = 500_000L,
            iconUrl = "https://f-droid.org/repo/net.mullvad.mullvadvpn/en-US/icon.png",
            category = "Internet",
            downloadUrl = "https://f-droid.org/repo/net.mullvad.mullvadvpn_20240900.apk",
            addedDate = 1_710_000_000_000L,
            permissions = listOf("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.FOREGROUND_SERVICE"),
            changelog = "• DAITA (traffic analysis defence)\n• Improved multihop\n• Better connection stability"
        )
    )

    /**
     * Hard-coded rather than derived from apps, so its order is fixed and does not follow list
     * order. An entry given a category name that is not here still shows up in getAppsByCategory
     * and getRelatedApps for that exact string, but never in this list. Renaming a category
     * therefore means changing it both here and in every matching entry.
     */
    override val categories: List<String> = listOf(
        "Entertainment", "Communication", "Productivity", "Navigation", "Security", "Tools", "Internet"
    )

    /**
     * Returns a fixed selection of five entries picked by id, not by any ranking, so download
     * counts and added dates have no effect on it.
     */
    override suspend fun getFeaturedApps(): List<AppInfo> {
        // Suspends for 300 ms without blocking the calling thread. As with every delay in this
        // class, if the caller's coroutine is cancelled during the wait, delay throws
        // CancellationException and no result is returned.
        delay(300L)
        // Output order is the order of these lookups, not list order, so the first entry in the
        // list comes first, then the second. Each lookup uses first, which throws
        // NoSuchElementException when no id matches. Removing or renaming any of these five
        // entries in apps therefore makes this whole call fail instead of returning four entries.
        return listOf(
            apps.first { it.id == "org.videolan.vlc" },
            apps.first { it.id == "org.schabi.newpipe" },
            apps.first { it.id == "app.organicmaps" },
            apps.first { it.id == "com.beemdevelopment.aegis" },
            apps.first { it.id == "net.gsantner.markor" }
        )
    }

    /**
     * Returns the entire catalogue, all 27 entries, ranked from most to least downloaded. It has
     * no limit argument, unlike the other ranked queries.
     */
    override suspend fun getTrendingApps(): List<AppInfo> {
        // Waits 300 ms before ranking, the same as getFeaturedApps and longer than the filtered
        // queries.
        delay(300L)
        // Sorts a new list and leaves apps in its order. Three entries share 5_000_000L. The sort
        // is stable, so they keep their list order: the first entry in the list, then the two
        // later ones in the order they appear. After them come the 3_000_000L entry and then the
        // 2_000_000L group. Changing downloadsNumeric on any entry can reorder this result.
        return apps.sortedByDescending { it.downloadsNumeric }
    }

    /**
     * Returns every entry whose category equals the argument, in list order. For example,
     * "Navigation" gives two entries and "Tools" gives seven.
     */
    override suspend fun getAppsByCategory(category: String): List<AppInfo> {
        // Waits 200 ms, the same as the other filtered and limited queries.
        delay(200L)
        // Uses plain ==, so matching is case-sensitive and exact: "tools" or "Tools " returns an
        // empty list, not an error. A category string that no entry uses also returns an empty
        // list.
        return apps.filter { it.category == category }
    }

    /**
     * Case-insensitive substring search over four text fields of each entry. Results keep list
     * order and have no relevance ranking.
     */
    override suspend fun searchApps(query: String): List<AppInfo> {
        // Waits 200 ms before scanning all 27 entries.
        delay(200L)
        // An empty query matches every entry, because any string contains the empty string, so ""
        // returns the whole catalogue in list order. The query is not trimmed, so surrounding
        // spaces must also match.
        return apps.filter {
            // Only name, developer, category and shortDescription are searched. Text found only in
            // description, packageName, id or changelog does not match. Because category is
            // searched, "tool" matches the seven entries with category "Tools" regardless of case,
            // plus any entry whose other three fields contain "tool". The checks stop at the first
            // field that matches.
            it.name.contains(query, ignoreCase = true) ||
                    it.developer.contains(query, ignoreCase = true) ||
                    it.category.contains(query, ignoreCase = true) ||
                    it.shortDescription.contains(query, ignoreCase = true)
        }
    }

    /**
     * Looks up a single entry by id and returns null when none matches. Because ids in apps are
     * unique, the first match is the only possible match.
     */
    override suspend fun getAppDetail(id: String): AppInfo? {
        // The shortest wait in the class, 100 ms.
        delay(100L)
        // Compares the id exactly and case-sensitively, so passing a packageName works only
        // because each entry's id equals its packageName. An unknown or empty id returns null
        // rather than throwing, unlike the lookups in getFeaturedApps.
        return apps.firstOrNull { it.id == id }
    }

    /**
     * Ranks by downloadsNumeric, exactly as getMostDownloadedApps does, then keeps the first limit
     * entries. No other field of an entry is read, so for the same limit both methods return the
     * same list in the same order.
     */
    override suspend fun getTopRatedApps(limit: Int): List<AppInfo> {
        // Waits 200 ms before sorting.
        delay(200L)
        // take(limit) returns at most limit entries. A limit of 0 gives an empty list, a limit
        // above 27 gives all 27 entries, and a negative limit makes take throw
        // IllegalArgumentException. With limit 3, the result is the three 5_000_000L entries in
        // list order, because the sort is stable.
        return apps.sortedByDescending { it.downloadsNumeric }.take(limit)
    }

    /**
     * Returns the limit most-downloaded entries in descending order of downloadsNumeric.
     */
    override suspend fun getMostDownloadedApps(limit: Int): List<AppInfo> {
        // Waits 200 ms, the same as getTopRatedApps.
        delay(200L)
        // Same ranking as getTrendingApps but cut to limit entries. With limit 4, the result is
        // the three 5_000_000L entries followed by the single 3_000_000L entry. A negative limit
        // throws from take, and a limit above 27 returns the whole ranking.
        return apps.sortedByDescending { it.downloadsNumeric }.take(limit)
    }

    /**
     * Returns the limit entries with the largest addedDate, newest first. addedDate is compared
     * only as a Long and is not turned into a calendar value.
     */
    override suspend fun getRecentlyAddedApps(limit: Int): List<AppInfo> {
        // Waits 200 ms before sorting by addedDate.
        delay(200L)
        // Two entries share the largest value, 1_710_000_000_000L, so with limit 2 the stable sort
        // returns the first entry in the list, then the last one. The next three entries share
        // 1_709_000_000_000L and follow in list order. As in the other limited queries, a negative
        // limit throws and a limit above 27 returns all entries.
        return apps.sortedByDescending { it.addedDate }.take(limit)
    }

    /**
     * Returns up to four other entries from the same category, so a detail view can show entries
     * related to the one being viewed. The category and id are passed separately, and the method
     * does not check that they belong to the same entry.
     */
    override suspend fun getRelatedApps(category: String, excludeId: String): List<AppInfo> {
        // Waits 200 ms before filtering.
        delay(200L)
        // Filters first and then takes four, so the result keeps list order and is never longer
        // than four. For "Tools", excluding one of its seven entries leaves six, and the first
        // four of those are returned. For "Navigation", excluding one of its two entries leaves
        // one. An excludeId that matches nothing excludes nothing, and a category string that
        // matches nothing gives an empty list.
        return apps.filter { it.category == category && it.id != excludeId }.take(4)
    }

    /**
     * Returns the backing list itself on every read, with no delay and without suspending. This
     * makes it the only member that exposes the catalogue in its original order, and it always
     * returns the same list instance.
     */
    override val allApps: List<AppInfo>
        get() = apps
}
