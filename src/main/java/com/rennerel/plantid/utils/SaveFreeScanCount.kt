/*
 * Captures an Int and, when invoked as an edit block, overwrites the freeScanCount preference with
 * it.
 */
package com.rennerel.plantid.utils

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveFreeScanCount(private val count: Int) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[DataStorePreferenceHelper.freeScanCount] = count
    }
}
