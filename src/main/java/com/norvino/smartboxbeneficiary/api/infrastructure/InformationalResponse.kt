package com.norvino.smartboxbeneficiary.api.infrastructure

/**
 * A response indicating an informational status code.
 */
class InformationalResponse<T> constructor (
        private val statusText: String,
        private val statusCode: Int,
        private val headers: Map<String, List<String>>) : ApiResponse<T>(ResponseType.Informational)
