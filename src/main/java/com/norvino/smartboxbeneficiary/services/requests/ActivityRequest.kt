/*
 * Request name used as the key prefix for single activity requests.
 */
package com.norvino.smartboxbeneficiary.services.requests

object ActivityRequest: RequestName("activityRequest")
