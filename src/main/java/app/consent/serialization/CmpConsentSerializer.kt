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

object CmpConsentSerializer : GeneratedSerializer<CmpConsent> {
    /**
     * Element indices here fix the layout. childSerializers, the index cases in deserialize and
     * the bit positions in the seen mask must all follow this order, so adding or moving a field
     * means changing all three together.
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
            // lastButtonEvent is the only element marked optional; every other element is declared
            // required.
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

    override fun childSerializers(): Array<KSerializer<*>> {
        // Entry i is the serializer for element i. Entries 0 and 13 are nullable, matching the
        // nullable decode calls used for those indices.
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

    override fun deserialize(decoder: Decoder): CmpConsent {
        val desc: SerialDescriptor = descriptor
        val input: CompositeDecoder = decoder.beginStructure(desc)
        // Bit n is set once element n has been decoded
        var seen = 0
        // These starting values are placeholders only. The constructor gets the seen mask so it
        // can tell which of them were never read from input.
        var local0: String? = null
        var local1: String = ""
        var local2: String = ""
        var local3: Boolean = false
        var local4: Map<String, Boolean> = mapOf()
        var local5: Boolean = false
        var local6: String = ""
        var local7: Int = 0
        var local8: String = ""
        var local9: Boolean = false
        var local10: Int = 0
        var local11: Int = 0
        var local12: String = ""
        var local13: List<String>? = null
        var local14: String = ""
        // The vendor, purpose and metadata lists are typed List<Any?> here; their element types
        // come only from the serializers used at indices 15, 16 and 21.
        var local15: List<Any?> = listOf()
        var local16: List<Any?> = listOf()
        var local17: Map<String, Boolean> = mapOf()
        var local18: Map<String, Boolean> = mapOf()
        var local19: Map<String, Boolean> = mapOf()
        var local20: Map<String, Boolean> = mapOf()
        var local21: List<Any?> = listOf()
        var local22: Boolean = false
        var local23: Boolean = false
        var local24: Boolean = false
        var local25: String = ""
        var local26: Boolean = false
        var index: Int
        // When the format reports sequential decoding, all elements arrive in descriptor order, so
        // no index lookup is made and every bit is set at once.
        if (input.decodeSequentially()) {
            local0 = input.decodeNullableSerializableElement(desc, 0, StringSerializer, local0)
            local1 = input.decodeStringElement(desc, 1)
            local2 = input.decodeStringElement(desc, 2)
            local3 = input.decodeBooleanElement(desc, 3)
            local4 = input.decodeSerializableElement(desc, 4, LinkedHashMapSerializer(StringSerializer, BooleanSerializer), local4)
            local5 = input.decodeBooleanElement(desc, 5)
            local6 = input.decodeStringElement(desc, 6)
            local7 = input.decodeIntElement(desc, 7)
            local8 = input.decodeStringElement(desc, 8)
            local9 = input.decodeBooleanElement(desc, 9)
            local10 = input.decodeIntElement(desc, 10)
            local11 = input.decodeIntElement(desc, 11)
            local12 = input.decodeStringElement(desc, 12)
            local13 = input.decodeNullableSerializableElement(desc, 13, ArrayListSerializer(StringSerializer), local13)
            local14 = input.decodeStringElement(desc, 14)
            local15 = input.decodeSerializableElement(desc, 15, ArrayListSerializer(VendorSerializer), local15)
            local16 = input.decodeSerializableElement(desc, 16, ArrayListSerializer(PurposeSerializer), local16)
            local17 = input.decodeSerializableElement(desc, 17, LinkedHashMapSerializer(StringSerializer, BooleanSerializer), local17)
            local18 = input.decodeSerializableElement(desc, 18, LinkedHashMapSerializer(StringSerializer, BooleanSerializer), local18)
            local19 = input.decodeSerializableElement(desc, 19, LinkedHashMapSerializer(StringSerializer, BooleanSerializer), local19)
            local20 = input.decodeSerializableElement(desc, 20, LinkedHashMapSerializer(StringSerializer, BooleanSerializer), local20)
            local21 = input.decodeSerializableElement(desc, 21, ArrayListSerializer(MetadataSerializer), local21)
            local22 = input.decodeBooleanElement(desc, 22)
            local23 = input.decodeBooleanElement(desc, 23)
            local24 = input.decodeBooleanElement(desc, 24)
            local25 = input.decodeStringElement(desc, 25)
            local26 = input.decodeBooleanElement(desc, 26)
            // All 27 elements present
            seen = 134217727
        } else {
            // Otherwise elements may come in any order or be absent, and the loop ends on
            // DECODE_DONE. A repeated index overwrites the earlier value and sets the same bit
            // again.
            loop@ while (true) {
                index = input.decodeElementIndex(desc)
                // An index beyond 26 matches no element and raises UnknownFieldException.
                when (index) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    // Each case sets bit 1 shl index; for example, index 12 gives 4096 and index
                    // 26 gives 67108864.
                    0 -> { local0 = input.decodeNullableSerializableElement(desc, 0, StringSerializer, local0); seen = seen or 1 }
                    1 -> { local1 = input.decodeStringElement(desc, 1); seen = seen or 2 }
                    2 -> { local2 = input.decodeStringElement(desc, 2); seen = seen or 4 }
                    3 -> { local3 = input.decodeBooleanElement(desc, 3); seen = seen or 8 }
                    4 -> { local4 = input.decodeSerializableElement(desc, 4, LinkedHashMapSerializer(StringSerializer, BooleanSerializer), local4); seen = seen or 16 }
                    5 -> { local5 = input.decodeBooleanElement(desc, 5); seen = seen or 32 }
                    6 -> { local6 = input.decodeStringElement(desc, 6); seen = seen or 64 }
                    7 -> { local7 = input.decodeIntElement(desc, 7); seen = seen or 128 }
                    8 -> { local8 = input.decodeStringElement(desc, 8); seen = seen or 256 }
                    9 -> { local9 = input.decodeBooleanElement(desc, 9); seen = seen or 512 }
                    10 -> { local10 = input.decodeIntElement(desc, 10); seen = seen or 1024 }
                    11 -> { local11 = input.decodeIntElement(desc, 11); seen = seen or 2048 }
                    12 -> { local12 = input.decodeStringElement(desc, 12); seen = seen or 4096 }
                    13 -> { local13 = input.decodeNullableSerializableElement(desc, 13, ArrayListSerializer(StringSerializer), local13); seen = seen or 8192 }
                    14 -> { local14 = input.decodeStringElement(desc, 14); seen = seen or 16384 }
                    15 -> { local15 = input.decodeSerializableElement(desc, 15, ArrayListSerializer(VendorSerializer), local15); seen = seen or 32768 }
                    16 -> { local16 = input.decodeSerializableElement(desc, 16, ArrayListSerializer(PurposeSerializer), local16); seen = seen or 65536 }
                    17 -> { local17 = input.decodeSerializableElement(desc, 17, LinkedHashMapSerializer(StringSerializer, BooleanSerializer), local17); seen = seen or 131072 }
                    18 -> { local18 = input.decodeSerializableElement(desc, 18, LinkedHashMapSerializer(StringSerializer, BooleanSerializer), local18); seen = seen or 262144 }
                    19 -> { local19 = input.decodeSerializableElement(desc, 19, LinkedHashMapSerializer(StringSerializer, BooleanSerializer), local19); seen = seen or 524288 }
                    20 -> { local20 = input.decodeSerializableElement(desc, 20, LinkedHashMapSerializer(StringSerializer, BooleanSerializer), local20); seen = seen or 1048576 }
                    21 -> { local21 = input.decodeSerializableElement(desc, 21, ArrayListSerializer(MetadataSerializer), local21); seen = seen or 2097152 }
                    22 -> { local22 = input.decodeBooleanElement(desc, 22); seen = seen or 4194304 }
                    23 -> { local23 = input.decodeBooleanElement(desc, 23); seen = seen or 8388608 }
                    24 -> { local24 = input.decodeBooleanElement(desc, 24); seen = seen or 16777216 }
                    25 -> { local25 = input.decodeStringElement(desc, 25); seen = seen or 33554432 }
                    26 -> { local26 = input.decodeBooleanElement(desc, 26); seen = seen or 67108864 }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // endStructure must follow the last element read so the decoder can close the structure.
        input.endStructure(desc)
        // The seen mask goes first, and the trailing argument is always null here.
        return CmpConsent(
            seen, local0, local1, local2, local3,
            local4, local5, local6, local7,
            local8, local9, local10, local11,
            local12, local13, local14, local15,
            local16, local17, local18, local19,
            local20, local21, local22, local23,
            local24, local25, local26, null
        )
    }

    override fun serialize(encoder: Encoder, value: CmpConsent) {
        val desc = descriptor
        val output: CompositeEncoder = encoder.beginStructure(desc)
        // Per-field writing is delegated to write$Self, between the matching begin and end calls.
        CmpConsent.`write$Self`(value, output, desc)
        output.endStructure(desc)
    }
}
