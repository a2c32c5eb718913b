package com.norvino.smartboxbeneficiary.api.infrastructure

import com.norvino.smartboxbeneficiary.api.infrastructure.interceptors.AuthRetryInterceptor
import com.norvino.smartboxbeneficiary.api.infrastructure.interceptors.BedBanksInterceptor
import com.norvino.smartboxbeneficiary.api.infrastructure.interceptors.PerformanceInterceptor
import com.norvino.smartboxbeneficiary.api.infrastructure.interceptors.UserAgentInterceptor
import com.norvino.smartboxbeneficiary.network.interceptors.PassThroughInterceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Provides a means to communicate with a remote server over HTTP.
 */
open class ApiClient(val baseUrl: String) {
    /**
     * Held in the companion, so every ApiClient shares one OkHttpClient, its connection pool and
     * these defaults.
     */
    companion object {
        protected val contentTypeHeaderName: String = "Content-Type"
        protected val acceptHeaderName: String = "Accept"
        protected val jsonMediaType: String = "application/json"
        protected val multipartMediaType: String = "multipart/form-data"
        protected val xmlMediaType: String = "application/xml"


        /**
         * Interceptors run in the order added: AuthRetryInterceptor sees each request first and
         * its response last. Connect, write and read each time out after 30 seconds.
         */
        val httpClient: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(AuthRetryInterceptor())
            .addInterceptor(UserAgentInterceptor())
            .addInterceptor(PerformanceInterceptor())
            .addInterceptor(PassThroughInterceptor())
            .addInterceptor(BedBanksInterceptor())
            .build()

        /**
         * A var, so reassigning it changes the defaults for every client at once.
         */
        var defaultHeaders: Map<String, String> = mapOf(
            contentTypeHeaderName to ApiClient.jsonMediaType,
            ApiClient.acceptHeaderName to jsonMediaType
        )

        /**
         * Null until assigned.
         */
        var defaultAuth: AuthRetryInterceptor.UnauthorizedHandler? = null
    }
}
