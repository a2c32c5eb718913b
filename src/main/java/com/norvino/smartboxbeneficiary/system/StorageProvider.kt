/*
 * Gives the default Firebase Storage root reference, built once when the object loads, and logs
 * each time it is handed out.
 */
package com.norvino.smartboxbeneficiary.system

import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.norvino.smartboxbeneficiary.system.utilities.Logger

object StorageProvider {
    /**
     * Default Firebase app instance; the root reference below comes from it once and is shared by
     * all callers.
     */
    private val storage = FirebaseStorage.getInstance()
    private val storageReference = storage.reference

    fun getStorageReference(): StorageReference {
        Logger.logVerbose("FirebaseStorage", "getStorageReference storageReference($storageReference)")
        return storageReference
    }
}
