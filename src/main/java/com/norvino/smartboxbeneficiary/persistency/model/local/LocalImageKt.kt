/*
 * Converts an API image into its stored form, keeping only the url.
 */
package com.norvino.smartboxbeneficiary.persistency.model.local

import com.norvino.smartboxbeneficiary.api.model.Image

fun Image.toLocalImage() = LocalImage(url)
