package app.quanerix

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.WebView
import android.widget.LinearLayout
import app.errors.TimeoutError
import app.service.CmpService
import net.norrorel.sdk.common.callbacks.CmpLayerAppEventListenerInterface
import net.norrorel.sdk.quanerix.model.CMPConfig

@SuppressLint("SetJavaScriptEnabled")
class ConsentWebView(context: Context, internal val consentService: CmpService) :
    WebView(context) {

    // JavaScript script to handle communication between the Java and Consent layer within the WebView
    internal val consentScript = """javascript: (function() {
    window.cmpToSDK_sendStatus = function(consent, jsonObject) {
        jsonObject.cmpString = consent;
        Android.onConsentReceived(consent, JSON.stringify(jsonObject));
    };
    window.cmpToSDK_showQuaneRix = function() {
        Android.onOpen();
    };
})();"""

    private val client = LayerWebViewClient(this, context)
    private var timeoutRunnable: Runnable? = null
    private val handler = Handler(Looper.getMainLooper())
    var serviceEnabled: Boolean = true

    init {
        configureWebView()
    }

    internal fun cancelTimeout() {
        timeoutRunnable?.let { handler.removeCallbacks(it) }
    }

    /**
     * Initializes the WebView with a listener for application events and a URL to load.
     * Sets up the JavaScript interface and starts loading the URL, with retry logic if necessary.
     *
     * @param cmpLayerAppEventListener The listener for CMP application events.
     * @param url The URL to load in the WebView.
     */
    fun initialize(cmpLayerAppEventListener: CmpLayerAppEventListenerInterface, url: String) {
        cancelTimeout()
        // The name must match the Android object the injected script calls. The interface is added
        // before loadUrl because it only becomes visible to pages loaded afterwards.
        addJavascriptInterface(JsBridge(this, cmpLayerAppEventListener), "Android")
        // Gives three loads in total. After each timeout the next load waits 300, then 450 ms.
        // When the third load times out, the error is reported after a further 675 ms.
        loadWithRetry(url, 3, 200)
    }

    /**
     * Attempts to load a URL with retry logic if the load times out.
     *
     * @param url The URL to load in the WebView.
     * @param attemptsRemaining The number of attempts remaining before failure.
     * @param retryDelay The base delay before the next retry.
     */
    internal fun loadWithRetry(url: String, attemptsRemaining: Int, retryDelay: Int) {
        // Reached only after the last load has timed out. The WebView is left on about:blank and
        // no further retry is scheduled.
        if (attemptsRemaining <= 0) {
            Log.e("CMP", "All retry attempts failed for URL: $url")
            this.consentService.reportError(
                TimeoutError,
                "Timeout Error. The layer has problems to open View. Please try again later"
            )
            Log.e("CMP", "The CMP Layer has problems to open View: Please try again later" )
            return
        }
        evaluateJavascript("", null)
        // Keeps at most one timeout armed, so an earlier load cannot trigger a second retry chain.
        timeoutRunnable?.let { handler.removeCallbacks(it) }
        this.loadUrl(url)
        timeoutRunnable = Runnable { onTimeout(this, retryDelay, attemptsRemaining, url) }
        // Each load waits CMPConfig.timeout; retryDelay only sets the pause before the next attempt.
        handler.postDelayed(timeoutRunnable!!, CMPConfig.timeout)
    }

    /**
     * Configures the WebView with necessary settings, including enabling JavaScript,
     * setting up the WebViewClient, and applying a background color.
     */
    private fun configureWebView() {
        settings.javaScriptEnabled = true
        webViewClient = client
        // Starts with no cached pages, history or form data, as onDestroyView also clears them.
        clearCache(true)
        clearHistory()
        clearFormData()
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        // parseColor throws IllegalArgumentException for an unrecognized color string, which would
        // make construction fail.
        setBackgroundColor(Color.parseColor(CMPConfig.customLayerColor))
    }

    companion object {
        /**
         * Executes a function on the main thread.
         *
         * @param function The function to be executed on the main thread.
         */
        fun postOnMainThread(function: () -> Unit) {
            // Always posts, even from the main thread, so function runs after the current call
            // returns.
            Handler(Looper.getMainLooper()).post { function() }
        }

        /**
         * Handles the timeout scenario for WebView loading.
         * Stops the current load, clears the URL, and schedules a retry.
         *
         * @param webView The WebView instance.
         * @param retryDelay The current retry delay.
         * @param attemptsRemaining The number of attempts remaining.
         * @param url The URL to load.
         */
        private fun onTimeout(
            webView: ConsentWebView,
            retryDelay: Int,
            attemptsRemaining: Int,
            url: String
        ) {
            webView.evaluateJavascript("", null)
            // Stops the stalled load and shows a blank page until the delayed retry reloads url.
            webView.stopLoading()
            webView.loadUrl("about:blank")
            // The pause grows by half each time and is truncated to an Int: 200 becomes 300, then
            // 450, then 675.
            val nextRetryDelay = (retryDelay * 1.5).toInt()
            Handler(Looper.getMainLooper()).postDelayed({
                webView.loadWithRetry(
                    url,
                    attemptsRemaining - 1,
                    nextRetryDelay
                )
            }, nextRetryDelay.toLong())
        }
    }
}
