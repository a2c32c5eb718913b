/*
 * Lists the keys under which event parameters are reported, each entry holding the literal key in
 * `parameterName`. Event classes build their parameter maps as `AnalyticsParameter.X.parameterName
 * to value`, so this enum supplies only keys and each event supplies the values. Short plain keys
 * such as "country" sit beside dotted keys grouped by feature: beneficiary.code, user,
 * retail_assistant, search, reviews and product.activity.
 */
package com.norvino.smartboxbeneficiary.system.analytics.tracking

/**
 * Every `parameterName` here is distinct, and it should stay that way: Kotlin's mapOf keeps only
 * the last pair for a repeated key, so two entries sharing a string would silently drop one value
 * from any event that uses both.
 */
enum class AnalyticsParameter(val parameterName: String) {
    // General parameters
    COUNTRY("country"),
    LANGUAGE("language"),
    /**
     * The key written into event maps is the string, not the entry name, so SCAN_ERROR is reported
     * as "reason".
     */
    SCAN_ERROR("reason"),
    VOUCHER_CODE("code"),
    BOX_ID("box_id"),
    EXPERIENCE_ID("experience_id"),
    FILTER_OPTION("search_filter"),
    SOURCE("source"),
    TITLE("title"),
    MESSAGE("message"),
    ACTION("action"),
    /**
     * "partnerId" is camelCase, while PARTNER_CALL_PARTNER_ID uses "partner.call.partner_id". They
     * are separate keys, so a value stored under one is not found under the other.
     */
    PARTNER_ID("partnerId"),


    /**
     * This is a parameter key and is unrelated to AnalyticsAction.CODE_ENTRY_ATTEMPT, whose string
     * is "code_entry_attempt". The two enums share entry names but not values.
     */
    CODE_ENTRY_ATTEMPT("beneficiary.code.manual_entry.attempt.code"), // The vouchercode
    CODE_ENTRY_COMPLETED_BOX_ID("beneficiary.code.manual_entry.success.box_id"),
    CODE_ENTRY_COMPLETED_VOUCHER_CODE("beneficiary.code.manual_entry.success.code"),
    CODE_ENTRY_FAILED_REASON("beneficiary.code.manual_entry.failure.reason"), // The reason or error thrown when cannot process the vouchercode
    CODE_ENTRY_FAILED_VOUCHER_CODE("beneficiary.code.manual_entry.failure.code"), // The failed vouchercode that was added manually

    EVENT_CATEGORY("event.category"),
    EVENT_ACTION("event.action"),
    EVENT_LABEL("event.label"),
    EVENT_TRIGGER("event.trigger_event"),

    /**
     * Every event class in tracking.actions files its productId under this key. For example,
     * BoxPassClick("B1") gets a map whose only key is "product.box.id".
     */
    PRODUCT_BOX_ID("product.box.id"),
    PRODUCT_BOX_CODE("product.box.code"),
    FILTER_CLICKED("search.filter.applied"),
    PRODUCT_BOX_CODE_FAILED_REASON("product.box.code.failure.reason"),
    LOGIN_COMPLETED_USER_ID("user.login.success.user_id"),
    LOGIN_FAILED_REASON("user.login.failure.reason"),
    LOGOUT_COMPLETED_USER_ID("user.logout.success.user_id"),
    USER_TERMS_ACCEPT("user.terms.acceptTerms"),
    USER_SHARE_PERSONAL_INFO("user.terms.sharePersonalInfo"),
    NEW_ACCOUNT_SUCCESS_USER_ID("user.register.success.user_id"),
    NEW_ACCOUNT_FAILED_REASON("user.register.failure.reason"),
    PARTNER_CALL_BOX_ID("partner.call.box_id"),
    PARTNER_CALL_PARTNER_ID("partner.call.partner_id"),

    // Retail assistant
    RETAIL_ASSISTANT_URN("retail_assistant.urn"),
    /**
     * Entry names use the short RETAIL_ASS prefix, but every retail assistant string starts with
     * "retail_assistant.", whereas the matching AnalyticsAction strings start with "retail_ass_".
     */
    RETAIL_ASSISTANT_EVENT_TRIGGERED_AUTOMATICALLY("retail_assistant.event_triggered_automatically"),
    RETAIL_ASS_BOX_SCAN_FAILED_URN("retail_assistant.code.scan.failure.urn"),
    RETAIL_ASS_BOX_SCAN_FAILED_CODE("retail_assistant.code.scan.failure.code"),
    RETAIL_ASS_BOX_SCAN_SUCCESS_URN("retail_assistant.code.scan.success.urn"),
    RETAIL_ASS_BOX_SCAN_SUCCESS_VOUCHER_CODE("retail_assistant.code.scan.success.code"),
    RETAIL_ASS_LOGIN_URN("retail_assistant.login.urn"),
    RETAIL_ASS_LOGIN_ATTEMPT("retail_assistant.login.attempt"),
    RETAIL_ASS_LOGIN_SUCCESS("retail_assistant.login.success"),
    RETAIL_ASS_LOGIN_FAILED("retail_assistant.login.failure"),
    RETAIL_ASS_CODE_ENTRY_ATTEMPT_URN("retail_assistant.code.manual_entry.attempt.urn"),
    RETAIL_ASS_CODE_ENTRY_ATTEMPT_CODE("retail_assistant.code.manual_entry.attempt.code"),
    RETAIL_ASS_CODE_ENTRY_FAILED_URN("retail_assistant.code.manual_entry.failure.urn"),
    RETAIL_ASS_CODE_ENTRY_FAILED_CODE("retail_assistant.code.manual_entry.failure.code"),
    RETAIL_ASS_CODE_ENTRY_SUCCESS_URN("retail_assistant.code.manual_entry.success.urn"),
    RETAIL_ASS_CODE_ENTRY_SUCCESS_CODE("retail_assistant.code.manual_entry.success.code"),

    SEARCH_TERM("search.search_term"),
    SEARCH_TYPE("search.type"),
    SEARCH_REGION("search.region_term"),
    SEARCH_DATE("search.date_term"),
    SEARCH_AUTO_COMPLETE("search.autocomplete"),
    SEARCH_NON_AUTO_COMPLETE("search.non.autocomplete"),
    SEARCH_CLICK("search.click"),

    GET_STARTED_LANGUAGE("app.language"),
    GET_STARTED_COUNTRY("app.country"),

    REVIEWS_SOURCE("reviews.list.reviewsSource"),
    REVIEWS_LIST_SORT_TYPE("reviews.list.reviewsListSortType"),
    REVIEWS_TOTAL_OF_SCROLLED_ITEMS("reviews.list.reviewsTotalOfScrolledItems"),
    REVIEWS_LIST_SCROLLED_PROGRESSION("reviews.list.reviewsListScrolledProgression"),

    PRODUCT_ACTIVITY_ID("product.activity.id"),
    PRODUCT_ARRIVAL_DATE("product.activity.arrivalDate"),
    /**
     * HourglassClick fills this key from its nullable expirationDate, which is passed through
     * formatIsoDate and then orNotAvailable.
     */
    PRODUCT_EXPIRATION_DATE("product.activity.expirationDate"),
    PRODUCT_DATE_AVAILABILITY("product.activity.dateAvailability"),
    PRODUCT_BOOKING_STATUS("product.activity.bookingStatus"),
    PRODUCT_BOOKING_FAILURE_CODE("product.activity.failure.code"),
    PRODUCT_BOOKING_FAILURE_REASON("product.activity.failure.reason"),
    PRODUCT_EXPERIENCE_ID("product.experience.id"),

    PRODUCT_CHECKOUT_DATE("product.activity.checkoutDate"),
    PRODUCT_INCLUDED_NIGHTS("product.activity.includedNights"),
    PRODUCT_EXTRA_NIGHTS("product.activity.extraNights"),
    PRODUCT_EXTRA_NIGHTS_PRICE_RANGE("product.activity.extraNights.priceRange"),
    PRODUCT_PRICE("product.price"),
    PRODUCT_PAYMENT_METHOD("product.payment.method"),

    PRODUCT_ACTIVITY_FAVOURITES("product.activity.favourites"),
    PRODUCT_ACTIVITY_SELECTED_LOCATION("product.activity.selectedLocation"),
    PRODUCT_ACTIVITY_SELECTED_DATE("product.activity.selectedDate"),
    PRODUCT_ACTIVITY_SBX_PLUS_BOX_ID("product.activity.SBXPlus.box.id"),
    PRODUCT_ACTIVITY_SBX_PLUS_INCLUDED_NIGHTS("product.activity.includedSBXPlus"),
    PRODUCT_ACTIVITY_SBX_PLUS_PRICE_RANGE("product.activity.SBXPlus.priceRange"),

    // Notification tracking
    NOTIFICATION_TYPE("notification.type"),
    NOTIFICATION_STATUS("notification.system.status"),
    /**
     * The four utm_* keys are bare strings with no prefix, unlike notification.type and
     * notification.system.status above them.
     */
    NOTIFICATION_TRAFFIC_UTM_SOURCE("utm_source"),
    NOTIFICATION_TRAFFIC_UTM_MEDIUM("utm_medium"),
    NOTIFICATION_TRAFFIC_UTM_CAMPAIGN("utm_campaign"),
    NOTIFICATION_TRAFFIC_UTM_CONTENT("utm_content")
    ;
}
