/*
 * Event carrying the adapter position of the banner whose close button was tapped.
 */
package com.norvino.smartboxbeneficiary.views.base.viewholders

class CovidBannerCloseEvent(adapterPosition: Int) : ActivityEvent(adapterPosition)
