/*
 * Wraps a single visibility flag for a favourite.
 */
package com.norvino.smartboxbeneficiary.boxdetails.adapter

data class PayloadFavVisibility(val isVisible: Boolean)
