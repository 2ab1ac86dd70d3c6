package app.service

/**
 * The event reported when the layer has opened.
 */
data object ConsentEvents
