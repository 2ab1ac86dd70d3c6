package app.state

object ConsentFlags {
    var layerOpened: Boolean = false
    var isShown: Boolean = false
}
