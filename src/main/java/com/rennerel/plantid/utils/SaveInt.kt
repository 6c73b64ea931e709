/*
 * Stores an Int under any caller-named key, so one class can serve integer preferences that lack a
 * dedicated writer.
 */
package com.rennerel.plantid.utils

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.intPreferencesKey

internal class SaveInt(private val key: String, private val value: Int): suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // A new key is built per call; keys with equal names match, so this overwrites the
        // existing entry.
        preferences[intPreferencesKey(key)] = value
    }
}
