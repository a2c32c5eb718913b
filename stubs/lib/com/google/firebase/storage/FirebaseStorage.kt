// Stand-in for Cloud Storage for Firebase (com.google.firebase.storage, not served): the root reference
// of the default bucket; nothing is uploaded or downloaded.
package com.google.firebase.storage

class StorageReference internal constructor(val path: String) {
    override fun toString() = "gs://default$path"
}

class FirebaseStorage private constructor() {
    val reference = StorageReference("/")

    companion object {
        private val instance = FirebaseStorage()

        @JvmStatic
        fun getInstance() = instance
    }
}
