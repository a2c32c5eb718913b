/*
 * Request name used as the key prefix for activity availability requests.
 */
package com.norvino.smartboxbeneficiary.services.requests

object ActivityAvailabilityRequest: RequestName("activityAvailabilityRequest")
