package com.norvino.smartboxbeneficiary.api.infrastructure

/**
 * Represents a response from a remote REST resource.
 */
abstract class ApiResponse<T>(val responseType: ResponseType)
