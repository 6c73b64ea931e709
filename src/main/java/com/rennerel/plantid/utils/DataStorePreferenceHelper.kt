/*
 * Stores small user settings and counters in one Preferences DataStore file named "User" and hands
 * them to the rest of the app. Each typed pair of functions is bound to a fixed key in the
 * companion object. The save functions suspend inside edit to write one entry. The read functions
 * return a Flow that maps each stored snapshot to that entry, or to a default when the entry is
 * missing. The generic readInt, readString and readBoolean functions and their save counterparts
 * build keys from names the caller passes in, which is how the string constants are used. Every
 * function goes through the same DataStore, so a save reaches every active read Flow.
 */
package com.rennerel.plantid.utils

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The helper holds only a Context, so any number of instances can exist, because the DataStore
 * lives in the companion's delegated property and not in the instance.
 */
class DataStorePreferenceHelper(private val context: Context) {

    companion object {
        /**
         * The preferencesDataStore delegate keeps one DataStore per process for the file name
         * "User". Placing it in the companion means every helper instance shares it, since
         * DataStore forbids two active instances for the same file in one process.
         */
        private val Context.userPreferenceData : DataStore<Preferences> by preferencesDataStore("User")

        /**
         * These strings are the names written to disk. Renaming one leaves the old entry unread,
         * so an existing user would see the default instead of their stored value.
         */
        private val ONBOARDING = booleanPreferencesKey("on_boarding_completed")
        private val isForceUpdate = booleanPreferencesKey("is_force_update")
        private val plantScanCount = intPreferencesKey("plant_scan_count")
        private val addGardenCount = intPreferencesKey("add_garden_count")
        private val appOpenCount = intPreferencesKey("app_open_count")
        private val addReminderCount = intPreferencesKey("add_reminder_count")
        private val isPremiumUser = booleanPreferencesKey("is_premium_user")
        private val customRating = booleanPreferencesKey("custom_rating")
        private val IAR_after_ob = booleanPreferencesKey("iar_after_ob")
        private val IAR_2nd_Scan = booleanPreferencesKey("iar_2nd_scan")
        private val IAR_2nd_Garden = booleanPreferencesKey("iar_2nd_garden")
        private val IAR_2nd_Reminder = booleanPreferencesKey("iar_2nd_reminder")
        private val customRatingTwo = booleanPreferencesKey("custom_rating_two")
        /**
         * These stored names are camelCase while the ones above are snake_case. Only the literal
         * string matters, so each must stay exactly as written to keep reading existing data.
         */
        private val freeScanCount = intPreferencesKey("freeScanCount")
        private val freeReminderCount = intPreferencesKey("freeReminderCount")
        private val freeFirstSuccessfullScan =
            booleanPreferencesKey("freeFirstSuccessfullScan")
        private val splitPrice = booleanPreferencesKey("splitPrice")

        // Key names for the generic readInt/readString/readBoolean accessors
        val communityPostCount = "communityPostCount"
        /**
         * These are plain names, not typed keys. The caller picks the type by choosing readInt,
         * readString or readBoolean, and a name should be read with the same type it was saved
         * with.
         */
        val charLimit = "CharLimit"
        val freeInput = "FreeInput"
        val freeMaxToken = "FreeMaxToken"
        val modelName = "ModelName"
        val premiumCharLimit = "PremiumCharLimit"
        val premiumMaxToken = "PremiumMaxToken"
        val premiumModelName = "PremiumModelName"
        val freeInputCount = "FreeInputCount"
        /**
         * Unlike its neighbours this is a function, so callers write isGeneralCreated() to get the
         * name.
         */
        fun isGeneralCreated() = "isGeneralCreated"
        /**
         * The next twelve names follow one pattern: strategies 1 to 3 crossed with ratings 1 to 4.
         */
        val prefS1R1isActive = "strategy1_rating1_isActive"
        val prefS1R2isActive = "strategy1_rating2_isActive"
        val prefS1R3isActive = "strategy1_rating3_isActive"
        val prefS1R4isActive = "strategy1_rating4_isActive"
        val prefS2R1isActive = "strategy2_rating1_isActive"
        val prefS2R2isActive = "strategy2_rating2_isActive"
        val prefS2R3isActive = "strategy2_rating3_isActive"
        val prefS2R4isActive = "strategy2_rating4_isActive"
        val prefS3R1isActive = "strategy3_rating1_isActive"
        val prefS3R2isActive = "strategy3_rating2_isActive"
        val prefS3R3isActive = "strategy3_rating3_isActive"
        val prefS3R4isActive = "strategy3_rating4_isActive"
        val prefBlogTapCount = "prefBlogTapCount"
        val customRatingThree = "customRatingThree"
        val prefGalleryScanCount = "galleryScanCount"
    }

    /**
     * Overwrites the stored count and does not add to it, so a caller that wants the next value
     * must read the current one first, for example read 2 and save 3.
     */
    suspend fun saveFreeReminderCount(count: Int) {
        // edit runs the block as one transaction and suspends until the value is written to disk,
        // so the call must come from a coroutine.
        context.userPreferenceData.edit { edit ->
            edit[freeReminderCount] = count
        }
    }


    fun readSplitPrice(): Flow<Boolean> {
        // data emits a new Preferences snapshot after any write to the file, so this Flow can emit
        // the same value again when an unrelated key changes.
        return context.userPreferenceData.data.map { preferences ->
            preferences[splitPrice] ?: false
        }
    }

    suspend fun saveSplitPrice(isTrue: Boolean) {
        context.userPreferenceData.edit { edit ->
            edit[splitPrice] = isTrue
        }
    }

    fun readFreeReminderCount(): Flow<Int> {
        // A missing key yields 0, so a count that was never saved reads as zero rather than
        // failing.
        return context.userPreferenceData.data.map { preferences ->
            preferences[freeReminderCount] ?: 0
        }
    }

    suspend fun saveFreeScanCount(count: Int) {
        context.userPreferenceData.edit { edit ->
            edit[freeScanCount] = count
        }
    }

    fun readFreeScanCount(): Flow<Int> {
        return context.userPreferenceData.data.map { preferences ->
            preferences[freeScanCount] ?: 0
        }
    }

    suspend fun saveFirstSuccessfullScan(completed: Boolean) {
        context.userPreferenceData.edit { edit ->
            edit[freeFirstSuccessfullScan] = completed
        }
    }

    fun readFirstSuccessfullScan(): Flow<Boolean> {
        return context.userPreferenceData.data.map { preferences ->
            preferences[freeFirstSuccessfullScan] ?: false
        }
    }

    suspend fun saveOnBoardingState(completed: Boolean) {
        context.userPreferenceData.edit { edit ->
            edit[ONBOARDING] = completed
        }
    }


    fun readOnBoardingState(): Flow<Boolean> {
        // Until saveOnBoardingState(true) has run, this Flow emits false, so a first launch shows
        // up as the key being absent.
        return context.userPreferenceData.data.map { preferences ->
            preferences[ONBOARDING] ?: false
        }
    }

    suspend fun saveIsForceUpdateState(completed: Boolean) {
        context.userPreferenceData.edit { edit ->
            edit[isForceUpdate] = completed
        }
    }

    fun readIsForceUpdateState(): Flow<Boolean> {
        return context.userPreferenceData.data.map { preferences ->
            preferences[isForceUpdate] ?: false
        }
    }

    /**
     * The parameter named completed holds the count that replaces the stored one.
     */
    suspend fun savePlantScanCountState(completed: Int) {
        context.userPreferenceData.edit { edit ->
            edit[plantScanCount] = completed
        }
    }


    fun readPlantScanCountState(): Flow<Int> {
        return context.userPreferenceData.data.map { preferences ->
            preferences[plantScanCount] ?: 0
        }
    }

    suspend fun saveAddGardenCountState(completed: Int) {
        context.userPreferenceData.edit { edit ->
            edit[addGardenCount] = completed
        }
    }


    fun readAddGardenCountState(): Flow<Int> {
        return context.userPreferenceData.data.map { preferences ->
            preferences[addGardenCount] ?: 0
        }
    }

    suspend fun saveAppOpenCountState(completed: Int) {
        context.userPreferenceData.edit { edit ->
            edit[appOpenCount] = completed
        }
    }


    fun readAppOpenCountState(): Flow<Int> {
        return context.userPreferenceData.data.map { preferences ->
            preferences[appOpenCount] ?: 0
        }
    }

    suspend fun saveAddReminderCountState(completed: Int) {
        context.userPreferenceData.edit { edit ->
            edit[addReminderCount] = completed
        }
    }


    fun readAddReminderCountState(): Flow<Int> {
        return context.userPreferenceData.data.map { preferences ->
            preferences[addReminderCount] ?: 0
        }
    }

    suspend fun saveCustomRatingState(completed: Boolean) {
        context.userPreferenceData.edit { edit ->
            edit[customRating] = completed
        }
    }


    fun readCustomRatingState(): Flow<Boolean> {
        return context.userPreferenceData.data.map { preferences ->
            preferences[customRating] ?: false
        }
    }

    suspend fun saveAfterObRatingState(completed: Boolean) {
        context.userPreferenceData.edit { edit ->
            edit[IAR_after_ob] = completed
        }
    }


    fun readAfterObRatingState(): Flow<Boolean> {
        return context.userPreferenceData.data.map { preferences ->
            preferences[IAR_after_ob] ?: false
        }
    }

    suspend fun saveIAR_Add_2nd_GardenState(completed: Boolean) {
        context.userPreferenceData.edit { edit ->
            edit[IAR_2nd_Garden] = completed
        }
    }


    fun readIAR_Add_2nd_GardenState(): Flow<Boolean> {
        return context.userPreferenceData.data.map { preferences ->
            preferences[IAR_2nd_Garden] ?: false
        }
    }

    suspend fun saveIAR_2nd_ScanState(completed: Boolean) {
        context.userPreferenceData.edit { edit ->
            edit[IAR_2nd_Scan] = completed
        }
    }


    fun readIAR_2nd_ScanState(): Flow<Boolean> {
        return context.userPreferenceData.data.map { preferences ->
            preferences[IAR_2nd_Scan] ?: false
        }
    }

    suspend fun saveIAR_2nd_ReminderState(completed: Boolean) {
        context.userPreferenceData.edit { edit ->
            edit[IAR_2nd_Reminder] = completed
        }
    }


    fun readIAR_2nd_ReminderState(): Flow<Boolean> {
        return context.userPreferenceData.data.map { preferences ->
            preferences[IAR_2nd_Reminder] ?: false
        }
    }

    /**
     * The subscription flag is kept only in this local file, and readPremiumUser emits false until
     * true has been saved.
     */
    suspend fun savePremiumUser(isSubscribed: Boolean) {
        context.userPreferenceData.edit { edit ->
            edit[isPremiumUser] = isSubscribed
        }
    }

    fun readPremiumUser(): Flow<Boolean> {
        return context.userPreferenceData.data.map { preferences ->
            preferences[isPremiumUser] ?: false
        }
    }

    /**
     * Writes the custom_rating_two entry, which is separate from the custom_rating entry used by
     * saveCustomRatingState, so the two flags change independently.
     */
    suspend fun saveRatings(isRated: Boolean) {
        context.userPreferenceData.edit { edit ->
            edit[customRatingTwo] = isRated
        }
    }

    fun readRatings(): Flow<Boolean> {
        return context.userPreferenceData.data.map { preferences ->
            preferences[customRatingTwo] ?: false
        }
    }

    /**
     * Builds an Int key from the name on each call. Keys with the same name are equal, so this
     * reads the same entry a typed function would if it used that name.
     */
    fun readInt(key: String): Flow<Int> {
        return context.userPreferenceData.data.map { preferences ->
            preferences[intPreferencesKey(key)] ?: 0
        }
    }

    suspend fun saveInt(key: String, value: Int) {
        context.userPreferenceData.edit { edit ->
            edit[intPreferencesKey(key)] = value
        }
    }

    /**
     * A missing name reads as the empty string, so a caller cannot tell an absent entry from one
     * saved as "".
     */
    fun readString(key: String): Flow<String> {
        return context.userPreferenceData.data.map { preferences ->
            preferences[stringPreferencesKey(key)] ?: ""
        }
    }

    suspend fun saveString(key: String, value: String) {
        context.userPreferenceData.edit { edit ->
            edit[stringPreferencesKey(key)] = value
        }
    }

    fun readBoolean(key: String): Flow<Boolean> {
        return context.userPreferenceData.data.map { preferences ->
            preferences[booleanPreferencesKey(key)] ?: false
        }
    }

    /**
     * Entries are keyed by name alone, so saving here under a name already used with saveInt
     * replaces that Int entry.
     */
    suspend fun saveBoolean(key: String, value: Boolean) {
        context.userPreferenceData.edit { edit ->
            edit[booleanPreferencesKey(key)] = value
        }
    }
}
