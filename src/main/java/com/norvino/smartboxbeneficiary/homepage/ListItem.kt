/*
 * Sealed base, so when-expressions over its subclasses can be exhaustive.
 */
package com.norvino.smartboxbeneficiary.homepage

sealed class ListItem
