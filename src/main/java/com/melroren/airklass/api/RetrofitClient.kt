/*
 * Builds the Retrofit ApiService lazily and rebuilds it whenever AirKlassHelper reports a base URL
 * different from the cached one. Every service built shares one OkHttp client, so the auth
 * interceptor reads the token on each request, not once per build.
 */
package com.melroren.airklass.api

import com.melroren.airklass.model.AirKlassHelper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds the Retrofit ApiService. The base URL is AirKlassHelper's apiBaseUrl as it is when the
 * service is asked for; a changed URL builds a new service. The stored access token, when there
 * is one, goes with every request as a Bearer Authorization header.
 */
class RetrofitClient private constructor() {
    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val accessToken = AirKlassHelper.getAccessToken()
            // With no stored token the request goes out unchanged; otherwise the token passes
            // through encodeUrl before it becomes the header value.
            val request = if (accessToken == null) chain.request() else chain.request().newBuilder()
                .header("Authorization", "Bearer " + AirKlassHelper.getInstance().encodeUrl(accessToken))
                .build()
            chain.proceed(request)
        }
        .build()

    private var baseUrl: String? = null
    private var service: ApiService? = null

    /**
     * Synchronized so that two threads seeing a changed URL cannot both build a service and race
     * on baseUrl and service.
     */
    @Synchronized
    fun apiCall(): ApiService {
        val url = AirKlassHelper.getInstance().apiBaseUrl
        val current = service
        // Kotlin == is equals, so an equal URL string reuses the cached service.
        if (current != null && url == baseUrl) return current
        // Retrofit rejects a base URL whose path does not end in a slash, so apiBaseUrl must end
        // with one.
        return Retrofit.Builder()
            .baseUrl(url)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
            .also {
                // Stored only after a successful build, so a URL that fails to build leaves the
                // old cache in place and is tried again on the next call.
                baseUrl = url
                service = it
            }
    }

    /**
     * Same result as apiCall, in property form for Kotlin callers.
     */
    val apiService: ApiService
        get() = apiCall()

    companion object {
        // One instance made with the class, so all callers share the cached service and the
        // interceptor.
        private val instance = RetrofitClient()

        @JvmStatic
        fun getInstance(): RetrofitClient = instance

        // Returns the same instance as getInstance, only without the JvmStatic form.
        fun getInstance2(): RetrofitClient = instance
    }
}
