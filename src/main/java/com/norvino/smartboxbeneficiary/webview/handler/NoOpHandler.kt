/*
 * Cancellable singleton whose body adds nothing to that interface.
 */
package com.norvino.smartboxbeneficiary.webview.handler

import com.norvino.smartboxbeneficiary.views.base.Cancellable

object NoOpHandler : Cancellable
