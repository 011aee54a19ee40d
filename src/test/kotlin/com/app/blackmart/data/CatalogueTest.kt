package com.app.blackmart.data

import com.app.blackmart.AppContainer
import com.app.blackmart.TestBackend
import com.app.blackmart.contextWithApiBaseUrl
import com.app.blackmart.data.repository.RetrofitAppRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CatalogueTest {
    init { TestBackend.start() }

    @Test
    fun backendServesTheCatalogue() = runBlocking {
        AppContainer.init(contextWithApiBaseUrl("http://127.0.0.1:8080/"))
        val repo = AppContainer.repository as RetrofitAppRepository
        AppContainer.fetchCatalogue()
        assertFalse(AppContainer.isOffline.value)
        assertEquals(listOf("All", "Entertainment", "Internet", "Productivity", "Tools"), AppContainer.categories.value)
        assertEquals(9, repo.allApps.size)
        assertEquals(setOf("org.example.notes", "org.example.filemanager", "org.example.browser", "org.example.musicplayer"),
            repo.getFeaturedApps().map { it.id }.toSet())
        assertEquals("org.example.browser", repo.getTrendingApps().first().id)
        assertEquals(9, repo.getAppsByCategory("All").size)
        assertEquals(listOf("Abacus Lite", "Burrow Files", "Lumen Torch"), repo.getAppsByCategory("Tools").map { it.name })
        assertEquals(setOf("org.example.notes", "org.example.podcasts"), repo.searchApps("NOTE").map { it.id }.toSet())
        val notes = repo.getAppDetail("org.example.notes")!!
        assertEquals("Inkwell Notes", notes.name)
        assertTrue(notes.apkUrl.endsWith("/apk/org.example.notes.apk"))
        assertNull(repo.getAppDetail("no.such.app"))
        assertEquals(listOf("org.example.calculator", "org.example.notes"), repo.getRecentlyAddedApps(2).map { it.id })
        assertEquals(listOf("org.example.tasks"), repo.getRelatedApps("Productivity", "org.example.notes").map { it.id })
        assertEquals(2L, repo.getLatestRelease()!!.versionCode)
    }

    @Test
    fun unreachableBackendKeepsTheLastCatalogue() = runBlocking {
        AppContainer.init(contextWithApiBaseUrl("http://127.0.0.1:9/"))
        AppContainer.fetchCatalogue()
        assertTrue(AppContainer.isOffline.value)
        assertTrue(AppContainer.repository.allApps.isEmpty())
        assertTrue(AppContainer.repository.getFeaturedApps().isEmpty())

        // One successful fetch fills the cache; the next start without a backend reads it.
        forgetContainer()
        AppContainer.init(contextWithApiBaseUrl("http://127.0.0.1:8080/"))
        AppContainer.fetchCatalogue()
        forgetContainer()
        AppContainer.init(contextWithApiBaseUrl("http://127.0.0.1:9/"))
        AppContainer.fetchCatalogue()
        assertTrue(AppContainer.isOffline.value)
        assertEquals(9, AppContainer.repository.allApps.size)
        assertEquals("Tools", AppContainer.categories.value.last())
    }

    /** AppContainer sets itself up once per application; a new start is a new application. */
    private fun forgetContainer() {
        AppContainer::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(AppContainer, null)
    }
}
