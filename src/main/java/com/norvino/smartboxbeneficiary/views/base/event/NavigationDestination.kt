/*
 * Defines the navigation targets a screen can request, each as a subtype of one open base class
 * that carries an enter animation, an exit animation and an optional back-stack flag. Targets that
 * need no data are singleton objects, and targets that need data are classes whose constructor
 * arguments carry it. Because the base is open rather than sealed, a `when` over these types
 * cannot be checked for exhaustiveness. Only ShowBanner, HideBanner, Default and Transition change
 * the base values; every other subtype keeps the base defaults.
 */
package com.norvino.smartboxbeneficiary.views.base.event

import android.net.Uri
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.system.DeepLinkInfo
import com.norvino.smartboxbeneficiary.views.activitymap.model.ActivityMapParameters
import com.norvino.smartboxbeneficiary.views.boxdetails.models.BoxDetailsPlusParameters
import com.norvino.smartboxbeneficiary.views.boxmap.models.BoxMapPlusActivityParameters
import com.norvino.smartboxbeneficiary.views.landing.models.LandingActivityParameters
import com.norvino.smartboxbeneficiary.views.refinesearch.model.RefineSearchParameters
import com.norvino.smartboxbeneficiary.views.search.model.SearchActivityParameters
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.UpsellActivityDetailsParameters
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewConfig

/**
 * Subclasses that pass nothing keep enterAnim and exitAnim at 0 and addToBackStack at null. Null
 * is a third state, separate from false. A plain NavigationDestination() leads home.
 */
open class NavigationDestination(
    val enterAnim: Int = 0,
    val exitAnim: Int = 0,
    val addToBackStack: Boolean? = null
) {
    /**
     * Each object is a single shared instance, so equality checks and `when` branches match it by
     * identity, and it always uses the base defaults.
     */
    object ExitApp : NavigationDestination()
    object Splash : NavigationDestination()
    object Onboarding : NavigationDestination()
    object Login : NavigationDestination()
    object Logout : NavigationDestination()
    object Profile : NavigationDestination()
    object Settings : NavigationDestination()
    object Help : NavigationDestination()
    object Terms : NavigationDestination()
    object Privacy : NavigationDestination()
    object Cart : NavigationDestination()
    object Checkout : NavigationDestination()

    /**
     * These are plain classes, not data classes, so two instances built from equal arguments are
     * still unequal; only a type check tells them apart.
     */
    class Landing(val landingActivityParameters: LandingActivityParameters) : NavigationDestination()
    class ActivityMap(val activityMapParameters: ActivityMapParameters) : NavigationDestination()
    class BoxMapPlus(val parameters: BoxMapPlusActivityParameters) : NavigationDestination()
    /**
     * WebViewNamed and WebViewAnalytics hold the same fields and differ only in type.
     */
    class WebViewNamed(val webviewConfig: WebviewConfig, val screenName: String) : NavigationDestination()
    class WebViewAnalytics(val webviewConfig: WebviewConfig, val screenName: String) : NavigationDestination()
    class WebviewPage(val webviewConfig: WebviewConfig) : NavigationDestination()
    /**
     * These three voucher webview classes share one constructor shape, so the class chosen is what
     * separates them.
     */
    class WebviewWithVoucher(val webviewConfig: WebviewConfig, val screenName: String, val voucherId: String) : NavigationDestination()
    class WebviewVoucherSecondary(val webviewConfig: WebviewConfig, val screenName: String, val voucherId: String) : NavigationDestination()
    class WebviewVoucherTertiary(val webviewConfig: WebviewConfig, val screenName: String, val voucherId: String) : NavigationDestination()
    /**
     * The booking destinations pair an activity id with its CurrentActivityBooking, and from here
     * through BookingUpdate they differ only by type.
     */
    class WebviewBooking(val webviewConfig: WebviewConfig, val fullActivityId: FullActivityId, val currentBooking: CurrentActivityBooking) : NavigationDestination()
    class BookingSummary(val fullActivityId: FullActivityId, val currentBooking: CurrentActivityBooking) : NavigationDestination()
    class BookingCancel(val fullActivityId: FullActivityId, val currentBooking: CurrentActivityBooking) : NavigationDestination()
    class BookingDetail(val fullActivityId: FullActivityId, val currentBooking: CurrentActivityBooking) : NavigationDestination()
    class BookingConfirmation(val fullActivityId: FullActivityId, val currentBooking: CurrentActivityBooking) : NavigationDestination()
    class BookingUpdate(val fullActivityId: FullActivityId, val currentBooking: CurrentActivityBooking) : NavigationDestination()
    class BoxDetails(val boxDetailsPlusParameters: BoxDetailsPlusParameters) : NavigationDestination()
    class BoxDetailsPreview(val boxDetailsPlusParameters: BoxDetailsPlusParameters) : NavigationDestination()
    /**
     * The title is private, so only code inside this class can read it.
     */
    class DeepLink(val link: Uri, private val title: String? = null) : NavigationDestination() {
        // Lets callers pass a string, which is parsed into the same Uri property the primary
        // constructor fills.
        constructor(linkString: String, title: String? = null) : this(Uri.parse(linkString), title)
    }
    /**
     * visible is not kept as a property and goes straight into addToBackStack, so ShowBanner()
     * yields false rather than the base null, and ShowBanner(true) yields true.
     */
    class ShowBanner(visible: Boolean = false) : NavigationDestination(addToBackStack = visible)
    /**
     * Like ShowBanner, HideBanner() yields addToBackStack false, not null.
     */
    class HideBanner(visible: Boolean = false) : NavigationDestination(addToBackStack = visible)
    class Upsell(
        val upsellActivityDetailsParameters: UpsellActivityDetailsParameters,
        val fromSearch: Boolean = false
    ) : NavigationDestination()
    class SearchScreen(val searchParameters: SearchActivityParameters) : NavigationDestination()
    class RefineSearch(val refineSearchParameters: RefineSearchParameters) : NavigationDestination()
    class DeepLinkHolder(val deepLinkInfo: DeepLinkInfo) : NavigationDestination()
    class Toggle(val enabled: Boolean = false) : NavigationDestination()
    class VoucherCode(val voucherId: String) : NavigationDestination()
    class VoucherOnly(val voucherId: String) : NavigationDestination()
    class ProductVoucher(val productId: String, val voucherId: String) : NavigationDestination()
    /**
     * message has no default, so callers must pass it even when it is null.
     */
    class VoucherFeedback(val voucherId: String, val shouldClose: Boolean = false, val message: String?) : NavigationDestination()
    /**
     * quantity is nullable but has no default, so it must be given explicitly.
     */
    class ActivityBooking(val fullActivityId: FullActivityId, val quantity: Int?) : NavigationDestination()
    class VoucherPair(val voucherId: String, val title: String?) : NavigationDestination()
    class VoucherDetails2(val voucherId: String, val screen: String?, val price: Float) : NavigationDestination()
    class VoucherRefund(val voucherId: String, val screen: String?, val refundAmount: Float) : NavigationDestination()
    /**
     * A class with no fields, so unlike the objects above, each construction is a new instance
     * that is not equal to any other.
     */
    class VoucherConfirmationCode : NavigationDestination()
    class UpsellActivityDetails(
        val upsellActivityDetailsParameters: UpsellActivityDetailsParameters,
        val isPresent: Boolean = false
    ) : NavigationDestination()
    /**
     * Passes all three base values through unchanged, so Default() matches the base defaults of 0,
     * 0 and null.
     */
    class Default(
        enterAnim: Int = 0,
        exitAnim: Int = 0,
        addToBackStack: Boolean? = null
    ) : NavigationDestination(enterAnim, exitAnim, addToBackStack)
    /**
     * Defaults to the fade_in and fade_out resources while addToBackStack stays null, and payload
     * is private, so code outside this class cannot read it.
     */
    class Transition(
        private val payload: Any? = null,
        enterAnim: Int = R.anim.fade_in,
        exitAnim: Int = R.anim.fade_out
    ) : NavigationDestination(enterAnim = enterAnim, exitAnim = exitAnim)

    class Tab(val tabIndex: Int) : NavigationDestination()
    /**
     * The primary constructor is private, so every instance comes from the three-argument
     * constructor below.
     */
    class ScreenTracking private constructor(val screenName: String) : NavigationDestination() {
        var previousScreen: String? = null
            private set
        var parentScreen: String? = null
            private set
        var level: Int? = null
            private set
        var position: Int? = null
            private set

        // Runs after the primary constructor has set screenName, so ScreenTracking(2, 0, "home")
        // ends with level 2 and position 0, and the private setters block later changes from
        // outside.
        constructor(level: Int, position: Int, screenName: String) : this(screenName) {
            this.level = level
            this.position = position
        }
    }
    class Counter(val count: Int) : NavigationDestination()
    class Pager(val position: Int) : NavigationDestination()
    /**
     * Both ids are optional, so NamedPair() carries two nulls.
     */
    class NamedPair(
        val primaryId: String? = null,
        val secondaryId: String? = null
    ) : NavigationDestination()
    /**
     * bundle defaults to false when only the three required values are given.
     */
    class ProductList(
        val analyticsScreenName: String,
        val bundleProductId: String,
        val listOfProductIds: List<String>,
        val bundle : Boolean = false
    ) : NavigationDestination()

    /**
     * label is nullable with no default, so it must always be passed.
     */
    class VoucherLabel(
        val voucherId: String,
        val label: String?
    ) : NavigationDestination()
}
