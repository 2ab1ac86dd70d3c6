/*
 * JsBridge posts this when parsing the consent JSON fails, delivering the fixed ErrorCode to
 * onError.
 */
package app.quanerix

import app.errors.ErrorCode
import net.norrorel.sdk.common.callbacks.CmpLayerAppEventListenerInterface

class ErrorCallback(private val listener: CmpLayerAppEventListenerInterface) :
    () -> Unit {
    override fun invoke() {
        listener.onError(ErrorCode)
    }
}
