package com.norvino.smartboxbeneficiary.api.infrastructure

/**
 * A response indicating a successful HTTP result.
 *
 * @param statusCode Status code.
 * @param body The body of the response.
 */
class SuccessResponse<T> constructor(
        val body: T,
        private val statusCode: Int,
        private val headers: Map<String, List<String>>
) : ApiResponse<T>(ResponseType.Success)
