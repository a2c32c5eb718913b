/*
 * Marker interface that adds no members to AnalyticsManager.
 */
package com.norvino.smartboxbeneficiary.system.analytics2

import com.norvino.smartboxbeneficiary.system.analytics.managers.AnalyticsManager

interface AnalyticsTracker : AnalyticsManager
