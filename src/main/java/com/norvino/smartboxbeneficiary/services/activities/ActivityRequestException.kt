/*
 * A Throwable subclass that carries only a caller-supplied message.
 */
package com.norvino.smartboxbeneficiary.services.activities

class ActivityRequestException(message: String) : Throwable(message)
