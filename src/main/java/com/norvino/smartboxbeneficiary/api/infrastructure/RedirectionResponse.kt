package com.norvino.smartboxbeneficiary.api.infrastructure

/**
 * A response indicating a redirection.
 *
 * Further action involving one or more URIs is still necessary in order to fulfill the request.
 */
class RedirectionResponse<T> constructor(
        private val statusCode: Int,
        private val headers: Map<String, List<String>>
) : ApiResponse<T>(ResponseType.Redirection)
