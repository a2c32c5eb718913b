package com.norvino.smartboxbeneficiary.upsell.model

import com.norvino.smartboxbeneficiary.services.box.model.LocalMeansOfPayment

/**
 * isSelected is mutable and part of equals and hashCode, so changing it alters the hash of an item
 * already in a hashed set.
 */
data class UpsellPaymentDetailsInfo(val paymentMethod: LocalMeansOfPayment, var isSelected: Boolean = false) {

    // Also requires Any.equals to hold, so only the same instance compares equal
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpsellPaymentDetailsInfo) return false
        if (!super.equals(other)) return false
        if (paymentMethod != other.paymentMethod) return false
        return isSelected == other.isSelected
    }

    /**
     * Starts from the identity hash, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + paymentMethod.hashCode()
        result = 31 * result + isSelected.hashCode()
        return result
    }
}
