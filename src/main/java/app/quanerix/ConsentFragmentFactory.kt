package app.quanerix

import app.service.CmpService

abstract class ConsentFragmentFactory {
    companion object {
        /**
         * Creates a new QuaneRixFragment instance.
         * Reuses an existing WebView instance or creates a new one if necessary.
         *
         * @param context The context in which the fragment is created.
         * @param cmpConsentService The CmpService instance used to manage consent data.
         * @return A new instance of QuaneRixFragment.
         */
        fun createFragment(context: android.content.Context, cmpConsentService: CmpService) = QuaneRixFragment().apply {
            consentService = cmpConsentService
            // Reuse or create a new WebView instance
            webView = ConsentWebViewHolder.getInstance(context, cmpConsentService)
            // The WebView is shared, so it keeps this flag between fragments. Setting it here
            // makes JsBridge store consent and report events, rather than only closing.
            webView.serviceEnabled = true
        }
    }
}
