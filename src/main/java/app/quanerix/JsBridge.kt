package app.quanerix

import android.webkit.JavascriptInterface
import app.bridge.JsCallback
import app.errors.ParseErrorCode
import app.service.ConsentEvents
import app.service.ConsentStorage
import app.state.ConsentFlags
import net.norrorel.sdk.common.callbacks.CmpLayerAppEventListenerInterface
import net.norrorel.sdk.quanerix.model.CmpConsent

class JsBridge(private val webView: ConsentWebView, private val listener: CmpLayerAppEventListenerInterface) : JsCallback {

    /**
     * JavascriptInterface methods run on a WebView background thread, so listener calls are posted
     * to the main thread.
     */
    @JavascriptInterface
    override fun onOpen() {
        // Any call from the page shows it loaded, so the pending retry timeout is stopped first.
        webView.cancelTimeout()
        if (webView.serviceEnabled) {
            ConsentFlags.layerOpened = true
            webView.consentService.reportEvent(ConsentEvents)
        }
        // Posted even when the service is disabled, so the listener always learns that the layer
        // opened.
        ConsentWebView.postOnMainThread(OpenCallback(listener))
    }

    /**
     * Called when JavaScript returns consent data.
     * Handles the consent data and notifies the listener.
     *
     * @param consent The consent string returned by the JavaScript.
     * @param jsonObject The JSON object containing additional consent information.
     */
    @JavascriptInterface
    override fun onConsentReceived(consent: String, jsonObject: String) {
        webView.cancelTimeout()
        if (webView.serviceEnabled) {
            val consentService = webView.consentService
            // Parse and store the consent; on invalid JSON report the error and clear stored consent
            val isStored = try {
                consentService.saveConsent(CmpConsent.fromJson(jsonObject))
                true
            } catch (e: IllegalArgumentException) {
                consentService.reportError(ParseErrorCode, e.message ?: "Error while parsing JSON")
                // Clears stored consent on a parse failure so that older consent does not remain.
                ConsentStorage.clearConsent(consentService.context)
                false
            }


            if (isStored) {
                ConsentWebView.postOnMainThread(CloseRequestCallback(listener))
            } else {
                ConsentWebView.postOnMainThread(ErrorCallback(listener))
            }
        } else {
            // With the service disabled, nothing is stored and the layer only closes.
            ConsentWebView.postOnMainThread(CloseCallback(listener))
        }
    }
}
