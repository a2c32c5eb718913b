/*
 * Marker type for the Adobe implementation of the shared analytics contract.
 */
package com.norvino.smartboxbeneficiary.system.analytics.adobe

import com.norvino.smartboxbeneficiary.system.analytics.managers.AnalyticsManager

interface AdobeAnalyticsManager : AnalyticsManager
