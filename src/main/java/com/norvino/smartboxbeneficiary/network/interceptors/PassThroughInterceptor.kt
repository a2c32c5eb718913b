package com.norvino.smartboxbeneficiary.network.interceptors

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Pass through interceptor is the interceptor attached to the network clients
 * It passes every request on unchanged
 */
class PassThroughInterceptor : Interceptor{
    override fun intercept(chain: Interceptor.Chain): Response {
        // Hands the request on exactly as received, so the response is unmodified too.
        return chain.proceed(chain.request())
    }
}
