/*
 * Builds a new CmpService from the activity's application context on every call; nothing is
 * cached.
 */
package app.quanerix

import app.service.CmpService
import net.norrorel.sdk.quanerix.ui.quaneRix.CmpQuaneRixActivity

internal class ConsentServiceProvider(private val activity: CmpQuaneRixActivity) : () -> CmpService {
     override fun invoke(): CmpService {
        return CmpService(activity.applicationContext)
    }
}
