/*
 * Checks, on a Robolectric application context, that DataStorePreferenceHelper keeps only the
 * latest plant scan count and stores a generic int under its own key. It also checks that it
 * reports a non-premium user when nothing has set that flag. Writes are suspend calls run inside
 * runBlocking, and each read takes the first value its flow emits.
 */
package com.rennerel.plantid.utils

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataStorePreferenceHelperTest {

    private val helper = DataStorePreferenceHelper(ApplicationProvider.getApplicationContext())

    // The scan gate compares the stored count; each save replaces it, and generic keys keep their own values.
    @Test
    fun countsReplaceAndGenericKeysStaySeparate() = runBlocking {
        helper.savePlantScanCountState(2)
        helper.savePlantScanCountState(3)
        helper.saveInt(DataStorePreferenceHelper.freeInputCount, 7)
        // The second save overwrites the first, so 3 is read, not 2 and not a sum of 5.
        assertEquals(3, helper.readPlantScanCountState().first())
        assertEquals(7, helper.readInt(DataStorePreferenceHelper.freeInputCount).first())
        assertFalse(helper.readPremiumUser().first())
    }
}
