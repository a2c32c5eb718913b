package com.norvino.smartboxbeneficiary.system.di.analytics

import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import com.norvino.smartboxbeneficiary.services.box.model.LocalPrice
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import java.util.Locale
import org.threeten.bp.f_2
import org.threeten.bp.format.c_2
import org.threeten.bp.g_2

open class AnalyticsEvent(
    private val designation: AnalyticsScreen? = null,
    private val eventCategory: String,
    val eventTrigger: String,
    private val eventAction : String?= null,
    private val eventLabel : String?=null,
    private val extraProperties: HashMap<String,String>?= null
) {

    var globalProperties: HashMap<String, String>? = null
    var sessionProperties: HashMap<String, String>? = null

    fun getPageTitle(): String {
        return designation?.getAnalyticsDesignation() ?: "N/A"
    }

    fun getProperties(): HashMap<String,String> {
        return buildProperties()
    }

    private fun buildProperties(): HashMap<String,String> {

        // Action and label fall back to the category when not given.
        val properties = hashMapOf<String,String>(
            "event.category" to eventCategory,
            "event.action" to (eventAction ?: eventCategory),
            "event.label" to (eventLabel ?: eventCategory),
            "event.trigger_event" to eventTrigger,
            "page.title" to getPageTitle()
        )

        // Later maps overwrite earlier keys: extra beats session, session beats global, and any of
        // them can replace the base event keys.
        globalProperties?.let { properties.putAll(it) }
        sessionProperties?.let { properties.putAll(it) }
        extraProperties?.let { properties.putAll(it) }

        return properties
    }

    companion object {
        /**
         * Null, empty or whitespace-only text becomes "N/A".
         */
        fun orNotAvailable(value: String?): String = value.takeUnless { it.isNullOrBlank() } ?: "N/A"

        fun formatIsoDate(date: f_2?): String =
            date?.m(c_2.n) ?: "N/A"

        fun formatTime(time: g_2?): String =
            time?.m(c_2.n) ?: "N/A"

        fun formatDateLabel(date: f_2?): String =
            date?.m(c_2.j("MMM-EEEE-YYYY", Locale.ENGLISH)) ?: "N/A"

        /**
         * A null price maps to -1 and so to "N/A", as do negative values. Upper bounds are
         * exclusive: 50.9 gives "0-50", 499 gives "499+".
         */
        fun priceBucket(price: LocalPrice?): String {
            val value = price?.value ?: -1f
            return when {
                value >= 0f && value < 51f -> "0-50"
                value >= 51f && value < 101f -> "51-100"
                value >= 101f && value < 151f -> "101-151"
                value >= 151f && value < 201f -> "151-200"
                value >= 201f && value < 301f -> "201-300"
                value >= 301f && value < 499f -> "301-499"
                value >= 499f -> "499+"
                else -> "N/A"
            }
        }

        /**
         * A null status gives "N/A".
         */
        fun availabilityLabel(status: DateAvailability.Status?): String = when (status) {
            DateAvailability.Status.AVAILABLE -> "available"
            DateAvailability.Status.PROVISIONAL -> "provisional"
            DateAvailability.Status.UNAVAILABLE -> "unavailable"
            else -> "N/A"
        }

        fun tapLabel(tappedAway: Boolean?): String = orNotAvailable(
            when (tappedAway) {
                true -> "tap outside"
                false -> "select button"
                else -> "N/A"
            }
        )

        fun bannerLabel(isExtraNight: Boolean?): String = orNotAvailable(
            when (isExtraNight) {
                true -> "extra night banner"
                false -> "date selection area"
                else -> "N/A"
            }
        )

        /**
         * Only empty strings count as missing, not blank ones: ("Paris", "") gives "Paris,any
         * date", and (null, null) gives "anywhere,any date".
         */
        fun joinLabels(
            first: String?,
            second: String?,
            firstFallback: String? = "anywhere",
            secondFallback: String? = "any date"
        ): String {
            val firstValue = first?.takeIf { it.isNotEmpty() }
            val secondValue = second?.takeIf { it.isNotEmpty() }
            return when {
                firstValue != null && secondValue != null -> "$firstValue,$secondValue"
                firstValue != null -> "$firstValue,$secondFallback"
                secondValue != null -> "$firstFallback,$secondValue"
                else -> "$firstFallback,$secondFallback"
            }
        }
    }
}
