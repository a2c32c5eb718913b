package com.norvino.smartboxbeneficiary.views.boxdetails.activities

/**
 * A stay or mixed box while native booking is off. Opened by StayBoxDetailsCommand.
 */
class StayBoxDetailsActivity : DefaultBoxDetailsActivity() {

    override val screenName: String
        get() = "StayBoxDetails"

}
