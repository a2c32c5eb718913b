package com.norvino.smartboxbeneficiary.api.infrastructure

/**
 * A response indicating a client error.
 */
class ClientErrorResponse<T> constructor(
        val body: Any? = null,
        val statusCode: Int = -1,
        private val headers: Map<String, List<String>> = mapOf()
) : ApiResponse<T>(ResponseType.ClientError)
