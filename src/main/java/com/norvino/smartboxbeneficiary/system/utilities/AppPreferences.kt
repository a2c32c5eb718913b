/*
 * Keeps the application Context once initialize has run and reads the default SharedPreferences
 * through it. Reading preferences before initialize throws, because context is lateinit.
 */
package com.norvino.smartboxbeneficiary.system.utilities

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

@SuppressLint("ApplySharedPref, StaticFieldLeak")
object AppPreferences {
    lateinit var context: Context

    fun initialize(context: Context) {
        AppPreferences.context = context.applicationContext
    }

    val preferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(context)
}
