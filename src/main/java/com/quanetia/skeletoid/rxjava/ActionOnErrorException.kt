package com.quanetia.skeletoid.rxjava

/**
 * Thrown by recoverWith once the recovery observable emits, carrying the original error.
 */
class ActionOnErrorException(private val error: Throwable) : Exception(error)
