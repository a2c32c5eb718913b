/*
 * Event type that passes an adapter position through to ActivityEvent.
 */
package com.norvino.smartboxbeneficiary.views.base.viewholders

class RowSelectedEvent(adapterPosition: Int): ActivityEvent(adapterPosition) {
}
