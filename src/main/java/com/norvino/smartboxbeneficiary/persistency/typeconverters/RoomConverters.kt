package com.norvino.smartboxbeneficiary.persistency.typeconverters

import androidx.room.TypeConverter
import com.norvino.smartboxbeneficiary.persistency.model.local.LocalCountry
import com.norvino.smartboxbeneficiary.persistency.model.local.LocalExperience
import com.norvino.smartboxbeneficiary.persistency.model.local.LocalImage
import com.norvino.smartboxbeneficiary.services.activity.model.SortOrder
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.threeten.bp.LocalDateTime

/**
 * Text forms of the entities' fields: dates in ISO-8601, enums by name, lists as JSON. Each
 * xToString has its stringToX, so a field reads back as it was written.
 */
class RoomConverters {

    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    private fun <T> listAdapter(type: Class<T>): JsonAdapter<List<T>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, type))

    private val strings = listAdapter(String::class.java)
    private val experiences = listAdapter(LocalExperience::class.java)
    private val images = listAdapter(LocalImage::class.java)
    private val countries = listAdapter(LocalCountry::class.java)

    @TypeConverter
    fun dateTimeToString(date: LocalDateTime?): String? = date?.toString()

    @TypeConverter
    fun stringToDateTime(value: String?): LocalDateTime? = value?.let { LocalDateTime.parse(it) }

    @TypeConverter
    fun reviewSortTypeToString(sortOrder: SortOrder?): String? = sortOrder?.name

    @TypeConverter
    fun stringToReviewSortType(value: String?): SortOrder? = value?.let { SortOrder.valueOf(it) }

    @TypeConverter
    fun stringListToString(list: List<String>?): String? = list?.let { strings.toJson(it) }

    @TypeConverter
    fun stringToStringList(value: String?): List<String>? = value?.let { strings.fromJson(it) }

    @TypeConverter
    fun listOfLocalExperienceToString(list: List<LocalExperience>?): String? = list?.let { experiences.toJson(it) }

    @TypeConverter
    fun stringToListOfLocalExperience(value: String?): List<LocalExperience>? = value?.let { experiences.fromJson(it) }

    @TypeConverter
    fun listOfLocalImagesToString(list: List<LocalImage>?): String? = list?.let { images.toJson(it) }

    @TypeConverter
    fun stringToListOfLocalImages(value: String?): ArrayList<LocalImage>? = value?.let { images.fromJson(it)?.let(::ArrayList) }

    @TypeConverter
    fun listOfLocalCountriesToString(list: List<LocalCountry>?): String? = list?.let { countries.toJson(it) }

    @TypeConverter
    fun stringToListOfLocalCountries(value: String?): ArrayList<LocalCountry>? = value?.let { countries.fromJson(it)?.let(::ArrayList) }

    // Box.BoxStatus, FilterInformation and BoxBookingDetails.BookingStatus are not in the build yet:
    // their fields hold the stored text, which these pass through.
    @TypeConverter
    fun statusToString(status: String?): String? = status

    @TypeConverter
    fun filterInformationToString(filterInformation: String?): String? = filterInformation

    @TypeConverter
    fun bookingStatusToString(status: String?): String? = status
}
