package com.norvino.smartboxbeneficiary.util.extensions

import android.text.Spanned
import com.norvino.smartboxbeneficiary.extensions.toSpanned

/**
 * Message strings may carry HTML markup; the dialog and the analytics both get the plain text.
 */
fun String.formatMessage(): String = toSpanned().toString()

/**
 * Loading tips keep their markup (bold words and so on).
 */
fun formatTip(tip: String): Spanned = tip.toSpanned()
