package net.norrorel.sdk.quanerix

import app.consent.serialization.CmpConsentSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import net.norrorel.sdk.quanerix.model.CmpConsent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CmpConsentTest {
    private val sample = Json.parseToJsonElement(sampleJson).jsonObject

    @Test
    fun readsAnyKeyOrderWithoutLastButtonEventAndWritesItBack() {
        val reordered = JsonObject(sample.filterKeys { it != "lastButtonEvent" }.entries.reversed()
            .associate { it.toPair() }).toString()
        val consent = CmpConsent.fromJson(reordered)
        assertEquals(CmpConsent.DEFAULT_LAST_BUTTON_EVENT, consent.lastButtonEvent)
        assertEquals("DE", consent.publisherCC)
        assertEquals("s1", consent.vendorsList.single().id)

        val written = CmpConsent.json.encodeToString(CmpConsentSerializer, consent)
        assertFalse("lastButtonEvent" in written)
        assertEquals(consent, CmpConsent.fromJson(written))
        val withDefaults = Json { encodeDefaults = true }.encodeToString(CmpConsentSerializer, consent)
        assertTrue("\"lastButtonEvent\":0" in withDefaults)

        val given = CmpConsent.fromJson(sampleJson)
        assertEquals(1, given.lastButtonEvent)
        assertEquals(given, CmpConsent.fromJson(CmpConsent.json.encodeToString(CmpConsentSerializer, given)))
    }
}
