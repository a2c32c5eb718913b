/*
 * Reads every byte from the URL and decodes it as UTF-8; any read exception propagates from call.
 */
package com.norvino.smartboxbeneficiary.services.remote

import java.net.URL
import java.util.concurrent.Callable

internal class UrlTextCallable(private val url: URL): Callable<String> {
    override fun call(): String {
        return String(url.readBytes(), Charsets.UTF_8)
    }
}
