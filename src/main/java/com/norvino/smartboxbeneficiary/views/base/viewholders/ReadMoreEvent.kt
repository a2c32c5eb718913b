/*
 * Single shared event instance; it always passes position 0 to ActivityEvent.
 */
package com.norvino.smartboxbeneficiary.views.base.viewholders

object ReadMoreEvent : ActivityEvent(0) {
}
