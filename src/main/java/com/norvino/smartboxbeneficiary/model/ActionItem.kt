/*
 * Defines the fixed set of box option actions. Each is a singleton that holds a drawable icon id
 * plus title and subtitle string resource ids. The adapter maps each subclass to its own row view
 * type and passes the object itself to the holder factory, so adding a subclass also needs a new
 * view type there.
 */
package com.norvino.smartboxbeneficiary.model

import com.norvino.cadeauboxbeneficiary.R

sealed class ActionItem(val iconRes: Int, val titleRes: Int, val subtitleRes: Int) {

    object ViewPassAction : ActionItem(
        R.drawable.ic_pass,
        R.string.box_options_viewPass_item_title,
        R.string.box_options_viewPass_item_subtitle
    )

    object FindExperienceAction : ActionItem(
        R.drawable.ic_search_selector,
        R.string.box_options_find_experience_title,
        R.string.box_options_find_experience_subtitle
    )

    object FavouritesAction : ActionItem(
        R.drawable.ic_favourites_more_options,
        R.string.box_options_favourites_item_title,
        R.string.box_options_favourite_item_subtitle
    )

    object ExchangeAction : ActionItem(
        R.drawable.ic_exchange_box_options,
        R.string.box_options_exchange_item_title,
        R.string.box_options_exchange_item_subtitle
    )

}
