/*
 * Persists when consent was last requested, plus the check-API result and its last update time,
 * under fixed preference keys. Writes go through PreferenceStore and reads through default shared
 * preferences. Each getter relies on its setter's key and format, and reset clears all three keys.
 */
package net.norrorel.sdk.quanerix.repository

import android.content.Context
import androidx.annotation.Keep
import androidx.preference.PreferenceManager
import core.PreferenceStore
import java.text.DateFormat
import java.util.Date

/** Reads and writes the consent request and check-API state in the default shared preferences.
 */
@Keep
object CmpRepository {
    fun setLastRequested(context: Context, date: Date?) {
        val store = PreferenceStore(context)
        // A null date removes the key, so getLastRequested then returns null.
        if (date != null) {
            store.putString("IABConsent_CMPRequest", date.time.toString())
        } else {
            store.remove("IABConsent_CMPRequest")
        }
    }

    /**
     * Missing or empty values yield null; otherwise the stored milliseconds become a Date.
     */
    fun getLastRequested(context: Context): Date? {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // The request date is stored as epoch milliseconds.
        return prefs.getString("IABConsent_CMPRequest", "")
            ?.takeIf { it.isNotEmpty() }
            ?.let { Date(it.toLong()) }
    }

    fun reset(context: Context) {
        val store = PreferenceStore(context)
        store.remove("IABConsent_CMPRequest")
        store.remove("CMP_CHECKAPI_LASTUPDATE")
        store.remove("CMP_CHECKAPI_RESPONSE")
    }
    fun setCheckApiResponse(context: Context, value: Boolean) {
        PreferenceStore(context).putBoolean(value, "CMP_CHECKAPI_RESPONSE")
    }
    fun getLastCheckApiUpdate(context: Context): Date? {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Only text in the default locale's date style parses, keeping just the day; anything else
        // becomes null through runCatching.
        val formatter = DateFormat.getDateInstance()
        return prefs.getString("CMP_CHECKAPI_LASTUPDATE", null)
            ?.let { runCatching { formatter.parse(it) }.getOrNull() }
    }
    fun getCheckApiResponse(context: Context): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // False when nothing is stored, including after reset.
        return prefs.getBoolean("CMP_CHECKAPI_RESPONSE", false)
    }
    fun setCheckApiLastUpdate(context: Context) {
        PreferenceStore(context).putCheckApiLastUpdate(Date())
    }
}
