package com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model

import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import java.io.Serializable

/**
 * Whether a booking can be cancelled and, when it can, up to how many days before the stay.
 * A booked stay also knows the last moment it can be cancelled ([cancellableUntilDate]); a
 * selection knows the fee of a cancellation ([cancellationFee], negative when unknown).
 */
data class CancellationPolicyInfo(
    val isCancellable: Boolean,
    val days: Float? = null,
    val cancellableUntilDate: LocalDateTime? = null,
    val cancellationFee: Float = 0f
) : Serializable {

    val cancellable: Boolean
        get() = isCancellable

    /** A refundable rate: the booking can be cancelled. */
    val isFree: Boolean
        get() = isCancellable

    val bookingFee: Float
        get() = cancellationFee

    companion object {

        /** The policy of a rate: refundable or not, and the cancellation fee (-1 when unknown). */
        fun create(isFree: Boolean, bookingFee: Float): CancellationPolicyInfo =
            CancellationPolicyInfo(isFree, cancellationFee = bookingFee)

        /** No cancellation known. */
        fun createDefault(): CancellationPolicyInfo = CancellationPolicyInfo(false)

        /** The policy of a booked stay, from the booking details. */
        fun create(isCancellable: Boolean, cancellableUntilDate: LocalDateTime?, dateFrom: LocalDateTime?): CancellationPolicyInfo =
            from(isCancellable, cancellableUntilDate, dateFrom)

        fun from(isCancellable: Boolean, cancellableUntilDate: LocalDateTime?, dateFrom: LocalDateTime?): CancellationPolicyInfo =
            CancellationPolicyInfo(
                isCancellable,
                days = if (cancellableUntilDate != null && dateFrom != null) daysBetween(cancellableUntilDate, dateFrom) else null,
                cancellableUntilDate = cancellableUntilDate
            )

        fun fromDates(cancellable: Boolean, cancellableUntilDate: LocalDateTime, dateFrom: LocalDateTime): CancellationPolicyInfo =
            from(cancellable, cancellableUntilDate, dateFrom)

        fun fromFee(cancellable: Boolean, cancellationFee: Float, dateFrom: LocalDateTime): CancellationPolicyInfo =
            CancellationPolicyInfo(cancellable, cancellationFee = cancellationFee)

        /** The days (with their fraction) from the cancellation deadline to the start of the stay. */
        private fun daysBetween(until: LocalDateTime, start: LocalDateTime): Float =
            Duration.between(until, start).toMinutes() / (24f * 60f)
    }
}
