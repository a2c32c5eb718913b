package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import android.app.Application
import com.norvino.smartboxbeneficiary.boxdetails.pager.BoxDetailsPlusViewPagerAdapter
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo

/**
 * The box details with the Plus experiences on the All tab (BoxDetailsPlusViewPagerAdapter): the
 * All list shows allItems (with its "show more" row) followed by plusItems.
 */
class BoxDetailsPlusViewModel2(
    application: Application,
    currentVoucherId: String,
    currentProductId: String?,
    currentScreenName: String
) : BoxDetailsPlusViewModel(application, currentVoucherId, currentProductId, currentScreenName) {

    /** The pages' "refine your search" buttons. */
    fun bindRefineSubject(actions: Observable<BoxDetailsPlusViewPagerAdapter.Companion.Action>) {
        actions
            .subscribe({ openRefineSearch() }, { Logger.logDebugWithThrowable("BoxDetailsPlusViewModel2", "refine search click", it) })
            .addTo(disposables)
    }
}
