/*
 * Declares a search event that carries the filter to search with.
 */
package com.norvino.smartboxbeneficiary.search

import com.norvino.smartboxbeneficiary.models.box.FilterInformation

data class NewSearchEvent(val filter: FilterInformation) : SearchEvent()
