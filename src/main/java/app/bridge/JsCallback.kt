package app.bridge

/**
 * What the page calls through the "Android" JavaScript interface.
 */
interface JsCallback {
    fun onOpen()

    fun onConsentReceived(consent: String, jsonObject: String)
}
