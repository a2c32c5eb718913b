/*
 * Models one voucher as an immutable data class holding its identity, status and dates, booking
 * and redemption flags, images, activity-list filter settings, recently called and viewed
 * activities, recent searches and booking details. New data is folded into an existing box through
 * merge, whose bit-mask options decide whether the filters, the date and the current booking
 * survive. The with helpers replace single groups of fields by copy. The Parcelable code writes
 * each field in one fixed order, with int presence flags before nullable values, and CREATOR reads
 * them back in that same order to rebuild the box.
 */
package com.norvino.smartboxbeneficiary.state.states

import android.os.Parcel
import android.os.Parcelable
import com.norvino.smartboxbeneficiary.errors.AppError
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.services.activity.model.SortOrder
import com.norvino.smartboxbeneficiary.services.box.model.BoxFilters
import com.norvino.smartboxbeneficiary.services.box.model.LocalUniverse
import com.norvino.smartboxbeneficiary.services.box.model.VoucherBundleInformation
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.util.getRequestActivitiesCountCap
import com.norvino.smartboxbeneficiary.util.hasText
import java.util.ArrayDeque
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

data class Box(
    val voucherId: String,
    val voucherConfirmationCode: String? = null,
    val type: BoxType? = null,
    val status: BoxStatus? = BoxStatus.LOADED,
    val expirationDate: LocalDateTime? = null,
    val gracePeriodEndDate: LocalDateTime? = null,
    val description: String? = null,
    val peopleNumber: String? = null,
    val averageRating: Float? = null,
    val reviewsNumber: Int? = null,
    val isBooked: Boolean? = null,
    val isRedeemed: Boolean? = null,
    val isInvoiced: Boolean? = null,
    val bookingUrl: String? = null,
    val exchangeUrl: String? = null,
    val isReservable: Boolean? = null,
    val customType: CustomType? = null,
    val customTypeString: String? = null,
    val displayedExtraNight: Boolean = false,
    val closedPromotionalBanner: Boolean = false,
    val closedCovidBanner: Boolean = false,
    val productId: String? = null,
    val name: String? = null,
    val images: List<ItemImage>? = null,
    @Transient val mainImageLoaded: Boolean = false,
    //Data from filter
    @Transient val sort: String = "selection",
    val filter: FilterInformation = FilterInformation(),
    val date: LocalDate? = null,
    val timestampForFilter: LocalDateTime? = null,
    val totalExperienceCount: Int? = null,
    val calledActivities: ArrayDeque<BaseActivity> = ArrayDeque(5),
    val viewedActivities: ArrayDeque<BaseActivity> = ArrayDeque(5),
    val recentSearches: ArrayDeque<FilterInformation> = ArrayDeque(3),
    @Transient val error: AppError? = null,
    val currentActivityBooking: CurrentActivityBooking? = null,
    val booking: BoxBookingDetails? = null,
    val reviewsSortType: SortOrder = SortOrder.MOST_RECENT,
    val universe: LocalUniverse? = null,
    val bundle: VoucherBundleInformation? = null
) : Parcelable {
    // Built fresh on each access from filter, date, timestampForFilter and sort, so it always
    // matches this copy's filter fields.
    val filters: BoxFilters
        get() = BoxFilters(filter, date, timestampForFilter, sort)

    // Picks the first image whose type is MAIN; when images is null or has no such entry, it
    // returns a new ItemImage instead of null.
    val mainImage: ItemImage
        get() = images?.firstOrNull { it.type == ItemImage.ImageType.MAIN } ?: ItemImage("")

    // Reads the cap from RemoteConfiguration on every call, so one merge may read it up to three
    // times; a value of zero or below turns capping off in merge.
    private fun maxExperienceCount(): Int = RemoteConfiguration.getRequestActivitiesCountCap().toInt()

    // Folds other into this box and returns the copy. options is a bit mask: 1 clears date, 2 sets
    // currentActivityBooking to null, and 4 keeps this box's sort, filter, date and
    // totalExperienceCount. Bits combine: options 5 keeps the filters but still nulls date,
    // because the bit-1 branch is checked first. Fields not named in the copy call, such as
    // peopleNumber, averageRating, reviewsNumber, customTypeString and reviewsSortType, keep this
    // box's values.
    fun merge(other: Box, options: Int = 0): Box {
        val keepFilters = options and 4 != 0
        val keepCurrentBooking = options and 2 != 0
        // Most fields take other's value and fall back to this box's when other's is null; images
        // and the three deques also fall back when other's is empty. The banner flags and
        // mainImageLoaded are ORed, so once true they stay true. error and booking come from other
        // even when null. For status, FAILED from other always wins; otherwise the higher ordinal
        // wins, so VALID (2) merged with LOADED (1) stays VALID, while EXPIRED (4) replaces it.
        // Unless other is FAILED, both statuses must be non-null or the !! throws.
        return copy(
            voucherId = other.voucherId,
            voucherConfirmationCode = if (other.hasText()) other.voucherConfirmationCode else voucherConfirmationCode,
            type = other.type ?: type,
            status = if (other.status === BoxStatus.FAILED) BoxStatus.FAILED else if (other.status!!.ordinal > status!!.ordinal) other.status else status,
            expirationDate = other.expirationDate ?: expirationDate,
            gracePeriodEndDate = other.gracePeriodEndDate ?: gracePeriodEndDate,
            description = other.description ?: description,
            isBooked = other.isBooked ?: isBooked,
            isRedeemed = other.isRedeemed ?: isRedeemed,
            isInvoiced = other.isInvoiced ?: isInvoiced,
            bookingUrl = other.bookingUrl ?: bookingUrl,
            exchangeUrl = other.exchangeUrl ?: exchangeUrl,
            isReservable = other.isReservable ?: isReservable,
            customType = other.customType ?: customType,
            displayedExtraNight = other.displayedExtraNight || displayedExtraNight,
            closedPromotionalBanner = other.closedPromotionalBanner || closedPromotionalBanner,
            closedCovidBanner = other.closedCovidBanner || closedCovidBanner,
            productId = other.productId ?: productId,
            name = other.name ?: name,
            images = if (other.images.isNullOrEmpty()) images else other.images,
            mainImageLoaded = other.mainImageLoaded || mainImageLoaded,
            sort = if (keepFilters) sort else other.sort,
            filter = if (keepFilters) filter else other.filter,
            date = when {
                // Bit 1 is tested before keepFilters, so clearing the date takes precedence over
                // keeping it.
                options and 1 != 0 -> null
                // With bit 4 set, the current date stays even when other carries one; otherwise a
                // non-null date from other replaces it.
                keepFilters -> date
                else -> other.date ?: date
            },
            timestampForFilter = other.timestampForFilter ?: timestampForFilter,
            totalExperienceCount = if (keepFilters) totalExperienceCount else
                when {
                    // A count of -1 from other means the existing count is kept.
                    other.totalExperienceCount == -1 -> totalExperienceCount
                    // With a positive cap, a larger incoming count is clamped: a cap of 100 with
                    // other at 250 gives 100, and other at 40 stays 40. A null count compares as 0
                    // and stays null. With a cap of zero or below, other's count is taken as is.
                    maxExperienceCount() > 0 ->
                        if ((other.totalExperienceCount ?: 0) > maxExperienceCount()) maxExperienceCount() else other.totalExperienceCount
                    else -> other.totalExperienceCount
                },
            calledActivities = if (other.calledActivities.isEmpty()) calledActivities else other.calledActivities,
            viewedActivities = if (other.viewedActivities.isEmpty()) viewedActivities else other.viewedActivities,
            recentSearches = if (other.recentSearches.isEmpty()) recentSearches else other.recentSearches,
            error = other.error,
            currentActivityBooking = if (keepCurrentBooking) null else other.currentActivityBooking ?: currentActivityBooking,
            booking = other.booking,
            universe = other.universe ?: universe,
            bundle = other.bundle ?: bundle
        )
    }

    // Unlike merge, this sets the status directly, so it can move to a lower ordinal or away from
    // FAILED.
    fun withStatus(status: BoxStatus): Box = copy(status = status)

    // Passing null clears the current booking, which matches what bit 2 does during a merge.
    fun withCurrentActivityBooking(currentActivityBooking: CurrentActivityBooking?): Box {
        return copy(currentActivityBooking = currentActivityBooking)
    }

    fun withFilter(
        filterInformation: FilterInformation,
        date: LocalDate?,
        timestamp: LocalDateTime?,
        recentSearches: ArrayDeque<FilterInformation>
    ): Box {
        // All four fields are replaced together, including a null date or timestamp; sort and
        // totalExperienceCount are left unchanged.
        return copy(
            filter = filterInformation,
            date = date,
            timestampForFilter = timestamp,
            recentSearches = recentSearches
        )
    }

    fun withRecentSearches(recentSearches: ArrayDeque<FilterInformation>): Box {
        // The data class copy stores the deque reference as given, so later changes the caller
        // makes to that deque show in this box.
        return copy(recentSearches = recentSearches)
    }

    override fun toString(): String {
        // Lists most fields but leaves out closedPromotionalBanner, closedCovidBanner,
        // customTypeString, calledActivities, viewedActivities and bundle.
        return "Box(voucherId='$voucherId', voucherConfirmationCode=$voucherConfirmationCode, type=$type, " +
                "status=$status, expirationDate=$expirationDate, gracePeriodEndDate=$gracePeriodEndDate, " +
                "description=$description, peopleNumber=$peopleNumber, averageRating=$averageRating, " +
                "reviewsNumber=$reviewsNumber, isBooked=$isBooked, isRedeemed=$isRedeemed, isInvoiced=$isInvoiced, " +
                "bookingUrl=$bookingUrl, exchangeUrl=$exchangeUrl, isReservable=$isReservable, " +
                "customType=$customType, displayedExtraNight=$displayedExtraNight, productId=$productId, " +
                "name=$name, images=$images, mainImageLoaded=$mainImageLoaded, sort='$sort', filter=$filter, " +
                "date=$date, timestampForFilter=$timestampForFilter, totalExperienceCount=$totalExperienceCount, " +
                "recentSearches=$recentSearches, error=$error, currentActivityBooking=$currentActivityBooking, " +
                "booking=$booking, reviewsSortType=$reviewsSortType, universe=$universe)"
    }

    // Enum constants are written to the Parcel by name and read back with valueOf, so renaming a
    // constant breaks reading parcels that hold the old name.
    enum class CustomType {
        CINEMA_BOX,
        DOG_BOX,
        PROMOTION_CODE_MANAGED
    }

    // Declaration order matters because merge compares ordinals: a later constant outranks an
    // earlier one, and FAILED is handled separately. Reordering or inserting constants changes
    // merge results.
    enum class BoxStatus {
        FAILED,
        LOADED,
        VALID,
        REGISTERED,
        EXPIRED,
        SUSPENDED,
        BURNED,
        REFUNDED
    }

    enum class BoxType {
        STAY, MIXED, NON_STAY
    }

    // Returns zero because the written contents carry no special objects such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Writes every field in a fixed order that createFromParcel must read back exactly. Each
    // nullable value is preceded by an int flag, 1 for present and 0 for null, and enums are
    // written by name. Adding or reordering a write without the matching read shifts every later
    // read.
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(voucherId)
        writeString(voucherConfirmationCode)
        if (type != null) {
            writeInt(1)
            writeString(type.name)
        } else {
            writeInt(0)
        }
        if (status != null) {
            writeInt(1)
            writeString(status.name)
        } else {
            writeInt(0)
        }
        writeSerializable(expirationDate)
        writeSerializable(gracePeriodEndDate)
        writeString(description)
        writeString(peopleNumber)
        if (averageRating != null) {
            writeInt(1)
            writeFloat(averageRating)
        } else {
            writeInt(0)
        }
        if (reviewsNumber != null) {
            writeInt(1)
            writeInt(reviewsNumber)
        } else {
            writeInt(0)
        }
        // Nullable Booleans take two ints: first the presence flag, then 1 or 0 for the value.
        if (isBooked != null) {
            writeInt(1)
            writeInt((if (isBooked) 1 else 0))
        } else {
            writeInt(0)
        }
        if (isRedeemed != null) {
            writeInt(1)
            writeInt((if (isRedeemed) 1 else 0))
        } else {
            writeInt(0)
        }
        if (isInvoiced != null) {
            writeInt(1)
            writeInt((if (isInvoiced) 1 else 0))
        } else {
            writeInt(0)
        }
        writeString(bookingUrl)
        writeString(exchangeUrl)
        if (isReservable != null) {
            writeInt(1)
            writeInt((if (isReservable) 1 else 0))
        } else {
            writeInt(0)
        }
        if (customType != null) {
            writeInt(1)
            writeString(customType.name)
        } else {
            writeInt(0)
        }
        // writeString handles null by itself, so string fields get no separate presence flag.
        writeString(customTypeString)
        writeInt(if (displayedExtraNight) 1 else 0)
        writeInt(if (closedPromotionalBanner) 1 else 0)
        writeInt(if (closedCovidBanner) 1 else 0)
        writeString(productId)
        writeString(name)
        // A null list writes only the flag. A present list writes the flag, its size and then each
        // ItemImage, and createFromParcel uses that size to read the items back.
        if (images != null) {
            writeInt(1)
            writeInt(images.size)
            for (item in images) {
                item.writeToParcel(parcel, 0)
            }
        } else {
            writeInt(0)
        }
        writeInt(if (mainImageLoaded) 1 else 0)
        writeString(sort)
        // filter is non-null, so it is written without a presence flag.
        filter.writeToParcel(parcel, 0)
        writeSerializable(date)
        writeSerializable(timestampForFilter)
        if (totalExperienceCount != null) {
            writeInt(1)
            writeInt(totalExperienceCount)
        } else {
            writeInt(0)
        }
        // The deques go through Java serialization, so every element must be Serializable for the
        // write to succeed.
        writeSerializable(calledActivities)
        writeSerializable(viewedActivities)
        writeSerializable(recentSearches)
        // error is written as a presence flag followed by its serialized form.
        if (error != null) {
            writeInt(1)
            writeSerializable(error)
        } else {
            writeInt(0)
        }
        if (currentActivityBooking != null) {
            writeInt(1)
            currentActivityBooking.writeToParcel(parcel, 0)
        } else {
            writeInt(0)
        }
        if (booking != null) {
            writeInt(1)
            booking.writeToParcel(parcel, 0)
        } else {
            writeInt(0)
        }
        // reviewsSortType is non-null and is written by name only.
        writeString(reviewsSortType.name)
        if (universe != null) {
            writeInt(1)
            universe.writeToParcel(parcel, 0)
        } else {
            writeInt(0)
        }
        if (bundle != null) {
            writeInt(1)
            bundle.writeToParcel(parcel, 0)
        } else {
            writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Box> = object : Parcelable.Creator<Box> {
            // Reads in the same order as writeToParcel. voucherId and sort are read with !!, so a
            // parcel holding null in either place throws, and valueOf throws for an unknown enum
            // name.
            override fun createFromParcel(parcel: Parcel): Box = with(parcel) {
                val voucherId = readString()!!
                val voucherConfirmationCode = readString()
                var type: BoxType? = null
                if (readInt() != 0) {
                    type = BoxType.valueOf(readString()!!)
                }
                var status: BoxStatus? = null
                if (readInt() != 0) {
                    status = BoxStatus.valueOf(readString()!!)
                }
                // readSerializable returns an untyped object, so each value is cast back; a null
                // written by writeSerializable comes back as null.
                val expirationDate = readSerializable() as LocalDateTime?
                val gracePeriodEndDate = readSerializable() as LocalDateTime?
                val description = readString()
                val peopleNumber = readString()
                var averageRating: Float? = null
                if (readInt() != 0) {
                    averageRating = readFloat()
                }
                var reviewsNumber: Int? = null
                if (readInt() != 0) {
                    reviewsNumber = readInt()
                }
                var isBooked: Boolean? = null
                if (readInt() != 0) {
                    isBooked = readInt() != 0
                }
                var isRedeemed: Boolean? = null
                if (readInt() != 0) {
                    isRedeemed = readInt() != 0
                }
                var isInvoiced: Boolean? = null
                if (readInt() != 0) {
                    isInvoiced = readInt() != 0
                }
                val bookingUrl = readString()
                val exchangeUrl = readString()
                var isReservable: Boolean? = null
                if (readInt() != 0) {
                    isReservable = readInt() != 0
                }
                var customType: CustomType? = null
                if (readInt() != 0) {
                    customType = CustomType.valueOf(readString()!!)
                }
                val customTypeString = readString()
                val displayedExtraNight = readInt() != 0
                val closedPromotionalBanner = readInt() != 0
                val closedCovidBanner = readInt() != 0
                val productId = readString()
                val name = readString()
                val images =
                    if (readInt() != 0) {
                        val size = readInt()
                        ArrayList<ItemImage>(size).also { list ->
                            repeat(size) {
                                list.add(ItemImage.CREATOR.createFromParcel(parcel))
                            }
                        }
                    } else null
                val mainImageLoaded = readInt() != 0
                val sort = readString()!!
                val filter = FilterInformation.CREATOR.createFromParcel(parcel)
                val date = readSerializable() as LocalDate?
                val timestampForFilter = readSerializable() as LocalDateTime?
                var totalExperienceCount: Int? = null
                if (readInt() != 0) {
                    totalExperienceCount = readInt()
                }
                // The cast checks only that the object is an ArrayDeque; the element types are not
                // checked here.
                val calledActivities = readSerializable() as ArrayDeque<BaseActivity>
                val viewedActivities = readSerializable() as ArrayDeque<BaseActivity>
                val recentSearches = readSerializable() as ArrayDeque<FilterInformation>
                var error: AppError? = null
                if (readInt() != 0) {
                    error = readSerializable() as AppError?
                }
                var currentActivityBooking: CurrentActivityBooking? = null
                if (readInt() != 0) {
                    currentActivityBooking = CurrentActivityBooking.CREATOR.createFromParcel(parcel)
                }
                var booking: BoxBookingDetails? = null
                if (readInt() != 0) {
                    booking = BoxBookingDetails.CREATOR.createFromParcel(parcel)
                }
                // This read must come before universe and bundle, matching the write order.
                val reviewsSortType = SortOrder.valueOf(readString()!!)
                var universe: LocalUniverse? = null
                if (readInt() != 0) {
                    universe = LocalUniverse.CREATOR.createFromParcel(parcel)
                }
                var bundle: VoucherBundleInformation? = null
                if (readInt() != 0) {
                    bundle = VoucherBundleInformation.CREATOR.createFromParcel(parcel)
                }
                // Arguments are positional and must follow the constructor order exactly; swapping
                // two neighbours of the same type, such as the String? fields, would still compile
                // but exchange their values.
                Box(
                    voucherId,
                    voucherConfirmationCode,
                    type,
                    status,
                    expirationDate,
                    gracePeriodEndDate,
                    description,
                    peopleNumber,
                    averageRating,
                    reviewsNumber,
                    isBooked,
                    isRedeemed,
                    isInvoiced,
                    bookingUrl,
                    exchangeUrl,
                    isReservable,
                    customType,
                    customTypeString,
                    displayedExtraNight,
                    closedPromotionalBanner,
                    closedCovidBanner,
                    productId,
                    name,
                    images,
                    mainImageLoaded,
                    sort,
                    filter,
                    date,
                    timestampForFilter,
                    totalExperienceCount,
                    calledActivities,
                    viewedActivities,
                    recentSearches,
                    error,
                    currentActivityBooking,
                    booking,
                    reviewsSortType,
                    universe,
                    bundle
                )
            }

            // Parcelable.Creator requires this to build typed arrays of Box.
            override fun newArray(size: Int): Array<Box?> = arrayOfNulls(size)
        }
    }
}
