package com.norvino.smartboxbeneficiary.models.box

import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.util.Objects

/**
 * A box's search: a typed text, or a named place with its location and the distance around it in
 * km. FilterInformation() is no search. Recent searches are kept in order (newest first).
 */
data class FilterInformation(
    val text: String? = null,
    val name: String? = null,
    val location: Location? = null,
    val address: String? = null,
    val region: String? = null,
    val distance: String? = null,
    val order: Long = 0
) : Parcelable, Serializable {

    /** Two searches with the same key are the same search (recent searches keep one of them). */
    fun key(): String = listOf(text, name, address, region, location?.latitude, location?.longitude).joinToString("|")

    // Location has no value equality, so searches compare by their values.
    override fun equals(other: Any?): Boolean =
        other is FilterInformation && key() == other.key() && distance == other.distance && order == other.order

    override fun hashCode(): Int = Objects.hash(key(), distance, order)

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeSerializable(this)

    // Location is not Serializable: it is written as its two coordinates.
    private fun writeReplace(): Any = Stored(text, name, location?.latitude, location?.longitude, address, region, distance, order)

    private class Stored(
        val text: String?,
        val name: String?,
        val latitude: Double?,
        val longitude: Double?,
        val address: String?,
        val region: String?,
        val distance: String?,
        val order: Long
    ) : Serializable {
        private fun readResolve(): Any = FilterInformation(
            text, name,
            if (latitude != null && longitude != null) Location("").also { it.latitude = latitude; it.longitude = longitude } else null,
            address, region, distance, order
        )
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilterInformation> = object : Parcelable.Creator<FilterInformation> {
            override fun createFromParcel(parcel: Parcel): FilterInformation = parcel.readSerializable() as FilterInformation

            override fun newArray(size: Int): Array<FilterInformation?> = arrayOfNulls(size)
        }
    }
}
