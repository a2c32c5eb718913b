package com.norvino.smartboxbeneficiary.upsell.details

import com.norvino.smartboxbeneficiary.services.activity.model.activity.BasicInfo
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.booking.util.calculateAvailabilityStatus
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.BookingInformation
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import org.threeten.bp.LocalDateTime as g_2

class UpsellActivityDetailsViewModel {

    companion object {

        /**
         * A sealed class that defines the inputs required to
         * perform an action inside the [UpsellActivityDetailsViewModel]
         */
        internal sealed class UpsellAction {

            class DateChange(val value: Boolean) : UpsellAction()

            class FavouritesClick(val value: Boolean) : UpsellAction()

            object OpenSourceBoxInfo : UpsellAction()

            object ReserveClick : UpsellAction()
        }

        // Log tag for this view model
        private const val TAG = "UpsellActivityDetailsViewModel"
    }

    /**
     * Maps an observable from [Unit] to [UpsellAction.DateChange] ([true])
     */
    internal object MapToTrue : Function<Unit, UpsellAction.DateChange> {

        /**
         * Every Unit emission maps to a new DateChange carrying true; the input is never read.
         */
        override fun apply(it: Unit) = UpsellAction.DateChange(true)
    }

    /**
     * Maps an observable from [Unit] to [UpsellAction.ReserveClick]
     */
    internal object MapToDismissed : Function<Unit, UpsellAction.ReserveClick> {

        /**
         * Every Unit emission maps to the single ReserveClick object.
         */
        override fun apply(it: Unit) = UpsellAction.ReserveClick
    }

    /**
     * Maps an observable from [Unit] to [UpsellAction.OpenSourceBoxInfo]
     */
    internal object MapToIdle : Function<Unit, UpsellAction.OpenSourceBoxInfo> {

        /**
         * Every Unit emission maps to the single OpenSourceBoxInfo object.
         */
        override fun apply(it: Unit) = UpsellAction.OpenSourceBoxInfo
    }

    /**
     * Invokes [action] whenever an [UpsellAction] object is received
     */
    internal class ActionInvoker(private val action: () -> Unit) : Consumer<UpsellAction> {
        /**
         * The received action is ignored, so DateChange, FavouritesClick, OpenSourceBoxInfo and
         * ReserveClick all run the same callback.
         */
        override fun accept(upsellAction: UpsellAction) {
            return action()
        }
    }

    /**
     * Calculates the [DateAvailability.Status] of the booking between two dates
     */
    internal class AvailabilityCalculator(private val information: BookingInformation) :
        (g_2, g_2) -> DateAvailability.Status {

        /**
         * Both days pass through unchanged; the booking duration is widened to Long for the fourth
         * argument.
         */
        override fun invoke(firstDay: g_2, lastDay: g_2) =
            information.calculateAvailabilityStatus(firstDay, lastDay, information.duration.toLong())
    }

    /**
     * Watches for errors in the Observable passed in and logs them
     */
    internal object CtaErrorLogger : Consumer<Throwable> {
        /**
         * The throwable is only logged at warning level and is never rethrown.
         */
        override fun accept(err: Throwable) {
            Logger.logWarningWithThrowable(TAG, "There was an error in ctaClick or seeAllClick", err)
        }
    }

    /**
     * Maps a Boolean value into a wrapped type
     */
    internal object BooleanWrapper : Function<Boolean, UpsellAction.FavouritesClick> {

        /**
         * The Boolean is wrapped as is, so false produces a FavouritesClick with value false.
         */
        override fun apply(it: Boolean) = UpsellAction.FavouritesClick(it)
    }

    /**
     * Watches for errors in the Observable passed in and logs them
     */
    internal object FavouritesErrorLogger : Consumer<Throwable> {
        override fun accept(err: Throwable) {
            Logger.logWarningWithThrowable(TAG, "There was an error in favourites click", err)
        }
    }

    /**
     * Maps a nullable [Box] to its [CurrentActivityBooking]
     */
    internal object BoxToActivityBooking : (Box?) -> CurrentActivityBooking? {

        /**
         * A null box yields null rather than throwing.
         */
        override fun invoke(box: Box?) = box?.currentActivityBooking
    }

    /**
     * Maps a nullable [BoxActivity] to its [BasicInfo]
     */
    internal object ActivityToBasicInfo : (BoxActivity?) -> BasicInfo? {

        /**
         * A null activity yields null rather than throwing.
         */
        override fun invoke(activity: BoxActivity?) = activity?.basicInfo
    }
}
