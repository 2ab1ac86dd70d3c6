package app.consent.serialization

import kotlinx.serialization.json.JsonBuilder

/**
 * Json configuration block: lenient parsing that ignores unknown keys.
 */
class JsonConfig : Function1<JsonBuilder, Unit> {
    override fun invoke(builder: JsonBuilder) {
        builder.apply {
            // isLenient accepts unquoted keys and string values that strict parsing would reject.
            isLenient = true
            ignoreUnknownKeys = true
        }
    }

    companion object {
        val instance = JsonConfig()
    }
}
