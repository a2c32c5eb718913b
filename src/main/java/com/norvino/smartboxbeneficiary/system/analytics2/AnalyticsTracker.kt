package com.norvino.smartboxbeneficiary.system.analytics2

import com.norvino.smartboxbeneficiary.system.analytics.manager.AnalyticsManager

/**
 * Adds no members of its own; it just types trackers that extend AnalyticsManager.
 */
interface AnalyticsTracker : AnalyticsManager
