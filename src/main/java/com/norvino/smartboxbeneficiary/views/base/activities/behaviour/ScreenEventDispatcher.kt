/*
 * Turns navigation events into screen changes for one FragmentActivity. onNextScreenEvent first
 * offers each event to an optional filter. When the filter is absent or declines, a when over
 * NavigationDestination does one of three things: it builds a navigation command from the activity
 * and the event's fields and calls navigate(), it hands the whole event to a util opener, or it
 * finishes the activity. All fields are vals set at construction, so nothing carries over from one
 * event to the next. Because it returns true for every event, it never leaves an event to a later
 * callback.
 */
package com.norvino.smartboxbeneficiary.views.base.activities.behaviour

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.norvino.smartboxbeneficiary.activitycommands.ActivityMapCommand
import com.norvino.smartboxbeneficiary.activitycommands.BookingWebviewCommand
import com.norvino.smartboxbeneficiary.activitycommands.BoxDetailsPlusCommand
import com.norvino.smartboxbeneficiary.activitycommands.BoxDetailsWithPlusOnAllTabCommand
import com.norvino.smartboxbeneficiary.activitycommands.BoxMapPlusCommand
import com.norvino.smartboxbeneficiary.activitycommands.BoxOptionsCommand
import com.norvino.smartboxbeneficiary.activitycommands.BoxPassCommand
import com.norvino.smartboxbeneficiary.activitycommands.BundleSuccessNavigator
import com.norvino.smartboxbeneficiary.activitycommands.CancellationPolicyNavigator
import com.norvino.smartboxbeneficiary.activitycommands.CancellationPolicyWebviewNavigator
import com.norvino.smartboxbeneficiary.activitycommands.DeepLinkNavigator
import com.norvino.smartboxbeneficiary.activitycommands.ExchangeWebviewNavigator
import com.norvino.smartboxbeneficiary.activitycommands.FavouritesNavigator
import com.norvino.smartboxbeneficiary.activitycommands.HomepageNavigator
import com.norvino.smartboxbeneficiary.activitycommands.LandingCommand
import com.norvino.smartboxbeneficiary.activitycommands.LoginCommand
import com.norvino.smartboxbeneficiary.activitycommands.NavigationWebviewCommand
import com.norvino.smartboxbeneficiary.activitycommands.OnboardingCommand
import com.norvino.smartboxbeneficiary.activitycommands.OverallRatingsCommand
import com.norvino.smartboxbeneficiary.activitycommands.RefineSearchCommand
import com.norvino.smartboxbeneficiary.activitycommands.RegisterBoxLoginCommand
import com.norvino.smartboxbeneficiary.activitycommands.RetailHomepageCommand
import com.norvino.smartboxbeneficiary.activitycommands.RetailLoginCommand
import com.norvino.smartboxbeneficiary.activitycommands.SelfRedeemPermissionsCommand
import com.norvino.smartboxbeneficiary.activitycommands.SettingsCommand
import com.norvino.smartboxbeneficiary.activitycommands.SearchCommand
import com.norvino.smartboxbeneficiary.activitycommands.SettingsWebviewCommand
import com.norvino.smartboxbeneficiary.activitycommands.SpecialProductsBoxDetailsCommand
import com.norvino.smartboxbeneficiary.activitycommands.SplashscreenCommand
import com.norvino.smartboxbeneficiary.activitycommands.StayBoxDetailsCommand
import com.norvino.smartboxbeneficiary.activitycommands.SubscribeMagazineWebviewCommand
import com.norvino.smartboxbeneficiary.activitycommands.UpcomingExperienceDetailNavigator
import com.norvino.smartboxbeneficiary.activitycommands.UpsellActivityDetailsNavigator
import com.norvino.smartboxbeneficiary.activitycommands.UpsellBillingDetailsNavigator
import com.norvino.smartboxbeneficiary.activitycommands.UpsellPaymentDetailsNavigator
import com.norvino.smartboxbeneficiary.activitycommands.UpsellPaymentWebviewNavigator
import com.norvino.smartboxbeneficiary.activitycommands.UpsellPersonalDetailsNavigator
import com.norvino.smartboxbeneficiary.activitycommands.UpsellReviewDetailsCommand
import com.norvino.smartboxbeneficiary.activitycommands.UpsellSuccessDetailsCommand
import com.norvino.smartboxbeneficiary.activitycommands.VoucherAutoInputCommand
import com.norvino.smartboxbeneficiary.activitycommands.VoucherConfirmationCodeInputCommand
import com.norvino.smartboxbeneficiary.activitycommands.VoucherInputOnboardingCommand
import com.norvino.smartboxbeneficiary.activitycommands.VoucherManualInputCommand
import com.norvino.smartboxbeneficiary.activitycommands.WelcomeCommand
import com.norvino.smartboxbeneficiary.navigation.AppSettingsCommand
import com.norvino.smartboxbeneficiary.navigation.ViewLinkCommand
import com.norvino.smartboxbeneficiary.util.openBoxDetailsBeforeScreen
import com.norvino.smartboxbeneficiary.util.openRegisterBeneficiaryScreen
import com.norvino.smartboxbeneficiary.util.openSuccessScreen
import com.norvino.smartboxbeneficiary.util.openVoucherInputHelpScreen
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.event.navigation.NavigateBack
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.NavigationBehaviour

/**
 * The class is open, like its activity property, so subclasses can extend it; the activity is the
 * first argument to every command and util opener below. A null screenEventFilter sends every
 * event straight to the default mapping.
 */
open class ScreenEventDispatcher(open val activity: FragmentActivity,
                            private val navigationBehaviour: NavigationBehaviour,
                            val screenEventFilter: ((NavigationDestination) -> Boolean)?):
        DefaultActivityCallbacks() {

    /**
     * With a filter such as { it == NavigationDestination.ExitApp }, an ExitApp event skips
     * activity.finish(), yet the caller still gets true, just as it does when a branch navigates.
     */
    override fun onNextScreenEvent(screenEvent: NavigationDestination): Boolean {
        // The optional filter may consume the event before the default navigation runs.
        if( screenEventFilter == null || !(screenEventFilter.invoke( screenEvent)) ) {
            // Object destinations such as Login or Splash are matched by equality, and
            // data-carrying ones by is, which smart-casts screenEvent so a branch can read fields
            // like voucherId or webviewConfig. Most branches construct a command with the activity
            // first and the event's fields after, in the order each constructor declares, and then
            // call navigate(). Tab, Pager, ScreenTracking and Counter instead pass the whole event
            // to a util opener, and ExitApp and NavigateBack finish the activity directly.
            when (screenEvent) {
                // The parameterless destinations from Login through Checkout each build a command
                // from the activity alone. Which command runs is set by the branch, not by the
                // destination's name: Profile opens RetailHomepageCommand and Checkout opens
                // WelcomeCommand, so trace a screen by its command class when changing a branch.
                NavigationDestination.Login -> LoginCommand(activity).navigate()
                NavigationDestination.Logout -> OnboardingCommand(activity).navigate()
                NavigationDestination.Profile -> RetailHomepageCommand(activity).navigate()
                NavigationDestination.Settings -> RetailLoginCommand(activity).navigate()
                NavigationDestination.Help -> SelfRedeemPermissionsCommand(activity).navigate()
                NavigationDestination.Terms -> SettingsCommand(activity).navigate()
                NavigationDestination.Privacy -> VoucherConfirmationCodeInputCommand(
                        activity
                    ).navigate()
                // The is-branches that follow each read the smart-cast event's own fields.
                // Landing, RefineSearch, ActivityMap, BoxDetailsPreview, BoxDetails, BoxMapPlus
                // and SearchScreen each forward a single parameters object. BookingSummary,
                // BookingDetail, BookingConfirmation, BookingCancel and BookingUpdate all pass
                // fullActivityId and currentBooking, and WebviewBooking puts webviewConfig in
                // front of those two. The other webview destinations pass webviewConfig together
                // with a screenName, a voucherId or both.
                NavigationDestination.Checkout -> WelcomeCommand(activity).navigate()
                is NavigationDestination.Landing -> LandingCommand(
                        activity,
                        screenEvent.landingActivityParameters
                    ).navigate()
                is NavigationDestination.RefineSearch -> RefineSearchCommand(
                        activity,
                        screenEvent.refineSearchParameters
                    ).navigate()
                is NavigationDestination.VoucherDetails2 -> CancellationPolicyNavigator(
                        activity,
                        screenEvent.voucherId,
                        screenEvent.screen,
                        screenEvent.price
                    ).navigate()
                is NavigationDestination.VoucherLabel -> StayBoxDetailsCommand(
                        activity,
                        screenEvent.voucherId,
                        screenEvent.label
                    ).navigate()
                is NavigationDestination.DeepLink -> ViewLinkCommand(
                        activity,
                        screenEvent.link
                    ).navigate()
                is NavigationDestination.ActivityMap -> ActivityMapCommand(
                        activity,
                        screenEvent.activityMapParameters
                    ).navigate()
                is NavigationDestination.Tab -> openBoxDetailsBeforeScreen(activity, screenEvent)
                is NavigationDestination.BoxDetailsPreview -> BoxDetailsPlusCommand(
                        activity,
                        screenEvent.boxDetailsPlusParameters
                    ).navigate()
                is NavigationDestination.BoxDetails -> BoxDetailsWithPlusOnAllTabCommand(
                        activity,
                        screenEvent.boxDetailsPlusParameters
                    ).navigate()
                is NavigationDestination.BoxMapPlus -> BoxMapPlusCommand(
                        activity,
                        screenEvent.parameters
                    ).navigate()
                is NavigationDestination.VoucherFeedback -> BoxOptionsCommand(
                        activity,
                        screenEvent.voucherId,
                        currentBoxProductId = screenEvent.message
                    ).navigate()
                is NavigationDestination.VoucherOnly -> BoxPassCommand(
                        activity,
                        screenEvent.voucherId
                    ).navigate()
                is NavigationDestination.VoucherPair -> SpecialProductsBoxDetailsCommand(
                        activity,
                        screenEvent.voucherId,
                        screenEvent.title
                    ).navigate()
                is NavigationDestination.NamedPair -> HomepageNavigator(
                        activity,
                        screenEvent.primaryId,
                        screenEvent.secondaryId
                    ).navigate()
                is NavigationDestination.ActivityBooking -> OverallRatingsCommand(
                        activity,
                        screenEvent.fullActivityId,
                        screenEvent.quantity
                    ).navigate()
                is NavigationDestination.Pager -> openRegisterBeneficiaryScreen(activity, screenEvent)
                is NavigationDestination.Toggle -> RegisterBoxLoginCommand(
                        activity,
                        screenEvent.enabled
                    ).navigate()
                is NavigationDestination.ScreenTracking -> openSuccessScreen(activity, screenEvent)
                is NavigationDestination.Upsell -> UpsellActivityDetailsNavigator(
                        activity,
                        screenEvent.upsellActivityDetailsParameters,
                        screenEvent.fromSearch
                    ).navigate()
                is NavigationDestination.ProductList -> BundleSuccessNavigator(
                        activity,
                        screenEvent.bundleProductId,
                        screenEvent.listOfProductIds,
                        screenEvent.analyticsScreenName,
                        screenEvent.bundle
                    ).navigate()
                is NavigationDestination.BookingSummary -> UpsellBillingDetailsNavigator(
                        activity,
                        screenEvent.fullActivityId,
                        screenEvent.currentBooking
                    ).navigate()
                is NavigationDestination.WebviewVoucherSecondary -> SubscribeMagazineWebviewCommand(
                        activity,
                        screenEvent.webviewConfig, screenEvent.screenName, screenEvent.voucherId
                    ).navigate()
                is NavigationDestination.WebviewVoucherTertiary -> BookingWebviewCommand(
                        activity,
                        screenEvent.webviewConfig, screenEvent.screenName, screenEvent.voucherId
                    ).navigate()
                is NavigationDestination.BookingDetail -> UpsellPersonalDetailsNavigator(
                        activity,
                        screenEvent.fullActivityId,
                        screenEvent.currentBooking
                    ).navigate()
                is NavigationDestination.BookingConfirmation -> UpsellReviewDetailsCommand(
                        activity,
                        screenEvent.fullActivityId,
                        screenEvent.currentBooking
                    ).navigate()
                is NavigationDestination.BookingCancel -> UpsellPaymentDetailsNavigator(
                        activity,
                        screenEvent.fullActivityId,
                        screenEvent.currentBooking
                    ).navigate()
                is NavigationDestination.BookingUpdate -> UpsellSuccessDetailsCommand(
                        activity,
                        screenEvent.fullActivityId,
                        screenEvent.currentBooking
                    ).navigate()
                is NavigationDestination.WebviewBooking -> UpsellPaymentWebviewNavigator(
                        activity,
                        screenEvent.webviewConfig, screenEvent.fullActivityId, screenEvent.currentBooking
                    ).navigate()
                is NavigationDestination.WebviewPage -> ExchangeWebviewNavigator(
                        activity,
                        screenEvent.webviewConfig
                    ).navigate()
                is NavigationDestination.WebViewNamed -> NavigationWebviewCommand(
                        activity,
                        screenEvent.webviewConfig,
                        screenEvent.screenName

                    ).navigate()
                is NavigationDestination.WebViewAnalytics -> SettingsWebviewCommand(
                        activity,
                        screenEvent.webviewConfig,
                        screenEvent.screenName
                    ).navigate()
                is NavigationDestination.ShowBanner -> VoucherAutoInputCommand(activity).navigate()
                is NavigationDestination.HideBanner -> VoucherInputOnboardingCommand(
                        activity,
                        screenEvent.addToBackStack == true
                    ).navigate()
                is NavigationDestination.Cart -> VoucherManualInputCommand(activity).navigate()
                is NavigationDestination.Counter -> openVoucherInputHelpScreen(activity, screenEvent)
                is NavigationDestination.WebviewWithVoucher -> CancellationPolicyWebviewNavigator(
                        activity,
                        screenEvent.webviewConfig,
                        screenEvent.screenName,
                        screenEvent.voucherId
                    ).navigate()
                is NavigationDestination.VoucherCode -> UpcomingExperienceDetailNavigator(
                        activity,
                        screenEvent.voucherId
                    ).navigate()
                is NavigationDestination.SearchScreen -> SearchCommand(
                        activity,
                        screenEvent.searchParameters
                    ).navigate()
                is NavigationDestination.ProductVoucher -> FavouritesNavigator(
                        activity,
                        screenEvent.voucherId,
                        screenEvent.productId,
                        null
                    ).navigate()
                // The system settings page of the app.
                NavigationDestination.Onboarding -> AppSettingsCommand(activity).navigate()
                is NavigationDestination.DeepLinkHolder -> DeepLinkNavigator(
                        activity,
                        screenEvent.deepLinkInfo
                    ).navigate()
                // Splash passes null as the command's second argument, as ProductVoucher above
                // does for FavouritesNavigator's fourth. Other branches above also adapt their
                // arguments. VoucherFeedback binds message to the named parameter
                // currentBoxProductId. HideBanner turns addToBackStack into a plain Boolean with
                // == true, so only an explicit true gives true. VoucherDetails2 and VoucherRefund
                // both open CancellationPolicyNavigator and differ only in the third argument,
                // price versus refundAmount.
                NavigationDestination.Splash -> SplashscreenCommand(activity, null).navigate()
                // ExitApp closes this activity itself without building a command, and unlike
                // NavigateBack it never overrides the closing transition.
                NavigationDestination.ExitApp -> activity.finish()
                is NavigationDestination.VoucherRefund -> CancellationPolicyNavigator(
                        activity,
                        screenEvent.voucherId,
                        screenEvent.screen,
                        screenEvent.refundAmount
                    ).navigate()
                is NavigateBack -> {
                    // finish() must come first, because overridePendingTransition applies to the
                    // transition just requested, here the one started by finish().
                    activity.finish()
                    // An animation value of 0 means no animation resource for that side. When both
                    // values are 0, the override is skipped and the default closing transition
                    // plays. For example, enterAnim = 0 with a nonzero exitAnim still calls the
                    // override, which gives the leaving screen its exit animation and the screen
                    // underneath none.
                    if (screenEvent.enterAnim != 0 || screenEvent.exitAnim != 0) {
                        activity.overridePendingTransition(screenEvent.enterAnim, screenEvent.exitAnim)
                    }
                }
            }

        }
        // The value does not depend on which branch ran, so true says nothing about whether a
        // screen actually opened.
        return true
    }

    /**
     * The root view is left untouched on refresh, the same no-op the parent class provides.
     */
    override fun refreshRootView(rootView: ViewGroup) {
    }

}
