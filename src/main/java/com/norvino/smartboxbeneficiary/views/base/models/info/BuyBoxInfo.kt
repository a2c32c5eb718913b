/*
 * Header-list entry for the buy-box section, holding a BuyBoxConfiguration and a connected flag,
 * with a writable headerIndex in a private value starting at 0. Equality compares connected,
 * headerIndex and the configuration, but not headerType. The hash uses connected and headerIndex,
 * so equal instances still hash alike.
 */
package com.norvino.smartboxbeneficiary.views.base.models.info

import com.norvino.smartboxbeneficiary.models.firebase.BuyBoxConfiguration
import com.norvino.smartboxbeneficiary.views.base.list.BoxSection

class BuyBoxInfo(
    headerType: BoxSection,
    val buyBoxConfiguration: BuyBoxConfiguration,
    val connected: Boolean
) : HeaderInfoBase(headerType){
    private var headerIndex5: Int = 0

    override var headerIndex: Int
        get() = headerIndex5
        set(value) {
            headerIndex5 = value
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BuyBoxInfo) return false
        if (connected != other.connected) return false
        if (headerIndex != other.headerIndex) return false
        return buyBoxConfiguration == other.buyBoxConfiguration
    }

    // buyBoxConfiguration is compared in equals but left out of the hash
    override fun hashCode(): Int = connected.hashCode() * 31 + headerIndex

    override fun toString() = "BuyBoxInfo(isConnected=$connected, headerIndex=$headerIndex)"

}
