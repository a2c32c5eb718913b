package com.norvino.smartboxbeneficiary.api.model

/**
 * A partner certification; the app knows only "covid".
 */
data class PartnerCertifications(
    val value: String
)
