@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package net.norrorel.sdk.quanerix.model

import app.consent.serialization.CmpConsentSerializer
import app.consent.serialization.JsonConfig
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.Json
import model.Metadata
import model.Purpose
import model.Vendor

/**
 * The consent the layer hands back. Its properties follow CmpConsentSerializer's descriptor order.
 */
data class CmpConsent(
    val cmpString: String?,
    val addtlConsent: String,
    val consentstring: String,
    val gdprApplies: Boolean,
    val googleVendorConsents: Map<String, Boolean>,
    val hasGlobalScope: Boolean,
    val publisherCC: String,
    val regulation: Int,
    val regulationKey: String,
    val tcfcompliant: Boolean,
    val tcfversion: Int,
    val lastButtonEvent: Int = DEFAULT_LAST_BUTTON_EVENT,
    val tcfcaversion: String,
    val gppversions: List<String>?,
    val uspstring: String,
    val vendorsList: List<Vendor>,
    val purposesList: List<Purpose>,
    val purposeLI: Map<String, Boolean>,
    val vendorLI: Map<String, Boolean>,
    val vendorConsents: Map<String, Boolean>,
    val purposeConsents: Map<String, Boolean>,
    val metadata: List<Metadata>,
    val userChoiceExists: Boolean,
    val purModeActive: Boolean,
    val purModeLoggedIn: Boolean,
    val purModeLogic: String,
    val consentExists: Boolean
) {
    /**
     * Called by CmpConsentSerializer.deserialize: bit n of seen is set when element n was read.
     * Every element but lastButtonEvent (bit 11) is required.
     */
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    constructor(
        seen: Int, cmpString: String?, addtlConsent: String, consentstring: String, gdprApplies: Boolean,
        googleVendorConsents: Map<String, Boolean>, hasGlobalScope: Boolean, publisherCC: String, regulation: Int,
        regulationKey: String, tcfcompliant: Boolean, tcfversion: Int, lastButtonEvent: Int,
        tcfcaversion: String, gppversions: List<String>?, uspstring: String, vendorsList: List<Any?>,
        purposesList: List<Any?>, purposeLI: Map<String, Boolean>, vendorLI: Map<String, Boolean>,
        vendorConsents: Map<String, Boolean>, purposeConsents: Map<String, Boolean>,
        metadata: List<Any?>, userChoiceExists: Boolean, purModeActive: Boolean, purModeLoggedIn: Boolean,
        purModeLogic: String, consentExists: Boolean, marker: Any?
    ) : this(
        cmpString.also {
            if (seen and REQUIRED_MASK != REQUIRED_MASK) {
                throwMissingFieldException(seen, REQUIRED_MASK, CmpConsentSerializer.descriptor)
            }
        },
        addtlConsent, consentstring, gdprApplies, googleVendorConsents, hasGlobalScope, publisherCC, regulation,
        regulationKey, tcfcompliant, tcfversion,
        if (seen and LAST_BUTTON_EVENT_BIT == 0) DEFAULT_LAST_BUTTON_EVENT else lastButtonEvent,
        tcfcaversion, gppversions, uspstring, vendorsList as List<Vendor>, purposesList as List<Purpose>,
        purposeLI, vendorLI, vendorConsents, purposeConsents, metadata as List<Metadata>, userChoiceExists,
        purModeActive, purModeLoggedIn, purModeLogic, consentExists
    )

    companion object {
        const val DEFAULT_LAST_BUTTON_EVENT = 0
        private const val LAST_BUTTON_EVENT_BIT = 1 shl 11
        private const val REQUIRED_MASK = ((1 shl 27) - 1) and LAST_BUTTON_EVENT_BIT.inv()

        val json = Json(builderAction = JsonConfig.instance)

        /**
         * Throws SerializationException, an IllegalArgumentException, for malformed JSON or a
         * missing required field.
         */
        fun fromJson(jsonObject: String): CmpConsent = json.decodeFromString(CmpConsentSerializer, jsonObject)

        /**
         * Writes every element in descriptor order; lastButtonEvent only when it is not the default
         * or the format asks for defaults.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun `write$Self`(self: CmpConsent, output: CompositeEncoder, desc: SerialDescriptor) {
            val serializers = CmpConsentSerializer.childSerializers()
            listOf(
                self.cmpString, self.addtlConsent, self.consentstring, self.gdprApplies, self.googleVendorConsents,
                self.hasGlobalScope, self.publisherCC, self.regulation, self.regulationKey, self.tcfcompliant,
                self.tcfversion, self.lastButtonEvent, self.tcfcaversion, self.gppversions, self.uspstring,
                self.vendorsList, self.purposesList, self.purposeLI, self.vendorLI, self.vendorConsents,
                self.purposeConsents, self.metadata, self.userChoiceExists, self.purModeActive,
                self.purModeLoggedIn, self.purModeLogic, self.consentExists
            ).forEachIndexed { index, value ->
                val isDefault = index == 11 && value == DEFAULT_LAST_BUTTON_EVENT
                if (!isDefault || output.shouldEncodeElementDefault(desc, index)) {
                    output.encodeSerializableElement(desc, index, serializers[index] as KSerializer<Any?>, value)
                }
            }
        }
    }
}
