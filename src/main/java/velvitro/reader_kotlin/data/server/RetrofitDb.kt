/*
 * Rebuilds the Retrofit service lazily. Each read of service compares the current URL and timeout
 * with the pair it was built for, and builds again only when they differ.
 */
package velvitro.reader_kotlin.data.server

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import velvitro.reader.utils.AppPreferences

/**
 * Holds the service for the library URL and timeout stored now; it is built again when either
 * setting changes.
 */
class RetrofitDb(private val preferences: AppPreferences) {

    private var builtFor: Pair<String, Int>? = null
    private lateinit var builtService: RetrofitService

    val service: RetrofitService
        /**
         * Synchronized so concurrent reads cannot build twice or see builtFor and builtService out
         * of step.
         */
        @Synchronized get() {
            // Trailing slashes are trimmed and one added back, since Retrofit requires a base URL
            // ending in "/". Both "…/api//" and "…/api" become "…/api/".
            val settings = Pair(preferences.libraryUrl.trimEnd('/') + "/", preferences.timeoutMillis)
            if (settings != builtFor) {
                val client = OkHttpClient.Builder()
                    .callTimeout(settings.second.toLong(), TimeUnit.MILLISECONDS)
                    .build()
                builtService = Retrofit.Builder()
                    .baseUrl(settings.first)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RetrofitService::class.java)
                builtFor = settings
            }
            return builtService
        }
}
