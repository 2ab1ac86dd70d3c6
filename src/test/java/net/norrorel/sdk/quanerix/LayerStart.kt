package net.norrorel.sdk.quanerix

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import app.quanerix.ConsentFragmentFactory
import app.quanerix.JsBridge
import app.service.CmpService
import app.service.ConsentStorage
import app.state.ConsentFlags
import java.io.File
import net.norrorel.sdk.quanerix.ui.quaneRix.CmpQuaneRixActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start: does what an app does, with Robolectric as the Android host, and prints what came back.
 * Robolectric's WebView runs no JavaScript, so this plays the page's part through the object
 * registered as "Android". Run as the README says, with -Durl, -Dconsent and -Djson (a file).
 */
@RunWith(RobolectricTestRunner::class)
class LayerStart {

    @Test
    fun start() {
        val url = System.getProperty("url")
        val consent = System.getProperty("consent")
        val json = File(System.getProperty("json")).readText()

        val intent = Intent(Intent.ACTION_MAIN).putExtra("extra_url", url)
        val activity = Robolectric.buildActivity(CmpQuaneRixActivity::class.java, intent).setup().get()
        val page = shadowOf(activity.webView).getJavascriptInterface("Android") as JsBridge
        println("activity loaded: ${shadowOf(activity.webView).lastLoadedUrl}")
        page.onOpen()
        shadowOf(Looper.getMainLooper()).idle()
        println("layerOpened: ${ConsentFlags.layerOpened}, isActive: ${CmpQuaneRixActivity.isActive}")
        page.onConsentReceived(consent, json)
        shadowOf(Looper.getMainLooper()).idle()
        printStored(activity)
        println("activity finished: ${activity.isFinishing}")

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ConsentFragmentFactory.createFragment(host, CmpService(host.applicationContext))
        // The shared WebView still sits in the finished activity's layout; a view has one parent.
        (fragment.webView.parent as? ViewGroup)?.removeView(fragment.webView)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.webView.initialize(fragment, url)
        println("fragment shows the WebView: ${fragment.webView.parent != null}")
        (shadowOf(fragment.webView).getJavascriptInterface("Android") as JsBridge).onConsentReceived(consent, json)
        shadowOf(Looper.getMainLooper()).idle()
        printStored(host)
        println("fragment removed: ${!fragment.isAdded}, WebView detached: ${fragment.webView.parent == null}")
    }

    private fun printStored(context: android.content.Context) {
        val stored = PreferenceManager.getDefaultSharedPreferences(context).getString(ConsentStorage.CONSENT_KEY, null)
        println("stored consent (${ConsentStorage.CONSENT_KEY}): $stored")
    }
}
