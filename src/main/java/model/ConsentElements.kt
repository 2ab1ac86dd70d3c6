package model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable
data class Vendor(val id: String, val name: String)

@Serializable
data class Purpose(val id: String, val name: String)

@Serializable
data class Metadata(val name: String, val value: String, val type: String)

object VendorSerializer : KSerializer<Vendor> by Vendor.serializer()

object PurposeSerializer : KSerializer<Purpose> by Purpose.serializer()

object MetadataSerializer : KSerializer<Metadata> by Metadata.serializer()
