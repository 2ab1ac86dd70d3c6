package app.quanerix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.service.CmpService
import net.norrorel.sdk.common.callbacks.CmpLayerAppEventListenerInterface

class QuaneRixFragment : Fragment(), CmpLayerAppEventListenerInterface {
    lateinit var consentService: CmpService
    lateinit var webView: ConsentWebView

    companion object {
        var instanceCount = 0
    }

    /**
     * Inflates the view for the fragment.
     * Creates an empty FrameLayout.
     *
     * @param inflater The LayoutInflater to inflate the view.
     * @param container The parent view to attach the UI to.
     * @param savedInstanceState Saved state bundle from a previous instance.
     * @return The inflated view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FrameLayout(requireContext())
    }

    /**
     * Sets up the view after creation.
     * Configures the shared WebView to match the parent container's layout parameters
     * and adds it to the FrameLayout.
     *
     * @param view The view returned by onCreateView.
     * @param savedInstanceState Saved state bundle from a previous instance.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A view can have only one parent. The shared WebView must be detached, as onDestroyView
        // does, before addView here, or addView throws IllegalStateException.
        webView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        (view as FrameLayout).addView(webView)
    }

    /**
     * Cleans up the view when the fragment is destroyed.
     * Removes the WebView from its parent container and clears the shared WebView's cache, history and form data.
     */
    override fun onDestroyView() {

        (webView.parent as? ViewGroup)?.removeView(webView)
        // These go through the holder, which is the same object as webView when the factory built
        // this fragment. If the holder is null, the calls are skipped.
        ConsentWebViewHolder.instance?.clearCache(true)
        ConsentWebViewHolder.instance?.clearHistory()
        ConsentWebViewHolder.instance?.clearFormData()
        super.onDestroyView()
    }

    /**
     * Handles the request to close the fragment.
     * Pops the back stack and removes the fragment from the FragmentManager.
     */
    override fun onCloseRequest() {
        val supportFragmentManager = requireActivity().supportFragmentManager
        // popBackStackImmediate returns false when the back stack is empty. The explicit remove
        // still takes this fragment out in that case.
        supportFragmentManager.popBackStackImmediate()
        supportFragmentManager.beginTransaction().remove(this).commit()
    }
}
