/*
 * Forwards consent-layer events to the activity: opening clears its static active flag on the UI
 * thread, and closing or an error finishes it.
 */
package app.quanerix

import android.util.Log
import net.norrorel.sdk.common.CmpError
import net.norrorel.sdk.common.callbacks.CmpLayerAppEventListenerInterface
import net.norrorel.sdk.quanerix.ui.quaneRix.CmpQuaneRixActivity

internal class ActivityLayerListener(private val activity: CmpQuaneRixActivity) : CmpLayerAppEventListenerInterface {

    override fun onOpenRequest() {
        activity.runOnUiThread { resetLayerFlag() }
    }

    override fun onCloseRequest() {
        resetLayerFlag()
        activity.finish()
    }

    override fun onError(error: CmpError) {
        Log.e("CMP", error.toString())
        activity.finish()
    }

    companion object {
        /**
         * Clearing the flag stops TimeoutTimer.onFinish from reporting a timeout and finishing the
         * activity.
         */
        private fun resetLayerFlag() {
            CmpQuaneRixActivity.isActive = false
        }
    }
}
