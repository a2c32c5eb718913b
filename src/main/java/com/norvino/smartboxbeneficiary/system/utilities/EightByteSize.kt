package com.norvino.smartboxbeneficiary.system.utilities

class EightByteSize : k.b.a.h.l() {
    /**
     * Always returns 8, whatever the state.
     */
    override fun a(): Long {
        return 8
    }

}
