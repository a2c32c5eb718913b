package com.norvino.smartboxbeneficiary.api.infrastructure

/**
 * A response indicating a server error.
 */
class ServerErrorResponse<T> constructor(
        val message: String?,
        private val body: Any?,
        /** @see com.norvino.smartboxbeneficiary.api.infrastructure.ServerErrorResponse.message */
        val statusCode: Int,
        private val headers: Map<String, List<String>>
) : ApiResponse<T>(ResponseType.ServerError)
