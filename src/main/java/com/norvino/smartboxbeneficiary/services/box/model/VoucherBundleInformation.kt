package com.norvino.smartboxbeneficiary.services.box.model

import android.os.Parcel
import android.os.Parcelable
import com.norvino.smartboxbeneficiary.api.infrastructure.MoshiProvider
import com.norvino.smartboxbeneficiary.persistency.model.ProductEntity

/**
 * The bundle a box belongs to: the bundle product and every voucher in it.
 */
data class VoucherBundleInformation(
    val bundleProduct: ProductEntity,
    val listOfVouchers: List<SingleVoucherOfBundleInformation>
) : Parcelable {

    /**
     * Parcelled as the same JSON the box is stored with.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(adapter.toJson(this))
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<VoucherBundleInformation> {
        private val adapter get() = MoshiProvider.moshi.adapter(VoucherBundleInformation::class.java)

        override fun createFromParcel(parcel: Parcel) = adapter.fromJson(parcel.readString()!!)!!

        override fun newArray(size: Int) = arrayOfNulls<VoucherBundleInformation>(size)
    }
}

/**
 * One voucher of a bundle and its product.
 */
data class SingleVoucherOfBundleInformation(
    val id: String,
    val productId: String
)
