/*
 * Event carrying the adapter position of a tapped country row.
 */
package com.norvino.smartboxbeneficiary.views.base.viewholders

class CountryPickedEvent(
    adapterPosition: Int
) : ActivityEvent(adapterPosition)
