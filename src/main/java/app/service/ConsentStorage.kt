package app.service

import android.content.Context
import app.consent.serialization.CmpConsentSerializer
import core.PreferenceStore
import net.norrorel.sdk.quanerix.model.CmpConsent

/**
 * Keeps the last consent as JSON under one key of the default shared preferences.
 */
object ConsentStorage {
    const val CONSENT_KEY = "CMP_CONSENT"

    fun saveConsent(context: Context, consent: CmpConsent) {
        PreferenceStore(context).putString(CONSENT_KEY, CmpConsent.json.encodeToString(CmpConsentSerializer, consent))
    }

    fun clearConsent(context: Context) {
        PreferenceStore(context).remove(CONSENT_KEY)
    }
}
