/*
 * Logs a fixed debug message under the view model's tag for errors in the exploring click stream,
 * ignoring the throwable itself.
 */
package com.norvino.smartboxbeneficiary.favourites.viewmodel

import com.norvino.smartboxbeneficiary.system.utilities.Logger
import io.reactivex.functions.Consumer

object MergeErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Logger.logDebug("FavouritesActivityViewModel", "Error merging observables.")
    }
}
