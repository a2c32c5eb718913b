// Stand-in for Firebase Instance ID (com.google.firebase.iid, not served): an instance id and its
// messaging token, made once and kept in the app's private preferences, so they stay the same across
// starts as on a device.
package com.google.firebase.iid

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.util.UUID

class InstanceIdResult internal constructor(val id: String, val token: String)

class FirebaseInstanceId private constructor() {

    val instanceId: Task<InstanceIdResult>
        @Synchronized get() {
            val preferences = FirebaseApp.getInstance().applicationContext
                .getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE)
            val id = preferences.getString("id", null) ?: UUID.randomUUID().toString()
            val token = preferences.getString("token", null) ?: "$id:${UUID.randomUUID()}"
            preferences.edit().putString("id", id).putString("token", token).apply()
            return Tasks.forResult(InstanceIdResult(id, token))
        }

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance() = instance
    }
}
