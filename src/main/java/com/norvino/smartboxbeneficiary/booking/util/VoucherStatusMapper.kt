package com.norvino.smartboxbeneficiary.booking.util

import com.norvino.smartboxbeneficiary.api.model.VoucherDetailsRegistered
import com.norvino.smartboxbeneficiary.state.states.Box

/**
 * Extension function to map VoucherDetailsRegistered.Status to Box.BoxStatus.
 * @receiver VoucherDetailsRegistered.Status - the status of the voucher.
 * @return Box.BoxStatus - the status of the box.
 */
fun VoucherDetailsRegistered.Status.toBoxStatus(): Box.BoxStatus =
    when (this) {
        // Each voucher status maps to exactly one box status, with GENERATE as LOADED and ACTIVATE
        // as VALID. The when is exhaustive, so a new status will not compile until it is mapped.
        VoucherDetailsRegistered.Status.GENERATE -> Box.BoxStatus.LOADED
        VoucherDetailsRegistered.Status.ACTIVATE -> Box.BoxStatus.VALID
        VoucherDetailsRegistered.Status.EXPIRE -> Box.BoxStatus.EXPIRED
        VoucherDetailsRegistered.Status.SUSPEND -> Box.BoxStatus.SUSPENDED
        VoucherDetailsRegistered.Status.BURN -> Box.BoxStatus.BURNED
        VoucherDetailsRegistered.Status.REFUND -> Box.BoxStatus.REFUNDED
    }
