/*
 * Counts down the given timeout and, if the activity is still marked active at the end, reports a
 * timeout and finishes it.
 */
package app.quanerix

import android.os.CountDownTimer
import android.util.Log
import app.errors.TimeoutError
import net.norrorel.sdk.quanerix.ui.quaneRix.CmpQuaneRixActivity

internal class TimeoutTimer(private val activity: CmpQuaneRixActivity, timeout: Long) : CountDownTimer(timeout, 1000) {

    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        // ActivityLayerListener clears this flag on open or close, so in that case the timer does
        // nothing.
        if(CmpQuaneRixActivity.isActive) {
            activity.consentService.value.reportError(TimeoutError, "Timeout Error. The layer has problems to open View. Please try again later")
            Log.e("CMP", "The CMP Layer has problems to open View: Please try again later")
            activity.finish()
        }
    }
}
