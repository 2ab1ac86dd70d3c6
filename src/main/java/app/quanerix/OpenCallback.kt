/*
 * Forwards to the listener's onOpenRequest when invoked; JsBridge posts it to the main thread.
 */
package app.quanerix

import net.norrorel.sdk.common.callbacks.CmpLayerAppEventListenerInterface

class OpenCallback(private val listener: CmpLayerAppEventListenerInterface) :
    () -> Unit {
    override fun invoke() {
        listener.onOpenRequest()
    }
}
