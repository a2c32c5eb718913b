/*
 * Singleton ListItem case with no data, so every reference is the same object.
 */
package com.norvino.smartboxbeneficiary.homepage

object Empty : ListItem()
