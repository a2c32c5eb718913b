/*
 * Declares the sealed root type of the box pass navigation events.
 */
package com.norvino.smartboxbeneficiary.boxpass.viewmodel

sealed class BoxPassEvent
