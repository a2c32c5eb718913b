package com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model

import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import org.threeten.bp.LocalDate

/**
 * The availability of each day around a stay being chosen.
 */
data class BookingInformation(val availability: Map<LocalDate, DateAvailability> = emptyMap(), val duration: Int = 0)
