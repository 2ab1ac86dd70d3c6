package app.service

import android.content.Context
import android.util.Log
import core.ConsentStatus
import net.norrorel.sdk.common.CmpError
import net.norrorel.sdk.quanerix.model.CmpConsent

/**
 * Stores the consent handed back by the layer and reports errors, events and status to the log.
 */
class CmpService(val context: Context) {

    fun saveConsent(consent: CmpConsent) {
        ConsentStorage.saveConsent(context, consent)
    }

    fun reportError(error: CmpError, message: String) {
        Log.e("CMP", "$error: $message")
    }

    fun reportEvent(event: ConsentEvents) {
        Log.i("CMP", "Event: $event")
    }

    fun reportStatus(status: ConsentStatus) {
        Log.i("CMP", "Status: $status")
    }
}
