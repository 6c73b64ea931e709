/*
 * Captures a Boolean and, when invoked on mutable preferences, stores it under
 * freeFirstSuccessfullScan, replacing any earlier value.
 */
package com.rennerel.plantid.utils

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveFirstSuccessfullScan(private val completed: Boolean): suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[DataStorePreferenceHelper.freeFirstSuccessfullScan] = completed
    }
}
