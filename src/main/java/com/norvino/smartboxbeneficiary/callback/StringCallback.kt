/*
 * Single-method callback that hands one String result back to its caller.
 */
package com.norvino.smartboxbeneficiary.callback

interface StringCallback {
    fun onResult(value : String)
}
