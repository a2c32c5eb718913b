/*
 * Maps a persisted ProductEntity to the DisplayProduct that views use, passing each field to the
 * constructor by position in declaration order.
 */
package com.norvino.smartboxbeneficiary.views.model

import com.norvino.smartboxbeneficiary.persistency.model.ProductEntity

fun ProductEntity.toDisplayProduct(): DisplayProduct {

    return DisplayProduct(productId,
            name,
            description,
            isReservable,
            isMixed,
            isExchangeOnly,
            customType,
            images,
            universe,
            countries)
}
