package net.norrorel.sdk.quanerix

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import org.robolectric.RuntimeEnvironment
import app.quanerix.ConsentWebView
import app.service.CmpService
import net.norrorel.sdk.common.callbacks.CmpLayerAppEventListenerInterface
import net.norrorel.sdk.quanerix.model.CMPConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConsentWebViewTest {
    private val context = RuntimeEnvironment.getApplication()
    private val webView = ConsentWebView(context, CmpService(context))

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun eachTimeoutBlanksAndReloadsThenReportsAfterThirdTimeout() {
        webView.initialize(object : CmpLayerAppEventListenerInterface {
            override fun onCloseRequest() {}
        }, LAYER_URL)
        val timeout = CMPConfig.timeout
        for ((wait, url) in listOf(timeout to "about:blank", 299L to "about:blank", 1L to LAYER_URL,
                timeout to "about:blank", 449L to "about:blank", 1L to LAYER_URL, timeout to "about:blank")) {
            idleFor(wait)
            assertEquals(url, shadowOf(webView).lastLoadedUrl)
        }
        idleFor(674)
        assertFalse(cmpLog().any { it.startsWith("TimeoutError") })
        idleFor(1)
        assertTrue(cmpLog().any { it.startsWith("TimeoutError") })
        assertEquals("about:blank", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun pageNavigationOpensOutsideAppAndFinishedPageGetsScript() {
        val client = webView.webViewClient
        val app = shadowOf(context)
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://vendor.example/privacy"))
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://vendor.example/cookies")))
        for (url in listOf("https://vendor.example/cookies", "https://vendor.example/privacy")) {
            val intent = app.nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(url, intent.dataString)
            assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        }
        assertFalse(client.shouldOverrideUrlLoading(webView, " "))
        assertFalse(client.shouldOverrideUrlLoading(webView, request("")))
        assertNull(app.nextStartedActivity)

        client.onPageFinished(webView, LAYER_URL)
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("window.cmpToSDK_sendStatus"))
    }
}
