/*
 * A kotlinx.serialization serializer for CmpConsent that converts between it and any format as a
 * structure of 27 named elements. The descriptor fixes each element's name and index, and
 * childSerializers lists each element's serializer in that same index order. Decoding reads the
 * elements either in one fixed order or by index, and records in an integer bitmask which ones
 * arrived. That mask is passed to the CmpConsent constructor. Encoding hands the element writing
 * to CmpConsent.`write$Self`. The file-level annotations allow use of the internal kotlinx
 * serializer classes imported below.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.consent.serialization

import model.MetadataSerializer
import model.PurposeSerializer
import model.VendorSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LinkedHashMapSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import net.norrorel.sdk.quanerix.model.CmpConsent

/**
 * A singleton object, so every format shares one descriptor instance. The indices in descriptor,
 * childSerializers, deserialize and `write$Self` must all agree, because a mismatch would read or
 * write an element with the wrong serializer.
 */
object CmpConsentSerializer : GeneratedSerializer<CmpConsent> {
    /**
     * The last constructor argument, 27, is the element count and must equal the number of
     * addElement calls below. The order of those calls sets the indices 0 to 26. The strings are
     * the serialized key names, so renaming one changes which input keys match.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.norrorel.sdk.quanerix.model.CmpConsent", this, 27).also { pluginClassDesc ->
            pluginClassDesc.addElement("cmpString", false)
            pluginClassDesc.addElement("addtlConsent", false)
            pluginClassDesc.addElement("consentstring", false)
            pluginClassDesc.addElement("gdprApplies", false)
            pluginClassDesc.addElement("googleVendorConsents", false)
            pluginClassDesc.addElement("hasGlobalScope", false)
            pluginClassDesc.addElement("publisherCC", false)
            pluginClassDesc.addElement("regulation", false)
            pluginClassDesc.addElement("regulationKey", false)
            pluginClassDesc.addElement("tcfcompliant", false)
            pluginClassDesc.addElement("tcfversion", false)
            // lastButtonEvent is the only element added with isOptional set to true. It may be
            // missing from input, and then bit 11 (2048) of the mask stays clear and the Int keeps
            // its default.
            pluginClassDesc.addElement("lastButtonEvent", true)
            pluginClassDesc.addElement("tcfcaversion", false)
            pluginClassDesc.addElement("gppversions", false)
            pluginClassDesc.addElement("uspstring", false)
            pluginClassDesc.addElement("vendorsList", false)
            pluginClassDesc.addElement("purposesList", false)
            pluginClassDesc.addElement("purposeLI", false)
            pluginClassDesc.addElement("vendorLI", false)
            pluginClassDesc.addElement("vendorConsents", false)
            pluginClassDesc.addElement("purposeConsents", false)
            pluginClassDesc.addElement("metadata", false)
            pluginClassDesc.addElement("userChoiceExists", false)
            pluginClassDesc.addElement("purModeActive", false)
            pluginClassDesc.addElement("purModeLoggedIn", false)
            pluginClassDesc.addElement("purModeLogic", false)
            pluginClassDesc.addElement("consentExists", false)
        }

    /**
     * The returned array is positional, so entry n serves element n. For example, entry 0 is a
     * nullable String for cmpString, entry 13 is a nullable list of strings for gppversions, and
     * entry 25 is a plain String for purModeLogic.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            StringSerializer.nullable, StringSerializer, StringSerializer, BooleanSerializer,
            LinkedHashMapSerializer(StringSerializer, BooleanSerializer), BooleanSerializer,
            StringSerializer, IntSerializer, StringSerializer, BooleanSerializer, IntSerializer,
            IntSerializer, StringSerializer, ArrayListSerializer(StringSerializer).nullable,
            StringSerializer, ArrayListSerializer(VendorSerializer), ArrayListSerializer(PurposeSerializer),
            LinkedHashMapSerializer(StringSerializer, BooleanSerializer),
            LinkedHashMapSerializer(StringSerializer, BooleanSerializer),
            LinkedHashMapSerializer(StringSerializer, BooleanSerializer),
            LinkedHashMapSerializer(StringSerializer, BooleanSerializer),
            ArrayListSerializer(MetadataSerializer),
            BooleanSerializer, BooleanSerializer, BooleanSerializer, StringSerializer, BooleanSerializer
        )
    }

    /**
     * Builds a CmpConsent from one structure. beginStructure opens it, the elements are read in
     * one of two ways, and endStructure closes it before the object is built.
     */
    override fun deserialize(decoder: Decoder): CmpConsent {
        val desc: SerialDescriptor = descriptor
        val input: CompositeDecoder = decoder.beginStructure(desc)
        // Bit n is set once element n has been decoded
        var seen = 0
        // These starting values are kept for any element that never arrives. The constructor gets
        // the mask as well, so it can tell a decoded value from one of these defaults.
        var cmpString: String? = null
        var addtlConsent: String = ""
        var consentstring: String = ""
        var gdprApplies: Boolean = false
        var googleVendorConsents: Map<String, Boolean> = mapOf()
        var hasGlobalScope: Boolean = false
        var publisherCC: String = ""
        var regulation: Int = 0
        var regulationKey: String = ""
        var tcfcompliant: Boolean = false
        var tcfversion: Int = 0
        var lastButtonEvent: Int = 0
        var tcfcaversion: String = ""
        var gppversions: List<String>? = null
        var uspstring: String = ""
        var vendorsList: List<Any?> = listOf()
        var purposesList: List<Any?> = listOf()
        var purposeLI: Map<String, Boolean> = mapOf()
        var vendorLI: Map<String, Boolean> = mapOf()
        var vendorConsents: Map<String, Boolean> = mapOf()
        var purposeConsents: Map<String, Boolean> = mapOf()
        var metadata: List<Any?> = listOf()
        var userChoiceExists: Boolean = false
        var purModeActive: Boolean = false
        var purModeLoggedIn: Boolean = false
        var purModeLogic: String = ""
        var consentExists: Boolean = false
        // When the decoder reports sequential mode, it supplies every element in descriptor order.
        // Each one is then read by its fixed index without asking for the next index, and the mask
        // becomes 2^27 − 1 = 134217727, with all 27 low bits set.
        if (input.decodeSequentially()) {
            // For nullable and object elements, the current value is passed as the previous value
            // the decoder may use. On this path it is still the default.
            cmpString = input.decodeNullableSerializableElement(desc, 0, StringSerializer, cmpString)
            addtlConsent = input.decodeStringElement(desc, 1)
            consentstring = input.decodeStringElement(desc, 2)
            gdprApplies = input.decodeBooleanElement(desc, 3)
            googleVendorConsents = input.decodeSerializableElement(desc, 4, LinkedHashMapSerializer(StringSerializer, BooleanSerializer), googleVendorConsents)
            hasGlobalScope = input.decodeBooleanElement(desc, 5)
            publisherCC = input.decodeStringElement(desc, 6)
            regulation = input.decodeIntElement(desc, 7)
            regulationKey = input.decodeStringElement(desc, 8)
            tcfcompliant = input.decodeBooleanElement(desc, 9)
            tcfversion = input.decodeIntElement(desc, 10)
            lastButtonEvent = input.decodeIntElement(desc, 11)
            tcfcaversion = input.decodeStringElement(desc, 12)
            // gppversions is the only list decoded as nullable, so an explicit null from the input
            // is kept as null rather than raising an error.
            gppversions = input.decodeNullableSerializableElement(desc, 13, ArrayListSerializer(StringSerializer), gppversions)
            uspstring = input.decodeStringElement(desc, 14)
            vendorsList = input.decodeSerializableElement(desc, 15, ArrayListSerializer(VendorSerializer), vendorsList)
            purposesList = input.decodeSerializableElement(desc, 16, ArrayListSerializer(PurposeSerializer), purposesList)
            purposeLI = input.decodeSerializableElement(desc, 17, LinkedHashMapSerializer(StringSerializer, BooleanSerializer), purposeLI)
            vendorLI = input.decodeSerializableElement(desc, 18, LinkedHashMapSerializer(StringSerializer, BooleanSerializer), vendorLI)
            vendorConsents = input.decodeSerializableElement(desc, 19, LinkedHashMapSerializer(StringSerializer, BooleanSerializer), vendorConsents)
            purposeConsents = input.decodeSerializableElement(desc, 20, LinkedHashMapSerializer(StringSerializer, BooleanSerializer), purposeConsents)
            metadata = input.decodeSerializableElement(desc, 21, ArrayListSerializer(MetadataSerializer), metadata)
            userChoiceExists = input.decodeBooleanElement(desc, 22)
            purModeActive = input.decodeBooleanElement(desc, 23)
            purModeLoggedIn = input.decodeBooleanElement(desc, 24)
            purModeLogic = input.decodeStringElement(desc, 25)
            consentExists = input.decodeBooleanElement(desc, 26)
            // All 27 elements present
            seen = 134217727
        } else {
            // In the general path, the decoder returns element indices in whatever order the input
            // holds them, until DECODE_DONE. Each case stores the value and ORs in bit n, that is
            // 1 shl n. For example, index 11 adds 2048. If an index repeats, the later value
            // overwrites the earlier one and the OR leaves the mask unchanged. Any index outside 0
            // to 26 throws UnknownFieldException.
            loop@ while (true) {
                val index = input.decodeElementIndex(desc)
                when (index) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    0 -> { cmpString = input.decodeNullableSerializableElement(desc, 0, StringSerializer, cmpString); seen = seen or 1 }
                    1 -> { addtlConsent = input.decodeStringElement(desc, 1); seen = seen or 2 }
                    2 -> { consentstring = input.decodeStringElement(desc, 2); seen = seen or 4 }
                    3 -> { gdprApplies = input.decodeBooleanElement(desc, 3); seen = seen or 8 }
                    // The map elements use LinkedHashMapSerializer, so the decoded maps keep the
                    // key order of the input.
                    4 -> { googleVendorConsents = input.decodeSerializableElement(desc, 4, LinkedHashMapSerializer(StringSerializer, BooleanSerializer), googleVendorConsents); seen = seen or 16 }
                    5 -> { hasGlobalScope = input.decodeBooleanElement(desc, 5); seen = seen or 32 }
                    6 -> { publisherCC = input.decodeStringElement(desc, 6); seen = seen or 64 }
                    7 -> { regulation = input.decodeIntElement(desc, 7); seen = seen or 128 }
                    8 -> { regulationKey = input.decodeStringElement(desc, 8); seen = seen or 256 }
                    9 -> { tcfcompliant = input.decodeBooleanElement(desc, 9); seen = seen or 512 }
                    10 -> { tcfversion = input.decodeIntElement(desc, 10); seen = seen or 1024 }
                    11 -> { lastButtonEvent = input.decodeIntElement(desc, 11); seen = seen or 2048 }
                    12 -> { tcfcaversion = input.decodeStringElement(desc, 12); seen = seen or 4096 }
                    // The current gppversions value is passed as the previous value. If the
                    // element repeats, the decoder receives the list read the first time.
                    13 -> { gppversions = input.decodeNullableSerializableElement(desc, 13, ArrayListSerializer(StringSerializer), gppversions); seen = seen or 8192 }
                    14 -> { uspstring = input.decodeStringElement(desc, 14); seen = seen or 16384 }
                    15 -> { vendorsList = input.decodeSerializableElement(desc, 15, ArrayListSerializer(VendorSerializer), vendorsList); seen = seen or 32768 }
                    16 -> { purposesList = input.decodeSerializableElement(desc, 16, ArrayListSerializer(PurposeSerializer), purposesList); seen = seen or 65536 }
                    17 -> { purposeLI = input.decodeSerializableElement(desc, 17, LinkedHashMapSerializer(StringSerializer, BooleanSerializer), purposeLI); seen = seen or 131072 }
                    18 -> { vendorLI = input.decodeSerializableElement(desc, 18, LinkedHashMapSerializer(StringSerializer, BooleanSerializer), vendorLI); seen = seen or 262144 }
                    19 -> { vendorConsents = input.decodeSerializableElement(desc, 19, LinkedHashMapSerializer(StringSerializer, BooleanSerializer), vendorConsents); seen = seen or 524288 }
                    20 -> { purposeConsents = input.decodeSerializableElement(desc, 20, LinkedHashMapSerializer(StringSerializer, BooleanSerializer), purposeConsents); seen = seen or 1048576 }
                    21 -> { metadata = input.decodeSerializableElement(desc, 21, ArrayListSerializer(MetadataSerializer), metadata); seen = seen or 2097152 }
                    22 -> { userChoiceExists = input.decodeBooleanElement(desc, 22); seen = seen or 4194304 }
                    23 -> { purModeActive = input.decodeBooleanElement(desc, 23); seen = seen or 8388608 }
                    24 -> { purModeLoggedIn = input.decodeBooleanElement(desc, 24); seen = seen or 16777216 }
                    25 -> { purModeLogic = input.decodeStringElement(desc, 25); seen = seen or 33554432 }
                    // Index 26 is the highest element, so its bit, 2^26 = 67108864, is the top bit
                    // of the full mask. Adding a 28th element would change the full-mask constant
                    // used in the sequential branch.
                    26 -> { consentExists = input.decodeBooleanElement(desc, 26); seen = seen or 67108864 }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // endStructure runs only after every element has been consumed, in either branch. It has
        // to come before the constructor call so the decoder can finish the structure.
        input.endStructure(desc)
        // The arguments are the mask first, then the 27 values in descriptor order, then a final
        // null. Moving any argument out of this order would put a value into the wrong property.
        return CmpConsent(
            seen, cmpString, addtlConsent, consentstring, gdprApplies,
            googleVendorConsents, hasGlobalScope, publisherCC, regulation,
            regulationKey, tcfcompliant, tcfversion, lastButtonEvent,
            tcfcaversion, gppversions, uspstring, vendorsList,
            purposesList, purposeLI, vendorLI, vendorConsents,
            purposeConsents, metadata, userChoiceExists, purModeActive,
            purModeLoggedIn, purModeLogic, consentExists, null
        )
    }

    /**
     * Mirrors deserialize. The structure is opened with the same descriptor, CmpConsent writes its
     * own elements against that descriptor's indices, and the structure is then closed.
     */
    override fun serialize(encoder: Encoder, value: CmpConsent) {
        val desc = descriptor
        val output: CompositeEncoder = encoder.beginStructure(desc)
        // The same descriptor is passed on so that `write$Self` uses the element indices declared
        // above.
        CmpConsent.`write$Self`(value, output, desc)
        output.endStructure(desc)
    }
}
