/*
 * Sealed root for one-off events the navigation drawer sends to its view.
 */
package com.norvino.smartboxbeneficiary.views.base.viewmodel

sealed class DrawerEvent
