/*
 * Request name used as the key prefix for paginated activities requests.
 */
package com.norvino.smartboxbeneficiary.services.requests

object PaginatedActivitiesRequest: RequestName("paginatedActivitiesRequest")
