/*
 * Request name used as the key prefix for box activity location requests.
 */
package com.norvino.smartboxbeneficiary.services.requests

object BoxActivitiesLocationRequest: RequestName("boxActivitiesLocationRequest")
