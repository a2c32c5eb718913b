/*
 * Carries the bundle product, a list of products and a new-account flag for the success view.
 */
package com.norvino.smartboxbeneficiary.views.success.model

import com.norvino.smartboxbeneficiary.views.model.DisplayProduct

data class BundleSuccessState(
    val bundleProduct: DisplayProduct,
    val listOfProducts: List<DisplayProduct>,
    val isNewAccount: Boolean
)
