/*
 * Maps each tracked screen to the name reported for it, held in `analyticsDesignation`. Event
 * classes take an entry as their screen. BoxPassClick, FindExperienceClicked, HourglassClick and
 * both VoucherDescription events default to BOX_OPTIONS, which is reported as "BoxOptions".
 */
package com.norvino.smartboxbeneficiary.system.analytics.tracking

enum class AnalyticsScreen(val analyticsDesignation: String) {
    ACTIVITY_DETAIL("ActivityDetail"),
    ACTIVITY_BOOKING_PERSONAL("BookingGuestForm"),
    ACTIVITY_BOOKING_REVIEW("BookingReviewDetails"),
    ACTIVITY_MAP("BoxActivityMap"),
    BOX_DETAILS("BoxDetails"),
    BOX_MAP("BoxMap"),
    BOX_OPTIONS("BoxOptions"),
    BOX_PASS("BoxPass"),
    /**
     * Entry names and reported names often differ: VOUCHER_AUTO_INPUT reports "RegisterBoxScanner"
     * and BOX_DETAILS_BEFORE reports "OnboardingRegisterOrLogin", so match reports to code by the
     * string.
     */
    VOUCHER_AUTO_INPUT("RegisterBoxScanner"),
    VOUCHER_CONFIRMATION_INPUT("RegisterBoxConfirmation"),
    VOUCHER_MANUAL_INPUT("RegisterBoxManual"),
    RETAIL_LOGIN("RetailAssistantLogin"),
    SEARCH("Search"),
    REFINE_SEARCH("RefineSearch"),

    FAVOURITES("Favourites"),
    LANDING("VoucherLandingPage"),
    HOMEPAGE("Home"),
    SETTINGS("Settings"),
    LOGIN("Login"),
    REGISTER_BENEFICIARY("CreateAccount"),
    SPLASH("SplashScreen"),

    // Self Redeem
    SELF_REDEEM_LIST("SelfRedeemActivityList"),
    SELF_REDEEM_PAGER("SelfRedeemExperiences"),
    SELF_REDEEM_CONFIRMATION("SelfRedeemConfirmation"),
    SELF_REDEEM_MAP("SelfRedeemMap"),

    // Upcoming Experiences
    UPCOMING_DETAILS("UpcomingExperiencesDetail"),

    // Overall ratings
    OVERALL_RATINGS("ReviewsList"),

    // Upsell booking
    UPSELL_ACTIVITY_DETAILS("UpsellActivityDetails"),
    UPSELL_BILLING_DETAILS("BookingUpsellBillingForm"),
    UPSELL_PAYMENT_DETAILS("BookingUpsellPaymentMethod"),
    UPSELL_REVIEW_DETAILS("BookingUpsellReviewDetails"),
    /**
     * UPSELL_SUCCESS reports "BookingUpsellReviewSummary". Keep each designation distinct, since
     * two entries sharing one could not be told apart in reports.
     */
    UPSELL_SUCCESS("BookingUpsellReviewSummary"),
    UPSELL_PAYMENT_WEBVIEW("BookingUpsellPayment"),

    // Get started onboarding
    BOX_DETAILS_BEFORE("OnboardingRegisterOrLogin"),
    REGISTER_BOX_LOGIN("OnboardingAddBox")
}
