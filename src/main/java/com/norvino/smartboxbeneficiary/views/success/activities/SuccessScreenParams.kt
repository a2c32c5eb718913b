package com.norvino.smartboxbeneficiary.views.success.activities

/**
 * The title and message a success screen shows.
 */
data class SuccessScreenParams(val title: String, val message: String)
