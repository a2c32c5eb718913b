package com.norvino.smartboxbeneficiary.services.requests

/**
 * Used in conjunction with [RequestCache].
 */
sealed class RequestName(val name: String)
