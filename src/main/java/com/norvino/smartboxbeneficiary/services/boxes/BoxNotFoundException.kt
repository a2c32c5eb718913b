/*
 * Throwable whose message names the voucherId of a box not found.
 */
package com.norvino.smartboxbeneficiary.services.boxes

class BoxNotFoundException(voucherId: String) : Throwable("Could not find box with voucherId($voucherId)")
