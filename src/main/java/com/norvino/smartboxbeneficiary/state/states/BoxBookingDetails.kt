package com.norvino.smartboxbeneficiary.state.states

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.LocalDateTime
import java.io.Serializable
import java.math.BigDecimal

/**
 * The booking a box holds: the experience and partner booked, the dates, the status and the
 * cancellation terms, as the voucher list, a finished booking and the upcoming-experience details
 * fill it in.
 */
data class BoxBookingDetails(
    val experienceId: String? = null,
    val experienceName: String? = null,
    val activityId: String? = null,
    val activityName: String? = null,
    val partnerId: String? = null,
    val partner: Partner? = null,
    val date: LocalDateTime? = null,
    val boxId: String? = null,
    val boxLabel: String? = null,
    val boxName: String? = null,
    val boxDescription: String? = null,
    val boxOwner: Partner? = null,
    val boxLocation: String? = null,
    val label: String? = null,
    val dateFrom: LocalDateTime? = null,
    val dateTo: LocalDateTime? = null,
    val status: BookingStatus? = null,
    val peopleNumber: Int? = null,
    val hasInsurance: Boolean = false,
    val isCancellable: Boolean? = null,
    val cancellableUntilDate: LocalDateTime? = null,
    val cancellationPolicyDays: Float? = null,
    val cancellationDate: LocalDateTime? = null,
    val cancellationFees: Float? = null,
    val refundAmount: BigDecimal? = null,
    val experiences: List<Experience> = emptyList(),
    val prestations: String? = null,
    val components: List<String>? = null,
    val restrictions: List<String>? = null,
    val images: List<ItemImage>? = null
) : Parcelable, Serializable {

    /** The check-in and check-out ([dateFrom], [dateTo]) under the names that the booking's formats read. */
    val startDate: LocalDateTime? get() = dateFrom
    val endDate: LocalDateTime? get() = dateTo

    enum class BookingStatus { PENDING, CONFIRMED, BOOKING_SUCCESS }

    enum class UpsellBookingStatus { BOOKING_FAILED, BOOKING_SUCCESS }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeSerializable(this)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BoxBookingDetails> = object : Parcelable.Creator<BoxBookingDetails> {
            override fun createFromParcel(parcel: Parcel): BoxBookingDetails =
                parcel.readSerializable() as BoxBookingDetails

            override fun newArray(size: Int): Array<BoxBookingDetails?> = arrayOfNulls(size)
        }
    }
}
