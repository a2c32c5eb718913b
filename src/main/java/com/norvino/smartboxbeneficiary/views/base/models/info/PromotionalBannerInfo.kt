package com.norvino.smartboxbeneficiary.views.base.models.info

/**
 * The promotional banner's row: the same shared [HeaderOnlyInfo] instance that the box details
 * adapters show as the promotional banner and the diff callback compares.
 */
typealias PromotionalBannerInfo = HeaderOnlyInfo
