/*
 * Two filter choices over activity lists: every activity, or the plus ones.
 */
package com.norvino.smartboxbeneficiary.views.boxdetails.models

enum class ActivityFilter {
    ALL,
    PLUS
}
