package com.norvino.smartboxbeneficiary.system.analytics.tracking

/**
 * Property keys, kept apart from AnalyticsParameter; several use the norvino.retailer namespace.
 */
enum class AnalyticsProperty(val propertyName: String) {
    RETAILER_URN("norvino.retailer.urn"),
    RETAILER_NAME("norvino.retailer.name"),
    RETAILER_CLI("norvino.retailer.cli"),

    // General
    UNIVERSE("universe"),
    PRODUCT_VOUCHER_TYPE("product.voucher.type")
    ;
}
