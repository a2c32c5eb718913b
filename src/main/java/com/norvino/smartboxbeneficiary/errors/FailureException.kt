package com.norvino.smartboxbeneficiary.errors

/**
 * A request that completed without success and without a more precise error.
 */
class FailureException(message: String? = "Failed") : Exception(message)
