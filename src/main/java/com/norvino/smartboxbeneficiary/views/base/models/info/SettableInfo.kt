/*
 * Entry whose headerIndex can be reassigned, starting at 0; equality stays by identity.
 */
package com.norvino.smartboxbeneficiary.views.base.models.info

class SettableInfo : IndexedInfo {

    override var headerIndex: Int = 0
}
