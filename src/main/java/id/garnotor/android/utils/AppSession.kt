/*
 * Stores and reads the logged-in user's values in the SharedPreferences file "app_session". Reads
 * take the caller's Context but always resolve to its application context, so every caller sees
 * the same file. The instance holds no state, so any number of AppSession objects can be created
 * and each call goes to SharedPreferences.
 */
package id.garnotor.android.utils

import android.content.Context
import android.content.SharedPreferences
import id.garnotor.android.MyApplication

/**
 * Login session kept in one private SharedPreferences file. Typed getters return "" for a value
 * that was never stored. Writes go through the application context, so they need no Context
 * argument.
 */
class AppSession {

    fun getToken(context: Context): String = read(context, TOKEN)

    fun getCurrency(context: Context): String = read(context, CURRENCY)

    fun getDecimal(context: Context): String = read(context, DECIMAL)

    fun getTypeStore(context: Context): String = read(context, TYPESTORE)

    fun getLevel(context: Context): String = read(context, LEVEL)

    fun getPackage(context: Context): String = read(context, PACKAGE)

    fun getDeviceToken(context: Context): String = read(context, DEVICE_TOKEN)

    /**
     * Null when nothing is stored under [key].
     */
    fun getSharedPreferenceString(context: Context, key: String): String? {
        // Unlike the typed getters, which turn null into "" in read, this lets a caller tell a
        // missing key from an empty value.
        return preferences(context).getString(key, null)
    }

    /**
     * A null [value] removes the key.
     */
    fun setSharedPreferenceString(key: String, value: String?) {
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so a read right after returns the new value.
        val editor = preferences(MyApplication.applicationContext()).edit()
        if (value == null) {
            editor.remove(key)
        } else {
            editor.putString(key, value)
        }
        editor.apply()
    }

    /**
     * Logs out: every stored value is removed except the push device token, which belongs to the
     * installation rather than to the user.
     */
    fun clearSession() {
        val preferences = preferences(MyApplication.applicationContext())
        // On apply, the editor runs clear() before its puts, so putting the saved token back in
        // the same editor keeps it.
        val deviceToken = preferences.getString(DEVICE_TOKEN, null)
        val editor = preferences.edit().clear()
        if (deviceToken != null) {
            editor.putString(DEVICE_TOKEN, deviceToken)
        }
        editor.apply()
    }

    private fun read(context: Context, key: String): String {
        return preferences(context).getString(key, null) ?: ""
    }

    private fun preferences(context: Context): SharedPreferences {
        return context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    companion object {
        private const val PREFERENCES_NAME = "app_session"

        /**
         * These strings are the stored key names; renaming one leaves values already saved under
         * the old name unreadable.
         */
        private const val TOKEN = "token"
        private const val CURRENCY = "currency"
        private const val DECIMAL = "decimal"
        private const val TYPESTORE = "typestore"
        private const val LEVEL = "level"
        private const val PACKAGE = "package"
        private const val DEVICE_TOKEN = "device_token"
    }
}
