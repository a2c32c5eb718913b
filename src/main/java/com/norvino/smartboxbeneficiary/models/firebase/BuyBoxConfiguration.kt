package com.norvino.smartboxbeneficiary.models.firebase

/**
 * The buy-a-box banner as remote configuration describes it. Colours are "#RRGGBB"; margins are
 * in dp.
 */
data class BuyBoxConfiguration(
    val title: String,
    val buttonText: String,
    val imageUrl: String,
    val layoutColor: String? = null,
    val backgroundColor: String? = null,
    val foregroundColor: String? = null,
    val titleColor: String? = null,
    val isSecondary: Boolean = false,
    val startMargin: Int = 0,
    val middleMargin: Int = 0,
    val endMargin: Int = 0
)
