/*
 * Defines a single shared event for accepting location services, tagged with a matching
 * salesforceId.
 */
package com.norvino.smartboxbeneficiary.system.tracking.action

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent

object LocationServicesAcceptance : AnalyticsEvent(null, "Location Services Acceptance", "location_services_acceptance",
    salesforceId = "location_services_acceptance")
