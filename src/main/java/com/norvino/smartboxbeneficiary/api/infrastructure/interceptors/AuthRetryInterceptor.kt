package com.norvino.smartboxbeneficiary.api.infrastructure.interceptors

import com.norvino.smartboxbeneficiary.api.infrastructure.ApiClient
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Reactive auth interceptor:
 * - Attempts the request once.
 * - On 401: invokes a pluggable UnauthorizedHandler, if one is set, and returns its response.
 */
class AuthRetryInterceptor : Interceptor {

    interface UnauthorizedHandler {
        @Throws(IOException::class)
        fun handle(chain: Interceptor.Chain, originalResponse: Response): Response
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        // First attempt
        val firstResponse = chain.proceed(original.newBuilder().build())
        // Only 401 goes further; every other response, including other errors, is returned as is.
        if (firstResponse.code != 401) return firstResponse

        // No handler configured -> just return 401
        val handler = ApiClient.defaultAuth ?: return firstResponse

        // The handler receives the still-open 401 response and decides what is returned.
        return handler.handle(chain, firstResponse)
    }
}
