package com.norvino.smartboxbeneficiary.services.box.model

import java.io.Serializable

/**
 * A price kept by the app; an unknown currency is "".
 */
data class LocalPrice(
    val value: Float = 0f,
    val currencyCode: String = ""
) : Serializable
