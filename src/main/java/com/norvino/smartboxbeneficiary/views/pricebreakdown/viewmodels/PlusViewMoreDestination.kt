/*
 * Singleton Cancellable view event, posted when the plus view-more button is clicked.
 */
package com.norvino.smartboxbeneficiary.views.pricebreakdown.viewmodels

import com.norvino.smartboxbeneficiary.views.base.Cancellable

object PlusViewMoreDestination : Cancellable
