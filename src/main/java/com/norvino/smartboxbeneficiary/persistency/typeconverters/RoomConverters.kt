/*
 * Converts entity fields that SQLite cannot hold directly to and from TEXT columns for Room. The
 * JSON adapters are built once per converter instance from the shared MoshiProvider.moshi, so
 * their output follows that Moshi's configuration. Every converter except the UserInfo and
 * LocalPrice pair maps null to null; those two take non-null values only.
 */
package com.norvino.smartboxbeneficiary.persistency.typeconverters

import androidx.room.TypeConverter
import com.norvino.smartboxbeneficiary.api.infrastructure.MoshiProvider
import com.norvino.smartboxbeneficiary.models.authentication.UserInfo
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.persistency.model.local.LocalCountry
import com.norvino.smartboxbeneficiary.persistency.model.local.LocalExperience
import com.norvino.smartboxbeneficiary.persistency.model.local.LocalImage
import com.norvino.smartboxbeneficiary.services.activity.model.SortOrder
import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import com.norvino.smartboxbeneficiary.services.box.model.LocalPrice
import com.norvino.smartboxbeneficiary.services.box.model.LocalUniverse
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.BoxBookingDetails
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import java.lang.reflect.Type

/**
 * Text forms of the entities' fields: dates in ISO-8601, enums by name, objects and lists as JSON
 * written with the app's Moshi (MoshiProvider). Each xToString has its stringToX, so a field reads
 * back as it was written.
 */
class RoomConverters {

    private val moshi = MoshiProvider.moshi

    /**
     * The type parameter is not checked against the Type given, so each caller must pass a
     * matching pair.
     */
    private fun <T> adapter(type: Type): JsonAdapter<T> = moshi.adapter(type)

    /**
     * Builds the parameterized List type that Moshi needs to know the element type;
     * list(LocalImage) gives List<LocalImage>.
     */
    private fun list(type: Type): Type = Types.newParameterizedType(List::class.java, type)

    private val strings = adapter<List<String>>(list(String::class.java))
    private val experiences = adapter<List<LocalExperience>>(list(LocalExperience::class.java))
    private val images = adapter<List<LocalImage>>(list(LocalImage::class.java))
    private val countries = adapter<List<LocalCountry>>(list(LocalCountry::class.java))
    private val filterInformation = adapter<FilterInformation>(FilterInformation::class.java)
    private val universe = adapter<LocalUniverse>(LocalUniverse::class.java)
    private val userInfo = adapter<UserInfo>(UserInfo::class.java)
    private val price = adapter<LocalPrice>(LocalPrice::class.java)
    /**
     * Map keys are written as JSON object names, so each LocalDate key goes through the Moshi
     * instance's handling of LocalDate.
     */
    private val availability = adapter<Map<LocalDate, DateAvailability>>(
        Types.newParameterizedType(Map::class.java, LocalDate::class.java, DateAvailability::class.java))

    /**
     * LocalDateTime.toString drops zero seconds, writing only hours and minutes, and
     * LocalDateTime.parse accepts that shorter form, so the value reads back the same.
     */
    @TypeConverter
    fun dateTimeToString(date: LocalDateTime?): String? = date?.toString()

    @TypeConverter
    fun stringToDateTime(value: String?): LocalDateTime? = value?.let { LocalDateTime.parse(it) }

    @TypeConverter
    fun reviewSortTypeToString(sortOrder: SortOrder?): String? = sortOrder?.name

    /**
     * valueOf throws IllegalArgumentException for a stored name that is not an enum constant, so
     * reading that row fails.
     */
    @TypeConverter
    fun stringToReviewSortType(value: String?): SortOrder? = value?.let { SortOrder.valueOf(it) }

    @TypeConverter
    fun stringListToString(list: List<String>?): String? = list?.let { strings.toJson(it) }

    /**
     * A column holding the JSON text null reads back as null.
     */
    @TypeConverter
    fun stringToStringList(value: String?): List<String>? = value?.let { strings.fromJson(it) }

    @TypeConverter
    fun listOfLocalExperienceToString(list: List<LocalExperience>?): String? = list?.let { experiences.toJson(it) }

    @TypeConverter
    fun stringToListOfLocalExperience(value: String?): List<LocalExperience>? = value?.let { experiences.fromJson(it) }

    @TypeConverter
    fun listOfLocalImagesToString(list: List<LocalImage>?): String? = list?.let { images.toJson(it) }

    /**
     * Moshi returns a plain List, which is copied into an ArrayList to fit ProductEntity's field
     * type.
     */
    @TypeConverter
    fun stringToListOfLocalImages(value: String?): ArrayList<LocalImage>? = value?.let { images.fromJson(it)?.let(::ArrayList) }

    @TypeConverter
    fun listOfLocalCountriesToString(list: List<LocalCountry>?): String? = list?.let { countries.toJson(it) }

    @TypeConverter
    fun stringToListOfLocalCountries(value: String?): ArrayList<LocalCountry>? = value?.let { countries.fromJson(it)?.let(::ArrayList) }

    @TypeConverter
    fun filterInformationToString(filter: FilterInformation?): String? = filter?.let { filterInformation.toJson(it) }

    @TypeConverter
    fun stringToFilterInformation(value: String?): FilterInformation? = value?.let { filterInformation.fromJson(it) }

    @TypeConverter
    fun localUniverseToString(localUniverse: LocalUniverse?): String? = localUniverse?.let { universe.toJson(it) }

    @TypeConverter
    fun stringToLocalUniverse(value: String?): LocalUniverse? = value?.let { universe.fromJson(it) }

    /**
     * Non-null because LocalBookingEntity.userInfo is required.
     */
    @TypeConverter
    fun userInfoToString(info: UserInfo): String = userInfo.toJson(info)

    /**
     * fromJson returns null for the JSON text null, and the !! then throws NullPointerException;
     * malformed text makes Moshi throw instead.
     */
    @TypeConverter
    fun stringToUserInfo(value: String): UserInfo = userInfo.fromJson(value)!!

    @TypeConverter
    fun availabilityToString(map: Map<LocalDate, DateAvailability>?): String? = map?.let { availability.toJson(it) }

    @TypeConverter
    fun stringToAvailability(value: String?): Map<LocalDate, DateAvailability>? = value?.let { availability.fromJson(it) }

    @TypeConverter
    fun localPriceToString(localPrice: LocalPrice): String = price.toJson(localPrice)

    /**
     * Like stringToUserInfo, a stored JSON null throws NullPointerException here.
     */
    @TypeConverter
    fun stringToLocalPrice(value: String): LocalPrice = price.fromJson(value)!!

    @TypeConverter
    fun bookingStatusToString(status: BoxBookingDetails.BookingStatus?): String? = status?.name

    @TypeConverter
    fun stringToBookingStatus(value: String?): BoxBookingDetails.BookingStatus? = value?.let { BoxBookingDetails.BookingStatus.valueOf(it) }

    /**
     * Writes BoxEntity.status by its enum name.
     */
    @TypeConverter
    fun statusToString(status: Box.BoxStatus?): String? = status?.name
}
