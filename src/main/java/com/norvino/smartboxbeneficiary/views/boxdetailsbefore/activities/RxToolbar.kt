package com.norvino.smartboxbeneficiary.views.boxdetailsbefore.activities

import androidx.appcompat.widget.Toolbar
import io.reactivex.Observable

/**
 * The navigation-icon clicks of an AppCompat toolbar (RxBinding's appcompat artefact is not in the
 * build): one Unit per click, the listener removed when the subscription ends.
 */
object RxToolbar {
    fun navigationClicks(toolbar: Toolbar): Observable<Unit> = Observable.create { emitter ->
        toolbar.setNavigationOnClickListener { emitter.onNext(Unit) }
        emitter.setCancellable { toolbar.setNavigationOnClickListener(null) }
    }
}
