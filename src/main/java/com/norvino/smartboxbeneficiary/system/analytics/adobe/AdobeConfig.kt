/*
 * Holds the name of the Adobe config asset, which is fixed to the production file.
 */
package com.norvino.smartboxbeneficiary.system.analytics.adobe

object AdobeConfig {

    fun getConfigFileName(): String = configFileName

    private fun defaultConfigFileName(): String = "ADBMobileConfig_prod.json"

    private val configFileName : String = defaultConfigFileName()
}
