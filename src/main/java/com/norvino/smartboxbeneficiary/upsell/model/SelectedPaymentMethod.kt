/*
 * Pairs a chosen payment method with its row position.
 */
package com.norvino.smartboxbeneficiary.upsell.model

import com.norvino.smartboxbeneficiary.services.box.model.LocalMeansOfPayment

data class SelectedPaymentMethod(val paymentMethod: LocalMeansOfPayment, val position: Int)
