package com.dalnenex.router.utilities

import android.content.Context
import android.preference.PreferenceManager

object SharedPrefsUtils {

    fun getBooleanPreference(context: Context, key: String, defaultValue: Boolean): Boolean =
            PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue)

    fun setBooleanPreference(context: Context, key: String, value: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply()
    }
}
