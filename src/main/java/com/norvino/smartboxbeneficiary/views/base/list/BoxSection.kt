/*
 * Picks the home page section a Box is listed under. Each section holds an optional string
 * resource for its header. fromBox tests conditions in a fixed priority order, so a box that
 * matches several conditions goes to the first one.
 */
package com.norvino.smartboxbeneficiary.views.base.list

import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.util.isBookable
import com.norvino.smartboxbeneficiary.util.isCancellable
import com.norvino.smartboxbeneficiary.util.isExpired
import com.norvino.smartboxbeneficiary.util.isInactive
import com.norvino.smartboxbeneficiary.util.isPayable

/**
 * headerTitle is a string resource id; NONE has null, meaning no header.
 */
enum class BoxSection(val headerTitle: Int?) {

    NONE(null),
    UPCOMING(R.string.homepage_section_title_upcoming),
    ACTIVE(R.string.homepage_section_title_active),
    REDEEMED(R.string.homepage_section_title_redeemed),
    EXPIRED(R.string.homepage_section_title_expired),
    INACTIVE(R.string.homepage_section_title_inactive);


    companion object {
        fun fromBox(box: Box): BoxSection {

            Logger.logWarning("VOUCHER","${box.isBooked} ${box.isInvoiced} ${box.isRedeemed} ${box.status} ${box.isReservable}")
            // Order decides ties: a box that is both expired and bookable lands in EXPIRED, never
            // UPCOMING. Inactive beats every other test, and a box matching no test gets NONE.
            return when {
                box.isInactive() -> INACTIVE
                box.isExpired() -> EXPIRED
                box.isCancellable -> REDEEMED
                box.isBookable -> UPCOMING
                box.isPayable -> ACTIVE
                else -> NONE
            }
        }
    }
}
