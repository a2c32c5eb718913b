/*
 * Throwable naming a voucherId with an invalid productId or boxType; nulls appear as "null" in the
 * message.
 */
package com.norvino.smartboxbeneficiary.services.boxes

import com.norvino.smartboxbeneficiary.state.states.Box

class InvalidBoxException(voucherId: String, productId: String?, boxType: Box.BoxType?) : Throwable(
        "Invalid productId($productId) or boxType($boxType) for voucherId($voucherId)"
)
