/*
 * Captures a Boolean and, when invoked on mutable preferences, writes it under the helper's
 * isForceUpdate key.
 */
package com.rennerel.plantid.utils

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveIsForceUpdateState(private val completed: Boolean): suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[DataStorePreferenceHelper.isForceUpdate] = completed
    }
}
