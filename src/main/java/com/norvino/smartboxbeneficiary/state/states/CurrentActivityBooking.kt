package com.norvino.smartboxbeneficiary.state.states

import android.os.Parcel
import android.os.Parcelable
import com.norvino.smartboxbeneficiary.models.authentication.UserInfo
import com.norvino.smartboxbeneficiary.services.activityplus.model.PlusProductInformation
import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import com.norvino.smartboxbeneficiary.services.box.model.LocalBedBankData
import com.norvino.smartboxbeneficiary.services.box.model.LocalPrice
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.CancellationPolicyInfo
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import java.io.Serializable

/**
 * The booking being prepared for one activity of a box: who, when, the availability of the days
 * around it, the price and where it stands. It travels in its box (parcels and the stored JSON).
 */
data class CurrentActivityBooking(
    val activityId: String,
    val activityName: String? = null,
    val experienceId: String? = null,
    val voucherId: String? = null,
    val title: String? = null,
    val userInfo: UserInfo = UserInfo(),
    val note: String? = null,
    val peopleNumber: Int? = null,
    val isFavourite: Boolean? = null,
    val date: LocalDateTime? = null,
    val startDate: LocalDateTime? = null,
    val checkOutDate: LocalDateTime? = null,
    val dateFrom: LocalDateTime? = null,
    val availability: Map<LocalDate, DateAvailability>? = null,
    val duration: Int = 0,
    val instantBooking: Boolean? = null,
    val price: LocalPrice = LocalPrice(),
    val extraNightsPrice: LocalPrice = LocalPrice(),
    val plusProductInformation: PlusProductInformation? = null,
    val bedBankData: LocalBedBankData? = null,
    val bookingStatus: BoxBookingDetails.BookingStatus? = null,
    val cancellationPolicyInfo: CancellationPolicyInfo? = null,
    val isSkipped: Boolean = false,
    val isBookingCompleted: Boolean? = null,
    val voucherConfirmationCode: String? = null,
    val bookingLink: String? = null,
    val paymentMethod: String? = null
) : Parcelable, Serializable {

    override fun describeContents(): Int = 0

    // The booking is parcelled whole through Java serialization, as the activity lists of a box
    // are.
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeSerializable(this)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CurrentActivityBooking> = object : Parcelable.Creator<CurrentActivityBooking> {
            override fun createFromParcel(parcel: Parcel): CurrentActivityBooking =
                parcel.readSerializable() as CurrentActivityBooking

            override fun newArray(size: Int): Array<CurrentActivityBooking?> = arrayOfNulls(size)
        }
    }
}
