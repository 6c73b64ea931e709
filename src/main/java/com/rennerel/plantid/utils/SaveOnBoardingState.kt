/*
 * Captures a Boolean and, when invoked as an edit block, writes it under the helper's ONBOARDING
 * key.
 */
package com.rennerel.plantid.utils

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveOnBoardingState(private val completed: Boolean) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[DataStorePreferenceHelper.ONBOARDING] = completed
    }
}
