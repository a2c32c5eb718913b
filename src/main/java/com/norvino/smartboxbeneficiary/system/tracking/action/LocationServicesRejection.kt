/*
 * Defines a single shared event for rejecting location services, tagged with a matching
 * salesforceId.
 */
package com.norvino.smartboxbeneficiary.system.tracking.action

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent

object LocationServicesRejection : AnalyticsEvent(null, "Location Services Rejection", "location_services_rejection",
    salesforceId = "location_services_rejection")
