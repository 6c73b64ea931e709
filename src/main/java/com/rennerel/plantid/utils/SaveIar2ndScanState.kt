/*
 * Captures a Boolean and, when invoked on mutable preferences, writes it under the helper's
 * IAR_2nd_Scan key.
 */
package com.rennerel.plantid.utils

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveIar2ndScanState(private val completed: Boolean): suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[DataStorePreferenceHelper.IAR_2nd_Scan] = completed
    }
}
