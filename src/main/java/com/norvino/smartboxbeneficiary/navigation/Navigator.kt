package com.norvino.smartboxbeneficiary.navigation

/**
 * Entry point for starting an activity, a fragment or another type of Android object
 * that takes over the UI
 */
interface Navigator {
    /**
     * Starts the object to be navigated to
     *
     * @param requestCode       Optional request code that will be forwarded to onActivityResult()
     * @param useSceneTransition  True if a scene transition animation should be used
     */
    fun navigate(requestCode: Int? = null, useSceneTransition: Boolean = false)
}
