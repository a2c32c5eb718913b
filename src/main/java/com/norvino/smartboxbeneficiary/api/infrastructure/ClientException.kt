package com.norvino.smartboxbeneficiary.api.infrastructure

/**
 * A 4xx answer. [message] is the raw response body, e.g. {"code":"VR005","message":"..."}.
 */
class ClientException(message: String? = null, val statusCode: Int = -1) : RuntimeException(message)
