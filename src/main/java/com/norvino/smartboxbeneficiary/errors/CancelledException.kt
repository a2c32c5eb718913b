package com.norvino.smartboxbeneficiary.errors

/**
 * A request that was cancelled before it gave a result.
 */
class CancelledException(message: String? = "Cancelled") : Exception(message)
