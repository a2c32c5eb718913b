package com.norvino.smartboxbeneficiary.api.infrastructure

/**
 * Represents configuration for an HTTP request.
 *
 * @property method HTTP request method.
 * @property path URL path.
 * @property headers A key-value map of HTTP headers for the request.
 * @property query A key-value map of query string parameters for the request.
 */
data class RequestConfig(
        val method: HttpMethod,
        val path: String,
        val headers: MutableMap<String, String>,
        val query: Map<String, List<String>>
)
