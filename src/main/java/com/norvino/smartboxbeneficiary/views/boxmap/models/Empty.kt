/*
 * Singleton event with no data, built with the value 1.
 */
package com.norvino.smartboxbeneficiary.views.boxmap.models

import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent

object Empty : PositionEvent(1)
