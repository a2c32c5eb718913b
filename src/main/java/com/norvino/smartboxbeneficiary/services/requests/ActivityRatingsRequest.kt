/*
 * Request name used as the key prefix for activity ratings requests.
 */
package com.norvino.smartboxbeneficiary.services.requests

object ActivityRatingsRequest: RequestName("activityRatingsRequest")
