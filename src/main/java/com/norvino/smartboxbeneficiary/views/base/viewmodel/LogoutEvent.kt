/*
 * Single drawer event telling the view to carry out a logout.
 */
package com.norvino.smartboxbeneficiary.views.base.viewmodel

object LogoutEvent : DrawerEvent()
