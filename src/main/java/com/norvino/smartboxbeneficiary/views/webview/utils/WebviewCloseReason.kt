/*
 * Lists the five reasons a webview can be closed; no behaviour is attached.
 */
package com.norvino.smartboxbeneficiary.views.webview.utils

enum class WebviewCloseReason {
    USER_CLOSE_BUTTON, USER_CLOSE_BUTTON_SUCCESS, WEBVIEW_CANCEL_URL, BACK_PRESS, REDIRECT_URL
}
