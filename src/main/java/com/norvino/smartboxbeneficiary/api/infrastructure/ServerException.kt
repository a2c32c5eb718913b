package com.norvino.smartboxbeneficiary.api.infrastructure

/**
 * A 5xx answer. [message] is the raw response body.
 */
class ServerException(message: String? = null, val statusCode: Int = -1) : RuntimeException(message)
