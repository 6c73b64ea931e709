/*
 * Captures an Int, despite the completed name, and writes it under plantScanCount when invoked on
 * preferences.
 */
package com.rennerel.plantid.utils

import androidx.datastore.preferences.core.MutablePreferences

internal class SavePlantScanCountState(private val completed: Int): suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[DataStorePreferenceHelper.plantScanCount] = completed
    }
}
