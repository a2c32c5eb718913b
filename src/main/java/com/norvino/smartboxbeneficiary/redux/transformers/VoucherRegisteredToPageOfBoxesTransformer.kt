/*
 * Converts each registered-vouchers response into one Page<Box>, mapping every
 * VoucherDetailsRegistered to a Box in the same order. The offset is given when the transformer is
 * built and is not read from the response, so a page request with a different offset needs its own
 * instance. totalCount comes from the response's paging. Missing product, status, images or
 * booking data fall back to defaults or nulls instead of failing the stream.
 */
package com.norvino.smartboxbeneficiary.redux.transformers

import com.norvino.smartboxbeneficiary.api.model.VoucherDetailsProduct
import com.norvino.smartboxbeneficiary.api.model.VoucherDetailsRegistered
import com.norvino.smartboxbeneficiary.api.model.VoucherRegistered
import com.norvino.smartboxbeneficiary.booking.util.toBoxStatus
import com.norvino.smartboxbeneficiary.booking.util.toType
import com.norvino.smartboxbeneficiary.mapper.toLocalUniverse
import com.norvino.smartboxbeneficiary.services.activity.model.Page
import com.norvino.smartboxbeneficiary.services.box.model.LocalUniverse
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.BoxBookingDetails
import com.norvino.smartboxbeneficiary.state.states.ItemImage
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Function

/**
 * The offset is only copied into the emitted Page; it does not skip or slice any vouchers.
 */
internal class VoucherRegisteredToPageOfBoxesTransformer(val offset: Int) : ObservableTransformer<VoucherRegistered, Page<Box>> {

    override fun apply(upstream: Observable<VoucherRegistered>): ObservableSource<Page<Box>> {
        return upstream.flatMap(object : Function<VoucherRegistered, ObservableSource<out Page<Box>>> {
            override fun apply(vouchers: VoucherRegistered): ObservableSource<out Page<Box>> {
                Logger.logWarning(TAG, "convert(VoucherRegistered -> Page<Box>) offset(${offset}) Paging(${vouchers.paging}) ${vouchers.data.size}")
                val data: Array<VoucherDetailsRegistered> = vouchers.data
                // Sized to the voucher count because exactly one Box is added per voucher.
                val items: MutableList<Box> = ArrayList(data.size)
                data.forEach { registered: VoucherDetailsRegistered ->
                    val voucherId = registered.id
                    val confirmationCode = registered.confirmationCode
                    val product: VoucherDetailsProduct? = registered.product
                    val productId = product?.id
                    val expirationDate = registered.expirationDate
                    val gracePeriodEndDate = registered.gracePeriodEndDate
                    // A voucher with no status counts as VALID; a status that is present goes
                    // through toBoxStatus.
                    val status: Box.BoxStatus = registered.status?.toBoxStatus()
                            ?: Box.BoxStatus.VALID
                    // Without a product the box falls back to NON_STAY. The product-derived fields
                    // below (id, name, description, isReservable, customType, universe) are then
                    // null.
                    val boxType: Box.BoxType = product?.let { it.toType() } ?: Box.BoxType.NON_STAY
                    val productName = product?.name
                    val productDescription = product?.description
                    val bookingUrl = registered.bookingUrl
                    val exchangeUrl = registered.exchangeUrl
                    val isInvoiced = registered.isInvoiced
                    val isRedeemed = registered.isRedeemed
                    val isBooked = registered.isBooked
                    val isReservable = product?.isReservable
                    val customType = product?.customType
                    // Images default to an empty mutable list when either the product or its image
                    // list is missing, so Box.images is never null.
                    val images: MutableList<ItemImage> = product?.images
                            ?.map {
                                ItemImage(url = it.url)
                            }?.toMutableList()
                            ?: mutableListOf()
                    // Booking details are built only when the voucher has a booking; otherwise the
                    // Box gets a null booking.
                    val bookingDetails = registered.booking?.let {
                        BoxBookingDetails(
                                experienceId = it.experience.id,
                                partnerId = it.partner.id,
                                date = it.date
                        )
                    }
                    val universe: LocalUniverse? = product?.universe?.let { it.toLocalUniverse() }
                    val box = Box(
                            voucherId = voucherId,
                            voucherConfirmationCode = confirmationCode,
                            type = boxType,
                            status = status,
                            expirationDate = expirationDate,
                            gracePeriodEndDate = gracePeriodEndDate,
                            description = productDescription,
                            peopleNumber = "",
                            isBooked = isBooked,
                            isRedeemed = isRedeemed,
                            isInvoiced = isInvoiced,
                            bookingUrl = bookingUrl,
                            exchangeUrl = exchangeUrl,
                            isReservable = isReservable,
                            customType = customType,
                            productId = productId,
                            name = productName,
                            images = images,
                            booking = bookingDetails,
                            universe = universe
                    )
                    // Each built box is logged in full at verbose level, one line per voucher.
                    Logger.logVerbose(TAG, "box(${box})")
                    items.add(box)
                }
                val totalCount = vouchers.paging.totalCount
                // For example, offset 20 with 10 vouchers and a totalCount of 57 emits Page(57,
                // 20, ten boxes).
                return Observable.just(Page(totalCount, offset, items))
            }
        })
    }

    companion object {
        private const val TAG = "VoucherRegisteredToPageOfBoxesTransformer"
    }
}
