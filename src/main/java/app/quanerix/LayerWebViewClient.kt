package app.quanerix

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Every navigation the page starts leaves the layer. Any non-blank URL goes to an external app,
 * while loadUrl calls from code are not routed here.
 */
class LayerWebViewClient(private val webView: ConsentWebView, private val context: Context) : WebViewClient() {

    /**
     * Handles URL loading for a URL given as a string.
     * If the URL is not blank, attempts to open it in an external application.
     *
     * @param view The WebView that is initiating the request.
     * @param url The URL to be loaded.
     * @return True if the URL was successfully handled, false otherwise.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Older API levels call this string overload and newer ones call the request overload
        // below, so both must behave the same.
        if (!url.isNullOrBlank()) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // Needed when context is not an Activity, such as the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                return true
            } catch (e: Exception) {
                // If no app can open the URL, this falls through to false and the WebView loads it
                // itself.
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Handles URL loading for a WebResourceRequest.
     * If the URL is not blank, attempts to open it in an external application.
     *
     * @param view The WebView that is initiating the request.
     * @param request The WebResourceRequest containing details of the request.
     * @return True if the URL was successfully handled, false otherwise.
     */
    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        val url = request.url.toString()
        if (url.isNotBlank()) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Called when the page finishes loading.
     * Injects the provided script into the WebView using JavaScript.
     *
     * @param view The WebView that has finished loading the page.
     * @param url The URL of the page that finished loading.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Runs after every page load, including about:blank after a timeout, so the cmpToSDK_
        // hooks are defined again on each new page.
        webView.evaluateJavascript(webView.consentScript, null)
    }
}
