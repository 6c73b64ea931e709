/*
 * Captures an Int and, when invoked on mutable preferences, writes it under freeReminderCount,
 * overwriting the stored count.
 */
package com.rennerel.plantid.utils

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveFreeReminderCount(private val count: Int) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[DataStorePreferenceHelper.freeReminderCount] = count
    }
}
