/*
 * Request name used as the key prefix for activity reviews requests.
 */
package com.norvino.smartboxbeneficiary.services.requests

object ActivityReviewsRequest: RequestName("activityReviewsRequest")
