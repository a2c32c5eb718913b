/*
 * A serializable latitude and longitude pair; either value may be null.
 */
package com.norvino.smartboxbeneficiary.state.states

import java.io.Serializable
import java.math.BigDecimal

data class Coordinates(
    val latitude: BigDecimal? = null,
    val longitude: BigDecimal? = null
) : Serializable
