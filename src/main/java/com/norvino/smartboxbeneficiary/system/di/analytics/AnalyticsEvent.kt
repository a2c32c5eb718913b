/*
 * Turns one analytics event into the property map it reports. The constructor takes many alias
 * names for a few fields and reduces them to a screen, category, trigger id, action, label and
 * extra map. AnalyticsManagerImpl.bindComponent later attaches shared global and session maps, and
 * getProperties merges the defaults, those maps and the extras into a fresh map on each call.
 * Companion helpers turn nullable values into labels, with N/A for missing ones.
 */
package com.norvino.smartboxbeneficiary.system.di.analytics

import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import com.norvino.smartboxbeneficiary.services.box.model.LocalPrice
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import java.util.Locale
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.LocalDateTime

open class AnalyticsEvent(
    designation: AnalyticsScreen? = null,
    eventCategory: String? = null,
    eventTrigger: String? = null,
    eventAction : String?= null,
    eventLabel : String?=null,
    extraProperties: Map<String,String>?= null,
    // The events name the fields above in several ways: each name below feeds one of them.
    screen: AnalyticsScreen? = null, trackingScreen: AnalyticsScreen? = null, screenName: AnalyticsScreen? = null,
    EventScreenId: AnalyticsScreen? = null,
    category: String? = null, categoryName: String? = null, firebaseCategoryName: String? = null,
    eventName: String? = null, eventType: String? = null, EventName: String? = null, EventType: String? = null,
    action: String? = null, actionName: String? = null, analyticsAction: String? = null,
    firebaseActionName: String? = null, EventAction: String? = null, trackingId: String? = null,
    name: String? = null, label: String? = null, gtmLabel: String? = null, page: String? = null, pageName: String? = null,
    analyticsDesignation: String? = null, EventElementDescription: String? = null, value: Any? = null,
    parameters: Map<String, String>? = null, params: Map<String, String>? = null, properties: Map<String, String>? = null,
    customParameters: Map<String, String>? = null, EventParameters: Map<String, String>? = null,
    productProperties: Map<String, String>? = null, trackingEvent: Map<String, String>? = null,
    val salesforceId: String? = null, val appsFlyerId: String? = null
) {
    /**
     * Takes the first non-null of the five screen aliases, in this order; if all are null, the
     * page title is N/A.
     */
    private val designation = designation ?: screen ?: trackingScreen ?: screenName ?: EventScreenId
    /**
     * Holds every non-null category, name, action and page alias in this order, plus value when it
     * is a String; eventTrigger and eventCategory both pick from this list.
     */
    private val names = listOfNotNull(eventCategory, eventTrigger, category, categoryName, firebaseCategoryName,
        eventName, eventType, EventName, EventType, action, actionName, analyticsAction, firebaseActionName,
        EventAction, trackingId, name, page, pageName, analyticsDesignation, value as? String)

    /** The event's id as analytics receive it: the first name that is an identifier (snake_case). */
    val eventTrigger: String = names.firstOrNull { it.matches(IDENTIFIER) } ?: names.firstOrNull().orEmpty()
    /**
     * Takes the first name that differs from the trigger, else the trigger itself. Names
     * ["Booking", "book_now"] give trigger book_now and category Booking, while ["book_now"] alone
     * gives book_now for both.
     */
    private val eventCategory = names.firstOrNull { it != this.eventTrigger } ?: this.eventTrigger
    /**
     * Uses its own alias order, separate from names, with eventAction first. If all aliases are
     * null, buildProperties reports the category as the action.
     */
    private val eventAction = eventAction ?: analyticsAction ?: action ?: actionName ?: EventAction
    private val eventLabel = eventLabel ?: label ?: gtmLabel ?: EventElementDescription
    /**
     * Merges all given maps in order, so a key in a later map replaces the same key from an
     * earlier one. String templates turn keys and values into text, so a null value is stored as
     * "null".
     */
    private val extraProperties = listOfNotNull(extraProperties, parameters, params, properties, customParameters,
        EventParameters, productProperties, trackingEvent, value as? Map<*, *>)
        .fold(mapOf<String, String>()) { all, map -> all + map.entries.associate { "${it.key}" to "${it.value}" } }

    /**
     * Both stay null until bindComponent sets them; while null, buildProperties skips them.
     */
    var globalProperties: HashMap<String, String>? = null
    var sessionProperties: HashMap<String, String>? = null

    fun getPageTitle(): String {
        return designation?.analyticsDesignation ?: "N/A"
    }

    fun getProperties(): HashMap<String,String> {
        return buildProperties()
    }

    /**
     * Later puts overwrite earlier ones, so precedence runs defaults, then global, then session,
     * then extras. For example, a session entry for page.title replaces the screen's title.
     */
    private fun buildProperties(): HashMap<String,String> {

        val properties = hashMapOf<String,String>(
            "event.category" to eventCategory,
            "event.action" to (eventAction ?: eventCategory),
            "event.label" to (eventLabel ?: eventCategory),
            "event.trigger_event" to eventTrigger,
            "page.title" to getPageTitle()
        )

        globalProperties?.let { properties.putAll(it) }
        sessionProperties?.let { properties.putAll(it) }
        properties.putAll(extraProperties)

        return properties
    }

    companion object {
        /**
         * matches() needs the whole string to fit, so book_now passes while Book_Now and "book
         * now" fail.
         */
        private val IDENTIFIER = Regex("[a-z0-9_]+")

        // The same helpers called on their value, as most events call them.
        @JvmName("orNotAvailableOf") fun String?.orNotAvailable(): String = orNotAvailable(this)
        fun parameterValue(value: String?): String = orNotAvailable(value)
        @JvmName("formatIsoDateOf") fun LocalDate?.formatIsoDate(): String = formatIsoDate(this)
        @JvmName("formatTimeOf") fun LocalDateTime?.formatTime(): String = formatTime(this)
        @JvmName("formatDateLabelOf") fun LocalDate?.formatDateLabel(): String = formatDateLabel(this)
        @JvmName("priceBucketOf") fun LocalPrice?.priceBucket(): String = priceBucket(this)
        @JvmName("availabilityLabelOf") fun DateAvailability.Status?.availabilityLabel(): String = availabilityLabel(this)

        /**
         * Null, empty or whitespace-only text becomes N/A; any other text is returned unchanged.
         */
        fun orNotAvailable(value: String?): String = value.takeUnless { it.isNullOrBlank() } ?: "N/A"

        fun formatIsoDate(date: LocalDate?): String =
            date?.format(DateTimeFormatter.ISO_LOCAL_DATE) ?: "N/A"

        fun formatTime(time: LocalDateTime?): String =
            time?.format(DateTimeFormatter.ISO_LOCAL_DATE) ?: "N/A"

        /**
         * The English locale keeps month and weekday names the same on every device: short month,
         * full weekday, then the four-digit year.
         */
        fun formatDateLabel(date: LocalDate?): String =
            date?.format(DateTimeFormatter.ofPattern("MMM-EEEE-yyyy", Locale.ENGLISH)) ?: "N/A"

        fun priceBucket(price: LocalPrice?): String {
            // A null price becomes -1 and so falls to N/A, as any negative value does. Each bound
            // is exclusive, so 50.99 gives 0-50, 51 gives 51-100 and 499 gives 499+.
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
         * Each part falls back when it is null or empty, but whitespace is kept, unlike in
         * orNotAvailable. ("Paris", "") gives Paris,any date and (null, null) gives anywhere,any
         * date.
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
