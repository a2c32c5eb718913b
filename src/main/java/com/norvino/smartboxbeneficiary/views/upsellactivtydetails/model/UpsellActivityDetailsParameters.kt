package com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model

import android.os.Parcel
import android.os.Parcelable
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * What the experience details screen is opened with: the activity of the box, the date chosen
 * before (the box's filter date or the booking's check-in; null when none), whether the screen
 * replaces the ones before it, and whether the box is already redeemed.
 */
data class UpsellActivityDetailsParameters(
    val fullActivityId: FullActivityId,
    val date: LocalDateTime? = null,
    val shouldPop: Boolean = false,
    val isRedeemed: Boolean = false
) : Parcelable {

    /**
     * The same with the date as an ISO date text (yyyy-MM-dd), as the box keeps it.
     */
    constructor(
        fullActivityId: FullActivityId,
        expirationDate: String?,
        shouldPop: Boolean = false,
        isRedeemed: Boolean = false
    ) : this(fullActivityId, expirationDate?.let { LocalDate.parse(it).atStartOfDay() }, shouldPop, isRedeemed)

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(fullActivityId, flags)
        parcel.writeSerializable(date)
        parcel.writeInt(if (shouldPop) 1 else 0)
        parcel.writeInt(if (isRedeemed) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UpsellActivityDetailsParameters> =
            object : Parcelable.Creator<UpsellActivityDetailsParameters> {
                override fun createFromParcel(parcel: Parcel): UpsellActivityDetailsParameters =
                    UpsellActivityDetailsParameters(
                        parcel.readParcelable<FullActivityId>(FullActivityId::class.java.classLoader)!!,
                        parcel.readSerializable() as LocalDateTime?,
                        parcel.readInt() == 1,
                        parcel.readInt() == 1
                    )

                override fun newArray(size: Int): Array<UpsellActivityDetailsParameters?> = arrayOfNulls(size)
            }
    }
}
