/*
 * AppError variant whose display text can come from a fixed string resource instead of the code
 * lookup. When messageResId is null, localize falls back to the parent's code-based resolution.
 */
package com.norvino.smartboxbeneficiary.errors

import android.content.Context
import androidx.annotation.StringRes
import com.norvino.cadeauboxbeneficiary.R

class CompleteAppError(
    type: ErrorType = ErrorType.APP,
    code: Any? = null,
    @StringRes title: Int,
    @StringRes private val messageResId: Int? = null,
    message: String? = null,
    other: Any? = null,
    @StringRes yesButton: Int = R.string.ok
) : AppError(type, code, title, message, other, yesButton) {

    override fun localize(context: Context): String =
        if (messageResId != null) {
            context.getString(messageResId)
        } else super.localize(context)
}
