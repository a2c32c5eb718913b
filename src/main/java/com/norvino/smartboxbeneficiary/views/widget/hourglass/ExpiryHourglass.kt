/*
 * Picks the hourglass icon and the tooltip text for a box's expiry, with updateHourglass as the
 * single public entry point. It reads the box's expiry Date, builds the tooltip text
 * (describeExpiry → expiryText → one per-unit formatter), wires an ExpiryClickListener, then
 * compares the expiry with now to choose a drawable from ExpiryThresholds or the disabled icon.
 * Every comparison reads the clock afresh through now2(), so results depend on the moment of the
 * call. The lazily injected settings manager is shared with ExpiryClickListener, which uses it on
 * click.
 */
package com.norvino.smartboxbeneficiary.views.widget.hourglass

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.views.widget.hourglass.expiryDate
import com.norvino.smartboxbeneficiary.extensions.replacePlaceholder
import com.norvino.smartboxbeneficiary.extensions.replacePlaceholders
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.widget.Tooltip
import com.norvino.smartboxbeneficiary.views.widget.hourglass.ExpiryHourglass.ExpiryThresholds.now2
import java.util.Calendar
import java.util.Date
import org.koin.android.ext.android.inject
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.LocalDate
import org.threeten.bp.Period
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit.HOURS
import org.threeten.bp.temporal.ChronoUnit.MINUTES

/**
 * Static helper methods dictating the behavior state and visual
 * representation behavior of the expiry hourglass
 */
object ExpiryHourglass {

    /**
     * inject() resolves lazily through Koin on first access, so NorvinoApplication.instance must
     * exist before the first hourglass click.
     */
    internal val settings: AnalyticsManager by NorvinoApplication.getInstance().inject()

    /**
     * Compute the amount of time on the calendar between two dates
     */
    private fun periodBetween(now: LocalDate, expiry: LocalDate): Period = Period.between(now, expiry)

    /**
     * Returns the string describing an expiry the given number of days away
     */
    private fun expiryTextForDays(days: Int, context: Context): String {
        // The singular string takes no placeholder; any other count, including zero, fills "days"
        // in the plural string.
        return if (days == 1) {
            context.getString(R.string.hourglass_message_expire_in_day)
        } else {
            context.getString(R.string.hourglass_message_expire_in_days)
                .replacePlaceholder("days", days.toString())
        }
    }

    /**
     * Computes the amount of time between now and expiry date in the case of where today is the
     * expiry date and returns the string to display.
     */
    private fun expiryTextForToday(context: Context): String {
        // Both values come from separate now2() calls; endOfDay keeps the seconds of its call and
        // moves to 23:59. HOURS.between counts whole hours, and the minute remainder is total
        // whole minutes minus those hours. For example, at 21:30 there are 149 minutes to 23:59,
        // giving 2 hours and 29 minutes.
        val now = now2().toLocalDateTime()
        val endOfDay = now2().toLocalDateTime().withHour(23).withMinute(59)
        val hoursBetween = HOURS.between(now, endOfDay)
        val minutesBetween = MINUTES.between(now, endOfDay) - 60 * hoursBetween

        // One or more whole hours remain; the nested checks choose singular or plural wording for
        // hours and for the 0, 1 or many leftover minutes.
        return if (hoursBetween > 0) {
            if (hoursBetween == 1L) {
                if (minutesBetween == 0L) {
                    context.getString(R.string.hourglass_message_expire_in_hour).replacePlaceholder("hours", hoursBetween.toString())
                } else if (minutesBetween == 1L) {
                    context.getString(R.string.hourglass_message_expire_in_hour_minute)
                } else {
                    context.getString(R.string.hourglass_message_expire_in_hour_minutes).replacePlaceholder("minutes", minutesBetween.toString())
                }
            } else {
                if (minutesBetween == 0L) {
                    context.getString(R.string.hourglass_message_expire_in_hours).replacePlaceholder("hours", hoursBetween.toString())
                } else if (minutesBetween == 1L) {
                    context.getString(R.string.hourglass_message_expire_in_hours_minute).replacePlaceholder("hours", hoursBetween.toString())
                } else {
                    context.getString(R.string.hourglass_message_expire_in_hours_minutes)
                        .replacePlaceholders("hours" to hoursBetween.toString(), "minutes" to minutesBetween.toString())
                }
            }
        } else {
            // Under an hour remains. During the last minute (23:59) minutesBetween is 0, which
            // falls to the plural minutes string with "0".
            if (minutesBetween == 1L) {
                context.getString(R.string.hourglass_message_expire_in_minute)
            } else {
                context.getString(R.string.hourglass_message_expire_in_minutes).replacePlaceholder("minutes", minutesBetween.toString())
            }
        }
    }

    /**
     * Returns the string describing an expiry the given number of months
     * and weeks away.
     */
    private fun expiryTextForMonths(months: Int, weeks: Int, context: Context): String {
        // weeks here is the day part of the Period divided by 7, not a total. For example, 3
        // months 16 days gives months 3, weeks 2 and the months_weeks string. The final branch
        // covers one month with zero weeks.
        return if (months > 1 && weeks > 1) {
            context.getString(R.string.hourglass_message_expire_in_months_weeks)
                .replacePlaceholders("months" to months.toString(), "weeks" to weeks.toString())
        } else if (months > 1 && weeks == 1) {
            context.getString(R.string.hourglass_message_expire_in_months_week)
                .replacePlaceholder("months", months.toString())
        } else if (months > 1 && weeks == 0) {
            context.getString(R.string.hourglass_message_expire_in_months)
                .replacePlaceholder("months", months.toString())
        } else if (months == 1 && weeks > 1) {
            context.getString(R.string.hourglass_message_expire_in_month_weeks)
                .replacePlaceholder("weeks", weeks.toString())
        } else if (months == 1 && weeks == 1) {
            context.getString(R.string.hourglass_message_expire_in_month_week)
        } else {
            context.getString(R.string.hourglass_message_expire_in_month)
        }
    }

    /**
     * Only the largest non-zero unit and the one below it are described. For example, 0 years 0
     * months 10 days gives weeks 1, so expiryTextForWeeks(1, 10) is used and reports 1 week 3
     * days. A day count of zero or less, meaning the expiry is today or already past, gives the
     * hours/minutes-to-midnight text.
     */
    private fun expiryText(years: Int, months: Int, weeks: Int, days: Int, context: Context): String {
        return when {
            years > 0 -> expiryTextForYears(years, months, context)
            months > 0 -> expiryTextForMonths(months, weeks, context)
            weeks > 0 -> expiryTextForWeeks(weeks, days, context)
            days > 0 -> expiryTextForDays(days, context)
            days <= 0 -> expiryTextForToday(context)
            else -> context.getString(R.string.hyphen)
        }
    }

    /**
     * Returns the string describing an expiry the given number of weeks
     * and days away.
     */
    private fun expiryTextForWeeks(weeks: Int, totalDays: Int, context: Context): String {
        // totalDays is the Period's day part, so whole weeks are removed to get the leftover days.
        // For example, 17 days gives weeks 2 and days 3.
        val days = totalDays - (weeks * 7)
        return if (weeks > 1 && days > 1) {
            context.getString(R.string.hourglass_message_expire_in_weeks_days)
                .replacePlaceholders("weeks" to weeks.toString(), "days" to days.toString())
        } else if (weeks > 1 && days == 1) {
            context.getString(R.string.hourglass_message_expire_in_weeks_day)
                .replacePlaceholder("weeks", weeks.toString())
        } else if (weeks > 1 && days == 0) {
            context.getString(R.string.hourglass_message_expire_in_weeks).replacePlaceholder("weeks", weeks.toString())
        } else if (weeks == 1 && days > 1) {
            context.getString(R.string.hourglass_message_expire_in_week_days).replacePlaceholder("days", days.toString())
        } else if (weeks == 1 && days == 1) {
            context.getString(R.string.hourglass_message_expire_in_week_day)
        } else {
            context.getString(R.string.hourglass_message_expire_in_week)
        }
    }

    /**
     * From two years up, months are dropped from the text. For one year, the months decide the
     * wording: 5 months gives year_months with "5", and 0 months gives the plain year string.
     */
    private fun expiryTextForYears(years: Int, months: Int, context: Context): String {
        return when {
            years >= 2 -> context.getString(R.string.hourglass_message_expire_in_years).replacePlaceholder("years", years.toString())
            years == 1 && months > 1 -> context.getString(R.string.hourglass_message_expire_in_year_months)
                .replacePlaceholder("months", months.toString())
            years == 1 && months == 1 -> context.getString(R.string.hourglass_message_expire_in_year_month)
            else -> context.getString(R.string.hourglass_message_expire_in_year)
        }
    }

    /**
     * Selects the appropriate hourglass to display based on the expiry date.
     */
    private fun hourglassDrawable(expiryDate: ZonedDateTime?, context: Context): Drawable? {
        return expiryDate?.let {
            Logger.logVerbose("BaseBoxDetailsActivity", "My time is now: ${now2()} expiryDate: $expiryDate")
            // Thresholds are tested from the furthest to the nearest, and the first one strictly
            // before the expiry wins. For example, an expiry 10 months away passes inNineMonths
            // and gives ic_hourglass_3. Expiries under one month fall to the else branch and share
            // ic_hourglass_1 with the one-to-three-month case.
            return when {
                ExpiryThresholds.inTwoYears.isBefore(it) -> context.getDrawable(R.drawable.ic_hourglass_7)
                ExpiryThresholds.inOneYearNineMonths.isBefore(it) -> context.getDrawable(R.drawable.ic_hourglass_6)
                ExpiryThresholds.inOneYearThreeMonths.isBefore(it) -> context.getDrawable(R.drawable.ic_hourglass_5)
                ExpiryThresholds.inOneYear.isBefore(it) -> context.getDrawable(R.drawable.ic_hourglass_4)
                ExpiryThresholds.inNineMonths.isBefore(it) -> context.getDrawable(R.drawable.ic_hourglass_3)
                ExpiryThresholds.inThreeMonths.isBefore(it) -> context.getDrawable(R.drawable.ic_hourglass_2)
                ExpiryThresholds.inOneMonth.isBefore(it) -> context.getDrawable(R.drawable.ic_hourglass_1)
                else -> context.getDrawable(R.drawable.ic_hourglass_1)
            }
        }
    }

    /**
     * The points in time, measured from now, that decide which
     * hourglass is shown for a box's expiry date.
     */
    object ExpiryThresholds {

        /**
         * Single clock source for this object. Each call reads the system clock in the default
         * zone.
         */
        fun now2(): ZonedDateTime = ZonedDateTime.now()

        /**
         * Each threshold is a computed getter, so it is measured from the clock at the moment it
         * is read, not at load time.
         */
        @Suppress("MayBeConstant")
        val inOneMonth
            get() = now2().plusMonths(1)

        @Suppress("MayBeConstant")
        val inThreeMonths
            get() = now2().plusMonths(3)

        @Suppress("MayBeConstant")
        val inNineMonths
            get() = now2().plusMonths(9)

        @Suppress("MayBeConstant")
        val inOneYear
            get() = now2().plusYears(1)

        @Suppress("MayBeConstant")
        val inOneYearThreeMonths
            get() = now2().plusYears(1).plusMonths(3)

        @Suppress("MayBeConstant")
        val inOneYearNineMonths
            get() = now2().plusYears(1).plusMonths(9)

        @Suppress("MayBeConstant")
        val inTwoYears
            get() = now2().plusYears(2)
    }

    /**
     * Returns the text describing how long it is until the given expiry date
     */
    private fun describeExpiry(date: Date, context: Context): String {
        // The Date goes through a default-zone Calendar to a ZonedDateTime and then to a
        // LocalDate. Time of day is dropped, so the period counts whole calendar days.
        val calendar = Calendar.getInstance()
        calendar.time = date

        val expiryInstant = DateTimeUtils.toZonedDateTime(calendar).toLocalDate()
        val nowInstant = now2().toLocalDate()

        // The Period is split into its year, month and day parts, and weeks derive from the day
        // part. For example, 1 year 2 months 18 days gives years 1, months 2, weeks 2 and days 18.
        val yearsBetween = periodBetween(nowInstant, expiryInstant).years
        val monthsBetween = periodBetween(nowInstant, expiryInstant).months
        val weeksBetween = periodBetween(nowInstant, expiryInstant).days / 7
        val daysBetween = periodBetween(nowInstant, expiryInstant).days

        Logger.logVerbose("BaseBoxDetailsActivity", "now: ${nowInstant} expiry: ${date} | yearsBetween: $yearsBetween | monthsBetween: $monthsBetween " +
            "| weeksBetween: $weeksBetween | daysBetween: $daysBetween")

        return expiryText(yearsBetween, monthsBetween, weeksBetween, daysBetween, context)
    }

    /**
     * Attaches a tooltip describing the expiry of a box to the specified view,
     * shown when the view is clicked
     */
    private fun attachExpiryTooltip(view: View, box: Box, date: Date) {
        // The description is computed once here, so the tooltip keeps this text until
        // updateHourglass runs again.
        val expiryDescription = describeExpiry(date, view.context)

        // getDimension returns pixels as a float, and toInt truncates it for the edge offset.
        val tooltip = Tooltip(view, expiryDescription)
            .setEdgeOffset(view.context.resources.getDimension(R.dimen.half_margin).toInt())
            .setAutoDismiss(true)
            .setShowArrow(true)
            .setElevationDimen(R.dimen.default_elevation)
            .enableTouchArea(true)

        // Replaces any click listener already set on the view.
        view.setOnClickListener(ExpiryClickListener(tooltip, box))
    }

    /**
     * Updates the drawable displayed as the hourglass depending on
     * how long it is until a given box expires at the current time
     *
     * @param anchorView the icon representing the hourglass
     * @param currentBox the box to display
     */
    fun updateHourglass(anchorView: ImageView, currentBox: Box) {
        val date = currentBox.expiryDate()

        // The tooltip is attached before the expiry check; the expired branch below removes its
        // listener again.
        attachExpiryTooltip(anchorView, currentBox, date)

        val calendar = Calendar.getInstance()
        calendar.time = date

        val expiryDate = DateTimeUtils.toZonedDateTime(calendar)

        val hourglassDrawable: Drawable?
        val clickable: Boolean
        // This compares full date-times, not days, so on the expiry day the icon stays active
        // until the exact time. The exact expiry instant counts as expired.
        if (now2().isBefore(expiryDate)) {
            hourglassDrawable = hourglassDrawable(expiryDate, anchorView.context)
            clickable = true
        } else {
            hourglassDrawable = anchorView.context.getDrawable(R.drawable.ic_hourglass_disabled)
            // Clears the listener set by attachExpiryTooltip so the tooltip cannot open on an
            // expired box.
            anchorView.setOnClickListener(null)
            clickable = false
        }

        anchorView.setImageDrawable(hourglassDrawable)
        // Setting a non-null click listener makes a View clickable, but clearing it does not undo
        // that. This explicit assignment is what leaves an expired hourglass unclickable.
        anchorView.isClickable = clickable
    }

}
