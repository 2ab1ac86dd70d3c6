package net.norrorel.sdk.quanerix.ui.quaneRix

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import app.service.CmpService
import core.ConsentStatus
import net.norrorel.sdk.quanerix.model.CMPConfig
import app.state.ConsentFlags
import app.quanerix.ActivityLayerListener
import app.quanerix.ConsentServiceProvider
import app.quanerix.ConsentWebView
import app.quanerix.ConsentWebViewHolder
import app.quanerix.TimeoutTimer

/**
 * Activity that displays the consent layer in a shared WebView.
 */
internal class CmpQuaneRixActivity : AppCompatActivity() {

    companion object {
        @JvmField
        var isActive: Boolean = true
    }

    @JvmField
    val consentService: Lazy<CmpService> = lazy(ConsentServiceProvider(this))

    lateinit var webView: ConsentWebView

    lateinit var activityUrl: String

    private var timeoutTimer: TimeoutTimer? = null

    private fun handleBack() {
        // Back steps through WebView history first. Only with no history left is the layer
        // reported dismissed and closed.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            ConsentFlags.isShown = false
            consentService.value.reportStatus(ConsentStatus.dismissed)
            finish()
        }
    }
    /**
     * Initializes the activity and loads the consent layer URL.
     *
     * @param savedInstanceState The saved instance state Bundle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Load the initial URL from the intent extras.
        activityUrl = intent.getStringExtra("extra_url") ?: ""

        // Get or create the shared WebView instance and enable its services.
        val service = consentService.value
        // One WebView is shared across activity instances. It is created with this activity only
        // when the holder is empty.
        val sharedWebView = ConsentWebViewHolder.instance
            ?: ConsentWebView(this, service).also { ConsentWebViewHolder.instance = it }
        webView = sharedWebView.apply {
            serviceEnabled = true
            // Set up the callback to handle events from the WebView.
            // callback is declared below but set at construction, so it is ready by onCreate.
            initialize(callback, activityUrl)
        }


        // Create a layout to host the WebView.
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        val linearLayout = LinearLayout(this).apply {
            (webView.parent as? ViewGroup)?.removeView(webView)
            addView(webView)
            visibility = View.VISIBLE
        }

        addContentView(linearLayout, layoutParams)
        // Start the timeout timer.
        timeoutTimer = TimeoutTimer(this, CMPConfig.timeout).also { it.start() }

        // With false, the task moves back only if this activity is its root.
        moveTaskToBack(false)
        window.setWindowAnimations(0)
    }


    override fun onStart() {
        super.onStart()
    }

    /**
     * Listener passed to the WebView for consent layer events.
     */
    @JvmField
    val callback = ActivityLayerListener(this)


    override fun onBackPressed() {
        // handleBack touches the WebView, which must be used on the UI thread.
        runOnUiThread {
            handleBack()
        }
    }

    /**
     * Cleans up resources when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // A layer closed before it opened must not time out after the activity is gone.
        timeoutTimer?.cancel()
        // Clear the shared WebView's cache, history and form data.
        ConsentWebViewHolder.instance?.clearCache(true)
        ConsentWebViewHolder.instance?.clearHistory()
        ConsentWebViewHolder.instance?.clearFormData()
    }
}
