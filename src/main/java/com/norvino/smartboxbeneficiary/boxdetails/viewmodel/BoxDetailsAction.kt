/*
 * Lists the clicks that the box details view model turns into actions.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

internal sealed class BoxDetailsAction {
    object VoucherIconClick : BoxDetailsAction()
}
