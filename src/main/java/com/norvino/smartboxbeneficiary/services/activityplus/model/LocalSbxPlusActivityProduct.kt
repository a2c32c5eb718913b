package com.norvino.smartboxbeneficiary.services.activityplus.model

import com.norvino.smartboxbeneficiary.services.box.model.LocalPrice
import com.norvino.smartboxbeneficiary.state.states.ItemImage
import java.io.Serializable

/**
 * The product a plus activity belongs to; [price] is what exchanging the box for it costs.
 */
data class LocalSbxPlusActivityProduct(
    val productId: String,
    val title: String?,
    val images: List<ItemImage>,
    val description: String?,
    val price: LocalPrice?
) : Serializable
