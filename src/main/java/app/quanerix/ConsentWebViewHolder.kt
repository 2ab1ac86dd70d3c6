package app.quanerix

import app.service.CmpService

abstract class ConsentWebViewHolder {

    companion object {
        /**
         * One WebView is shared by all fragments and survives them, which is why it is detached
         * and cleared in onDestroyView.
         */
        var instance: ConsentWebView? = null

        /**
         * Gets the shared instance of ConsentWebView.
         * If the instance does not exist, it creates a new one using the provided context and CmpService.
         *
         * @param context The context in which the WebView is used.
         * @param cmpConsentService The CmpService instance to be used for consent management.
         * @return The shared instance of ConsentWebView.
         */
        fun getInstance(context: android.content.Context, cmpConsentService: CmpService): ConsentWebView {
            // Later calls return the existing instance and ignore both arguments, so it keeps the
            // first caller's context and CmpService.
            return instance ?: ConsentWebView(context, cmpConsentService).also { instance = it }
        }
    }


}
