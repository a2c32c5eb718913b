package com.norvino.smartboxbeneficiary.services

/**
 * Exception for device token failure.
 *
 * @param pushInfo the last [PushInfo] for these tokens
 * @param throwable the underlying error
 */
class DeviceTokenException(val pushInfo: PushInfo, private val throwable: Throwable) : Throwable(throwable)
