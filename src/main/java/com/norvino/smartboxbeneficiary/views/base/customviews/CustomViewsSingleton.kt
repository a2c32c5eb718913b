/*
 * Declares an empty internal object: a single shared instance with no members.
 */
package com.norvino.smartboxbeneficiary.views.base.customviews

internal object CustomViewsSingleton
