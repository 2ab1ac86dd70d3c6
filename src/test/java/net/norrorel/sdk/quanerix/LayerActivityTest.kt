package net.norrorel.sdk.quanerix

import android.content.Intent
import android.os.Looper
import androidx.preference.PreferenceManager
import app.quanerix.ConsentWebViewHolder
import app.quanerix.JsBridge
import app.service.ConsentStorage
import app.state.ConsentFlags
import java.time.Duration
import net.norrorel.sdk.quanerix.model.CMPConfig
import net.norrorel.sdk.quanerix.model.CmpConsent
import net.norrorel.sdk.quanerix.ui.quaneRix.CmpQuaneRixActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

const val LAYER_URL = "https://layer.example/consent"

val sampleJson: String = LayerActivityTest::class.java.getResource("/sample-consent.json")!!.readText()

fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

fun cmpLog(): List<String> = ShadowLog.getLogsForTag("CMP").map { it.msg }

@RunWith(RobolectricTestRunner::class)
class LayerActivityTest {

    @Before
    fun resetSharedState() {
        ConsentWebViewHolder.instance = null
        CmpQuaneRixActivity.isActive = true
        ConsentFlags.layerOpened = false
        ConsentFlags.isShown = false
    }

    private fun launch() = Robolectric.buildActivity(
        CmpQuaneRixActivity::class.java, Intent(Intent.ACTION_MAIN).putExtra("extra_url", LAYER_URL)
    ).setup()

    private fun start(): CmpQuaneRixActivity = launch().get()

    private fun page(activity: CmpQuaneRixActivity) =
        shadowOf(activity.webView).getJavascriptInterface("Android") as JsBridge

    private fun storedConsent(activity: CmpQuaneRixActivity) =
        PreferenceManager.getDefaultSharedPreferences(activity).getString(ConsentStorage.CONSENT_KEY, null)

    @Test
    fun startShowsSharedWebViewLoadingTheUrl() {
        val activity = start()
        assertSame(ConsentWebViewHolder.instance, activity.webView)
        assertTrue(activity.webView.isAttachedToWindow)
        assertTrue(activity.webView.serviceEnabled)
        assertEquals(LAYER_URL, shadowOf(activity.webView).lastLoadedUrl)
        assertTrue(shadowOf(activity.webView).getJavascriptInterface("Android") is JsBridge)
    }

    @Test
    fun openCancelsTimeoutSetsFlagAndClearsActive() {
        val activity = start()
        page(activity).onOpen()
        idleFor(CMPConfig.timeout + 1000)
        assertEquals(LAYER_URL, shadowOf(activity.webView).lastLoadedUrl)
        assertTrue(ConsentFlags.layerOpened)
        assertTrue(cmpLog().any { "ConsentEvents" in it })
        assertFalse(CmpQuaneRixActivity.isActive)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun consentIsStoredAndActivityFinishes() {
        val activity = start()
        page(activity).onConsentReceived("consent", sampleJson)
        idleFor(0)
        assertEquals(CmpConsent.fromJson(sampleJson), CmpConsent.fromJson(storedConsent(activity)!!))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun badConsentClearsStoredConsentAndReportsError() {
        val missingField = sampleJson.replace("\"consentExists\": true", "\"other\": 1")
        for ((json, message) in listOf("{\"cmpString\": " to "", missingField to "consentExists")) {
            val activity = start()
            ConsentStorage.saveConsent(activity, CmpConsent.fromJson(sampleJson))
            page(activity).onConsentReceived("consent", json)
            idleFor(0)
            assertNull(storedConsent(activity))
            assertTrue(cmpLog().last().startsWith("ErrorCode"))
            assertTrue(cmpLog().any { it.startsWith("ParseErrorCode") && message in it })
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun disabledServiceStoresNothingButStillOpensAndCloses() {
        val activity = start()
        activity.webView.serviceEnabled = false
        page(activity).onOpen()
        idleFor(0)
        assertFalse(ConsentFlags.layerOpened)
        assertTrue(cmpLog().isEmpty())
        assertFalse(CmpQuaneRixActivity.isActive)
        page(activity).onConsentReceived("consent", sampleJson)
        idleFor(0)
        assertNull(storedConsent(activity))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backGoesBackInHistoryThenDismisses() {
        val controller = launch()
        val activity = controller.get()
        ConsentFlags.isShown = true
        shadowOf(activity.webView).pushEntryToHistory(LAYER_URL)
        shadowOf(activity.webView).pushEntryToHistory("$LAYER_URL/details")
        activity.onBackPressed()
        assertEquals(1, shadowOf(activity.webView).goBackInvocations)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertFalse(ConsentFlags.isShown)
        assertTrue(cmpLog().any { "dismissed" in it })
        assertTrue(activity.isFinishing)
        controller.destroy()
        idleFor(CMPConfig.timeout)
        assertFalse(cmpLog().any { it.startsWith("TimeoutError") })
    }

    @Test
    fun timerFinishesOnlyWhileActive() {
        val active = start()
        idleFor(CMPConfig.timeout)
        assertTrue(active.isFinishing)
        assertTrue(cmpLog().any { it.startsWith("TimeoutError") })

        val opened = start()
        page(opened).onOpen()
        idleFor(CMPConfig.timeout)
        assertFalse(opened.isFinishing)
    }
}
