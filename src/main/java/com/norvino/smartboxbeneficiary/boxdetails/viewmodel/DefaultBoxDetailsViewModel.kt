/*
 * Concrete view model that adds nothing to CommonBoxDetailsViewModel and passes every constructor
 * argument straight through.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import android.app.Application

class DefaultBoxDetailsViewModel(
        application: Application,
        currentVoucherId: String,
        currentProductId: String?,
        currentScreenName: String
) : CommonBoxDetailsViewModel(application, currentVoucherId, currentProductId, currentScreenName) {

    companion object
}
