/*
 * Signals that the self-redeem page was requested from the box pass.
 */
package com.norvino.smartboxbeneficiary.boxpass.viewmodel

object SelfRedeemEvent : BoxPassEvent()
