/*
 * Same forwarding as CloseCallback; JsBridge posts this one after consent is stored.
 */
package app.quanerix

import net.norrorel.sdk.common.callbacks.CmpLayerAppEventListenerInterface

class CloseRequestCallback(private val listener: CmpLayerAppEventListenerInterface) :
    () -> Unit {
    override fun invoke() {
        listener.onCloseRequest()
    }
}
