package com.norvino.smartboxbeneficiary.network.model.exceptions

import java.io.IOException

/**
 * A request not made, or failed, because the device has no connection.
 */
class NoNetworkException(message: String) : IOException(message)
