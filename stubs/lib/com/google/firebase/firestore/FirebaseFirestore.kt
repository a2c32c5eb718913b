// Stand-in for Cloud Firestore (com.google.firebase.firestore, not served): read-only collections loaded
// from firestore.json beside this file ({"collection": [{"id": ..., field: value, ...}, ...]}), queried
// with whereEqualTo (numbers compare by value, as in Firestore).
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONArray
import org.json.JSONObject

class DocumentSnapshot internal constructor(val id: String, private val fields: Map<String, Any?>) {
    operator fun get(field: String): Any? = fields[field]

    override fun toString() = "DocumentSnapshot(id=$id, data=$fields)"
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)

open class Query internal constructor(
    private val collection: String,
    private val filters: List<Pair<String, Any?>>
) {
    fun whereEqualTo(field: String, value: Any?): Query = Query(collection, filters + (field to value))

    /**
     * The Task returned is already complete, and a missing or unreadable firestore.json becomes
     * its failure. Cloud Firestore completes the Task later, from the server or its cache.
     */
    fun get(): Task<QuerySnapshot> = try {
        val matches = FirebaseFirestore.documents(collection).filter { document ->
            filters.all { (field, value) -> sameValue(document[field], value) }
        }
        Tasks.forResult(QuerySnapshot(matches))
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    private fun sameValue(stored: Any?, wanted: Any?) =
        if (stored is Number && wanted is Number) stored.toDouble() == wanted.toDouble() else stored == wanted
}

class CollectionReference internal constructor(path: String) : Query(path, emptyList())

class FirebaseFirestore private constructor() {

    fun collection(collectionPath: String) = CollectionReference(collectionPath)

    companion object {
        private val instance = FirebaseFirestore()
        private val database: JSONObject by lazy {
            val stream = checkNotNull(FirebaseFirestore::class.java.getResourceAsStream("firestore.json")) {
                "firestore.json is missing from the class path"
            }
            JSONObject(stream.bufferedReader().use { it.readText() })
        }

        @JvmStatic
        fun getInstance() = instance

        internal fun documents(collection: String): List<DocumentSnapshot> {
            val array = database.optJSONArray(collection) ?: JSONArray()
            return (0 until array.length()).map { index ->
                val json = array.getJSONObject(index)
                val fields = json.keys().asSequence().filter { it != "id" }.associateWith { key ->
                    when (val value = json.get(key)) {
                        JSONObject.NULL -> null
                        is Int -> value.toLong()
                        else -> value
                    }
                }
                DocumentSnapshot(json.optString("id", index.toString()), fields)
            }
        }
    }
}
