/*
 * Pairs one option action with a mutable flag saying whether it is enabled.
 */
package com.norvino.smartboxbeneficiary.model

data class BoxOptionsInfo(val actionItem: ActionItem, var isEnabled:Boolean)
