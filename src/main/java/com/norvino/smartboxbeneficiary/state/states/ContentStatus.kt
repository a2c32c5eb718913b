/*
 * Load phases of content; LOADING stops ContentState from starting new fetches.
 */
package com.norvino.smartboxbeneficiary.state.states

enum class ContentStatus {
    FAILED, LOADING, LOADED
}
