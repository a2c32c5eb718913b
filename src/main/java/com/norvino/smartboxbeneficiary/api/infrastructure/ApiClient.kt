/*
 * Sends JSON HTTP requests synchronously through one OkHttp client shared by every instance, and
 * maps each reply to an ApiResponse subclass. request() joins baseUrl with a RequestConfig's path
 * and query, serialises the body with Serializer.moshi, and lays the config's headers over
 * defaultHeaders. execute() unwraps request() and throws on anything but a 2xx. The companion's
 * client, headers and handler are global, so changing them affects every instance.
 */
package com.norvino.smartboxbeneficiary.api.infrastructure

import com.norvino.smartboxbeneficiary.api.infrastructure.interceptors.AuthRetryInterceptor
import com.norvino.smartboxbeneficiary.api.infrastructure.interceptors.BedBanksInterceptor
import com.norvino.smartboxbeneficiary.api.infrastructure.interceptors.PerformanceInterceptor
import com.norvino.smartboxbeneficiary.api.infrastructure.interceptors.UserAgentInterceptor
import com.norvino.smartboxbeneficiary.network.interceptors.PassThroughInterceptor
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

/**
 * Provides a means to communicate with a remote server over HTTP.
 */
open class ApiClient(val baseUrl: String) {
    companion object {
        protected val contentTypeHeaderName: String = "Content-Type"
        protected val acceptHeaderName: String = "Accept"
        protected val jsonMediaType: String = "application/json"
        protected val multipartMediaType: String = "multipart/form-data"
        protected val xmlMediaType: String = "application/xml"


        /**
         * OkHttp runs application interceptors in the order they are added, so
         * AuthRetryInterceptor sees each request first and its response last. Connect, write and
         * read each time out after 30 seconds.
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
         * Replacing this map changes the headers of every later request from any instance. A
         * RequestConfig header with the same key wins, because it is merged after these.
         */
        var defaultHeaders: Map<String, String> = mapOf(
            contentTypeHeaderName to ApiClient.jsonMediaType,
            ApiClient.acceptHeaderName to jsonMediaType
        )

        /**
         * Null until addInterceptor sets it; only the last handler set is kept.
         */
        var defaultAuth: AuthRetryInterceptor.UnauthorizedHandler? = null

        /**
         * Held while the session is renewed after a 401, so only one request renews it.
         */
        val lock = Any()

        /**
         * Sets the handler AuthRetryInterceptor hands every 401 to.
         */
        fun addInterceptor(handler: AuthRetryInterceptor.UnauthorizedHandler) {
            defaultAuth = handler
        }
    }

    /**
     * Query parameters for a RequestConfig; null values are left out.
     */
    protected fun query(vararg parameters: Pair<String, Any?>): Map<String, List<String>> =
        parameters.mapNotNull { (name, value) -> value?.let { name to listOf(it.toString()) } }.toMap()

    /**
     * Sends [body] (if any) as JSON to [baseUrl] + the config's path and reads a 2xx body as
     * [responseType]; a null type, or an empty body, gives a null body.
     */
    protected fun <T> request(requestConfig: RequestConfig, body: Any?, responseType: Class<T>?): ApiResponse<T?> {
        val url = baseUrl.toHttpUrl().newBuilder()
            .addPathSegments(requestConfig.path.trimStart('/'))
            .apply { requestConfig.query.forEach { (name, values) -> values.forEach { addQueryParameter(name, it) } } }
            .build()
        // The adapter is picked from the body's runtime class, so the type arguments of a generic
        // body are not available to it.
        val jsonBody = body?.let {
            @Suppress("UNCHECKED_CAST")
            val adapter = Serializer.moshi.adapter(it.javaClass as Class<Any>)
            adapter.toJson(it).toRequestBody(jsonMediaType.toMediaType())
        }
        // OkHttp requires POST, PUT and PATCH to carry a body, so a null body becomes this empty
        // one with no content type. DELETE accepts null as is.
        val emptyBody = ByteArray(0).toRequestBody(null)
        val builder = Request.Builder().url(url)
        when (requestConfig.method) {
            HttpMethod.DELETE -> builder.delete(jsonBody)
            HttpMethod.GET -> builder.get()
            HttpMethod.HEAD -> builder.head()
            HttpMethod.PATCH -> builder.patch(jsonBody ?: emptyBody)
            HttpMethod.PUT -> builder.put(jsonBody ?: emptyBody)
            HttpMethod.POST -> builder.post(jsonBody ?: emptyBody)
            HttpMethod.OPTIONS -> builder.method("OPTIONS", null)
        }
        (defaultHeaders + requestConfig.headers).forEach { (name, value) -> builder.header(name, value) }

        // The call blocks the calling thread. use closes the response on every path, and the body
        // is read in full before the status is checked so that error results can carry it.
        httpClient.newCall(builder.build()).execute().use { response ->
            val headers = response.headers.toMultimap()
            val text = response.body?.string()
            // Checks run in order: 1xx, then OkHttp's 2xx test, then OkHttp's redirect codes, then
            // 4xx. Anything else, including a 3xx that OkHttp does not count as a redirect (such
            // as 304), becomes a ServerErrorResponse with the body text as both message and body.
            return when {
                response.isInformational -> InformationalResponse(response.message, response.code, headers)
                response.isSuccessful -> SuccessResponse(
                    if (responseType == null || text.isNullOrEmpty()) null else Serializer.moshi.adapter(responseType).fromJson(text),
                    response.code, headers)
                response.isRedirect -> RedirectionResponse(response.code, headers)
                response.isClientError -> ClientErrorResponse(text, response.code, headers)
                else -> ServerErrorResponse(text, text, response.code, headers)
            }
        }
    }

    /**
     * The 2xx body of [request]; a 4xx throws ClientException and anything else ServerException,
     * each with the raw response body as its message.
     */
    protected fun <T> execute(requestConfig: RequestConfig, body: Any?, responseType: Class<T>?): T? =
        when (val response = request(requestConfig, body, responseType)) {
            is SuccessResponse -> response.body
            is ClientErrorResponse -> throw ClientException(response.body as String?, response.statusCode)
            is ServerErrorResponse -> throw ServerException(response.message, response.statusCode)
            else -> throw ServerException(null, -1)
        }
}
