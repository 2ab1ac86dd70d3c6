package net.norrorel.sdk.quanerix

import androidx.fragment.app.FragmentActivity
import app.quanerix.ConsentFragmentFactory
import app.quanerix.ConsentWebViewHolder
import app.quanerix.JsBridge
import app.service.CmpService
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuaneRixFragmentTest {

    @Test
    fun fragmentShowsSharedWebViewAndConsentRemovesIt() {
        ConsentWebViewHolder.instance = null
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ConsentFragmentFactory.createFragment(host, CmpService(host.applicationContext))
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.webView.initialize(fragment, LAYER_URL)
        assertSame(ConsentWebViewHolder.instance, fragment.webView)
        assertTrue(fragment.webView.isAttachedToWindow)

        (shadowOf(fragment.webView).getJavascriptInterface("Android") as JsBridge).onConsentReceived("consent", sampleJson)
        idleFor(0)
        assertFalse(fragment.isAdded)
        assertNull(fragment.webView.parent)
        assertTrue(shadowOf(fragment.webView).wasClearHistoryCalled())
    }
}
