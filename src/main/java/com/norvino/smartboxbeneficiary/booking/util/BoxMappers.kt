/*
 * Turns box custom types into fixed label strings and sorts a voucher product into a box type
 * using its two nullable flags.
 */
package com.norvino.smartboxbeneficiary.booking.util

import com.norvino.smartboxbeneficiary.api.model.VoucherDetailsProduct
import com.norvino.smartboxbeneficiary.state.states.Box

fun Box.CustomType.toBoxCustomTypeString(): String {
    return when (this) {
        Box.CustomType.CINEMA_BOX -> "cinema"
        Box.CustomType.DOG_BOX -> "extra shipping form"
        Box.CustomType.PROMOTION_CODE_MANAGED -> "promotion code managed"
    }
}

fun VoucherDetailsProduct.toType(): Box.BoxType {
    return when {
        // A product counts as mixed only when it is also reservable, and a null flag counts as
        // false.
        isReservable == true && isMixed == true -> Box.BoxType.MIXED
        isReservable == true -> Box.BoxType.STAY
        else -> Box.BoxType.NON_STAY
    }
}
