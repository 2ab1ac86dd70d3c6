package net.norrorel.sdk.quanerix.model

/**
 * Settings the app may change before the layer is shown.
 */
object CMPConfig {
    /** How long each load of the layer may take, in milliseconds. */
    var timeout: Long = 5000L

    /** The WebView's background, in a form that Color.parseColor reads. */
    var customLayerColor: String = "#FFFFFF"
}
