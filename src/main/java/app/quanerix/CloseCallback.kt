/*
 * Adapts a listener into a no-argument function, so postOnMainThread can deliver onCloseRequest.
 */
package app.quanerix

import net.norrorel.sdk.common.callbacks.CmpLayerAppEventListenerInterface

class CloseCallback(private val listener: CmpLayerAppEventListenerInterface) :
    () -> Unit {
    override fun invoke() {
        listener.onCloseRequest()
    }
}
