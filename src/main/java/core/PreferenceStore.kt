package core

import android.content.Context
import androidx.preference.PreferenceManager
import java.text.DateFormat
import java.util.Date

/**
 * Writes to the default shared preferences that CmpRepository reads.
 */
class PreferenceStore(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }

    fun putBoolean(value: Boolean, key: String) {
        prefs.edit().putBoolean(key, value).apply()
    }

    /**
     * Stores the date only, in the default locale's date format that getLastCheckApiUpdate parses.
     */
    fun putCheckApiLastUpdate(date: Date) {
        putString("CMP_CHECKAPI_LASTUPDATE", DateFormat.getDateInstance().format(date))
    }
}
