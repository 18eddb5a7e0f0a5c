/*
 * Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid): the push-token service of
 * Firebase can't be had here (no Firebase project, no network). Only what the login screen calls:
 * getInstance().instanceId, a task that completes with this installation's id and token, made
 * once on the device and kept in its own preferences.
 */
package com.google.firebase.iid

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import id.garnotor.android.MyApplication
import java.util.UUID

class FirebaseInstanceId private constructor(private val context: Context) {

    val instanceId: Task<InstanceIdResult>
        get() {
            val preferences = context.getSharedPreferences("firebase_iid_stand_in", Context.MODE_PRIVATE)
            val id = preferences.getString("id", null) ?: UUID.randomUUID().toString().also {
                preferences.edit().putString("id", it).apply()
            }
            return Tasks.forResult(InstanceIdResult(id, "local-$id"))
        }

    companion object {
        /**
         * Builds a new object on every call, unlike Firebase, which hands back one shared instance
         * for the default app.
         */
        @JvmStatic
        fun getInstance(): FirebaseInstanceId = FirebaseInstanceId(MyApplication.applicationContext())
    }
}

class InstanceIdResult(val id: String, val token: String)
