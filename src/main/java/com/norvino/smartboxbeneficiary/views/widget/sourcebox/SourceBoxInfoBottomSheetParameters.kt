package com.norvino.smartboxbeneficiary.views.widget.sourcebox

import android.os.Parcel
import android.os.Parcelable

/**
 * What the "source box" sheet shows about the box a plus product is exchanged from: the box's
 * voucher, the product's image and name, and the box's name. Any of them may be unknown (null).
 */
data class SourceBoxInfoBottomSheetParameters(
    val voucherId: String?,
    val imageUrl: String?,
    val productName: String?,
    val boxName: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(voucherId)
        parcel.writeString(imageUrl)
        parcel.writeString(productName)
        parcel.writeString(boxName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SourceBoxInfoBottomSheetParameters> =
            object : Parcelable.Creator<SourceBoxInfoBottomSheetParameters> {
                override fun createFromParcel(parcel: Parcel): SourceBoxInfoBottomSheetParameters =
                    SourceBoxInfoBottomSheetParameters(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                    )

                override fun newArray(size: Int): Array<SourceBoxInfoBottomSheetParameters?> = arrayOfNulls(size)
            }
    }
}
