package com.norvino.smartboxbeneficiary.state.states

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * An image of a box or an activity. The backend gives one URL per image; every slot shows that
 * URL. Images are MAIN unless marked otherwise, so a box's first image is its main image.
 */
data class ItemImage(
    val url: String,
    val type: ImageType = ImageType.MAIN
) : Parcelable, Serializable {

    enum class ImageType { MAIN, GALLERY }

    /** The places an image is shown in. */
    enum class ImageSlot { BOX_THUMBNAIL, ACTIVITY_THUMBNAIL, SCREEN_WIDTH }

    fun urlFor(slot: ImageSlot): String? = url.takeIf { it.isNotBlank() }

    fun getUrl(slot: ImageSlot): String? = urlFor(slot)

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(type.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ItemImage> = object : Parcelable.Creator<ItemImage> {
            override fun createFromParcel(parcel: Parcel): ItemImage =
                ItemImage(parcel.readString()!!, ImageType.valueOf(parcel.readString()!!))

            override fun newArray(size: Int): Array<ItemImage?> = arrayOfNulls(size)
        }
    }
}
