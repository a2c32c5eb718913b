package com.norvino.smartboxbeneficiary.views.boxdetails.activities

/**
 * A box of an allowed category (special products). Opened by SpecialProductsBoxDetailsCommand.
 */
class SpecialProductsBoxDetailsActivity : DefaultBoxDetailsActivity() {

    override val screenName: String
        get() = "SpecialProductsBoxDetails"

}
