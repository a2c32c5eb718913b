/*
 * Maps each unit click into the single ExploringClicked event, so click streams can feed the view
 * model's exploring handler.
 */
package com.norvino.smartboxbeneficiary.favourites.viewmodel

import io.reactivex.functions.Function

object ExploringClickMapper : Function<Unit, FavouritesActivityViewModel.Companion.ExploringEvent.ExploringClicked> {
    override fun apply(it: Unit): FavouritesActivityViewModel.Companion.ExploringEvent.ExploringClicked {
        return FavouritesActivityViewModel.Companion.ExploringEvent.ExploringClicked
    }
}
