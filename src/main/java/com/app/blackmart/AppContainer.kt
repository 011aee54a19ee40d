/*
 * Builds the shared services once and publishes catalogue state for the view models. init picks
 * the repository: a Retrofit service when the api_base_url resource is non-blank, otherwise the
 * mock. fetchCatalogue then loads a backend catalogue through the cache and updates the categories
 * and isOffline flows that screens collect. init must run before anything reads repository,
 * tracker or settingsManager. Those properties are lateinit and throw until they are set.
 */
package com.app.blackmart

import android.content.Context
import com.app.blackmart.data.AppCacheManager
import com.app.blackmart.data.DownloadQueueManager
import com.app.blackmart.data.InstalledAppsTracker
import com.app.blackmart.data.SettingsManager
import com.app.blackmart.data.remote.BlackmartApiService
import com.app.blackmart.data.repository.AppRepository
import com.app.blackmart.data.repository.MockAppRepository
import com.app.blackmart.data.repository.RetrofitAppRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * What the view models share, set up once per application by [init]. The backend is the string
 * resource api_base_url; a blank one means the built-in catalogue.
 */
object AppContainer {
    private var appContext: Context? = null

    lateinit var repository: AppRepository
        private set
    lateinit var tracker: InstalledAppsTracker
        private set
    lateinit var settingsManager: SettingsManager
        private set
    private lateinit var cache: AppCacheManager
    val downloadQueue = DownloadQueueManager
    var apiService: BlackmartApiService? = null
        private set

    private val _categories = MutableStateFlow<List<String>>(emptyList())
    val categories: StateFlow<List<String>> = _categories.asStateFlow()
    private val _isOffline = MutableStateFlow(false)
    val isOffline: StateFlow<Boolean> = _isOffline.asStateFlow()

    fun init(context: Context) {
        val app = context.applicationContext
        // A second call with the same application context returns here, so the services and flows
        // are built only once per process.
        if (appContext === app) return
        appContext = app
        settingsManager = SettingsManager(app)
        tracker = InstalledAppsTracker(app)
        cache = AppCacheManager(app)
        val baseUrl = context.getString(R.string.api_base_url)
        apiService = baseUrl.takeIf { it.isNotBlank() }?.let {
            Retrofit.Builder().baseUrl(it)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(BlackmartApiService::class.java)
        }
        repository = apiService?.let { RetrofitAppRepository(it) } ?: MockAppRepository()
        // Seeds categories with whatever the chosen repository holds before any fetch; for a
        // backend, fetchCatalogue overwrites it later.
        _categories.value = repository.categories
        _isOffline.value = false
    }

    /** The first catalogue fetch: fills the backend repository (or its offline cache) before screens read it. */
    suspend fun fetchCatalogue() {
        // With the mock repository this returns at once, leaving categories and isOffline as init
        // set them.
        val backend = repository as? RetrofitAppRepository ?: return
        // fetchAll's Boolean is stored inverted, so false from fetchAll makes isOffline true.
        _isOffline.value = !backend.fetchAll(cache)
        _categories.value = backend.categories
    }
}
