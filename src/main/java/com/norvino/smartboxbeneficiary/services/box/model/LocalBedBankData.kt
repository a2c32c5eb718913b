package com.norvino.smartboxbeneficiary.services.box.model

import com.norvino.smartboxbeneficiary.api.model.BedbankData
import java.io.Serializable

/**
 * The bed-bank offer an activity is booked with: the offer's keys, the nights it covers and its
 * price.
 */
data class LocalBedBankData(
    val sessionId: String,
    val optionId: String,
    val optionHash: String,
    val minimumBookingDuration: Int,
    val price: LocalPrice?
) : Serializable

fun toLocalBedBankData(bedbankData: BedbankData, minimumBookingDuration: Int, price: LocalPrice?) =
    LocalBedBankData(bedbankData.sessionId, bedbankData.optionId, bedbankData.optionHash, minimumBookingDuration, price)
