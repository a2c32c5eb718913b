package com.norvino.smartboxbeneficiary.upsell.model

import com.norvino.smartboxbeneficiary.services.box.model.LocalMeansOfPayment

/**
 * isSelected is mutable and part of equals and hashCode, so changing it alters the hash of an item
 * already in a hashed set.
 */
data class UpsellPaymentDetailsInfo(val paymentMethod: LocalMeansOfPayment, var isSelected: Boolean = false) {

    // Compares by payment method and selection state
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpsellPaymentDetailsInfo) return false
        if (paymentMethod != other.paymentMethod) return false
        return isSelected == other.isSelected
    }

    /**
     * Combines the property hashes, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        var result = paymentMethod.hashCode()
        result = 31 * result + isSelected.hashCode()
        return result
    }
}
