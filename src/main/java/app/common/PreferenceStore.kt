/*
 * Stores values as Gson JSON in a private SharedPreferences file, and logs and swallows any error.
 */
package app.common

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson

class PreferenceStore(private val context: Context, private val gson: Gson) {
    private fun getPreferences(): SharedPreferences {
        return context.getSharedPreferences("storage", Context.MODE_PRIVATE)
    }

    fun <T> load(key: String, clazz: Class<T>, defaultValue: T): T {
        return try {
            // A missing key gives a null string, which Gson turns into null, so the default is
            // returned; malformed JSON throws and also ends in the default.
            gson.fromJson(getPreferences().getString(key, null), clazz) ?: defaultValue
        } catch (e: Throwable) {
            Log.e("STORAGE", "Couldn't load the preference $key", e)
            defaultValue
        }
    }

    fun <T> save(key: String, value: T) {
        try {
            // apply() writes to disk in the background, so disk errors are not seen here.
            getPreferences().edit().putString(key, gson.toJson(value)).apply()
        } catch (e: Throwable) {
            Log.e("STORAGE", "Couldn't save the preference $key", e)
        }

    }
}
