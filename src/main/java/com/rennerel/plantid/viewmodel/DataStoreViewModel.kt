/*
 * Mirrors persisted preferences into Compose State and StateFlow holders so screens can read them.
 * The init block starts one collector per preference in viewModelScope, and each collector copies
 * every emitted value into a private mutable holder that is exposed read-only. Writes go through
 * save functions that launch on Dispatchers.IO and do not touch the holders, so a saved value
 * shows up only when the helper's read flow emits it again. Key-based saveInt, saveString and
 * saveBoolean cover other preferences, and their read flows are returned to callers without being
 * collected here.
 */
package com.rennerel.plantid.viewmodel

import android.content.Context
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.ads.AdRequest
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

@HiltViewModel
class DataStoreViewModel @Inject constructor(
    private val dataStoreHelper: DataStorePreferenceHelper
) :  ViewModel(){


    /**
     * Each holder keeps its initial value (false or 0) until its collector gets the first
     * emission, so a screen that reads it during startup sees that default.
     */
    private val _onBoardingCompleted = mutableStateOf(false)
    val onBoardingCompleted: State<Boolean> get() = _onBoardingCompleted

    private val _isForceUpdate = mutableStateOf(false)
    val isForceUpdate: State<Boolean> get() = _isForceUpdate

    /**
     * mutableIntStateOf stores a primitive int, so count updates are not boxed the way a
     * mutableStateOf<Int> would be.
     */
    private val _plantScanCount = mutableIntStateOf(0)
    val plantScanCount: State<Int> get() = _plantScanCount

    private val _addGardenCount = mutableIntStateOf(0)
    /**
     * Without this JVM name, the property getter and the explicit getAddGardenCount() below would
     * share one JVM signature and clash at compile time.
     */
    @get:JvmName("addGardenCountState")
    val addGardenCount: State<Int> get() = _addGardenCount
    /**
     * Returns the same read-only State as addGardenCount, not a snapshot of its current number.
     */
    fun getAddGardenCount() = addGardenCount

    private val _appOpenCount = mutableIntStateOf(0)
    val appOpenCount: State<Int> get() = _appOpenCount

    private val _addReminderCount = mutableIntStateOf(0)
    val addReminderCount: State<Int> get() = _addReminderCount

    private val _customRating = mutableStateOf(false)
    val customRating: State<Boolean> get() = _customRating

    //IN_APP_RATING
    private val _IAR_After_Ob = mutableStateOf(false)
    /**
     * Flags for in-app rating prompts, each filled by its own collector in init.
     */
    val IAR_After_Ob: State<Boolean> get() = _IAR_After_Ob

    private val _IAR_Add_2nd_Garden = mutableStateOf(false)
    val IAR_Add_2nd_Garden: State<Boolean> get() = _IAR_Add_2nd_Garden

    private val _IAR_2nd_Scan = mutableStateOf(false)
    val IAR_2nd_Scan: State<Boolean> get() = _IAR_2nd_Scan

    private val _IAR_2nd_Reminder = mutableStateOf(false)
    val IAR_2nd_Reminder: State<Boolean> get() = _IAR_2nd_Reminder

    private val _readRatings = mutableStateOf(false)
    /**
     * The JVM name here keeps this getter from clashing with getReadRatings().
     */
    @get:JvmName("readRatingsState")
    val readRatings: State<Boolean> get() = _readRatings
    fun getReadRatings() = readRatings


    private val _freeScanCount = mutableIntStateOf(0)
    val freeScanCount : State<Int> get() = _freeScanCount

    private val _firstFreeScan = mutableStateOf(false)
    val firstFreeScan: State<Boolean> get() = _firstFreeScan

    private val _splitPrice = mutableStateOf(false)
    val splitPrice : State<Boolean> get() = _splitPrice

    private val _freeReminderCount = mutableIntStateOf(0)
    val freeReminderCount : State<Int> get() = _freeReminderCount

    //premium user
    private val _isPremiumUser = MutableStateFlow(false)
    /**
     * asStateFlow gives a read-only view, so only readPremiumUser can change the value; callers
     * write through savePremiumUser, and the result arrives here when the helper flow emits.
     */
    fun isPremiumUser() = _isPremiumUser.asStateFlow()

    /**
     * One AdRequest is built when the ViewModel is created and reused by every caller of
     * getAdRequest.
     */
    @get:JvmName("adRequestValue")
    val adRequest : AdRequest = AdRequest.Builder().build()
    fun getAdRequest() = adRequest

    /**
     * These flows are not persisted and not loaded in init; they start false for each new
     * ViewModel, and callers set them directly.
     */
    var hideAd = MutableStateFlow(false)
    var showReminderAd = MutableStateFlow(false)

    private val _isPlantScanned = MutableStateFlow(false)
    /**
     * Unlike isPremiumUser, this returns the MutableStateFlow itself, so callers set the value;
     * nothing in this class writes it.
     */
    fun isPlantScanned() = _isPlantScanned

    //Paywall Prefix
    @get:JvmName("proScreenEventPrefixFlow")
    var proScreenEventPrefix = MutableStateFlow("")
    /**
     * The JVM name on the property getter avoids a clash with this function; both give the same
     * MutableStateFlow, which starts empty and is not persisted.
     */
    fun getProScreenEventPrefix() = proScreenEventPrefix

    /**
     * Each call launches a separate coroutine, so the order here does not fix which holder gets
     * its first value first; all collectors stay active until viewModelScope is cancelled when the
     * ViewModel is cleared.
     */
    init {
        readOnBoardingCompleted()
        readIAR_After_Ob()
        readIsForceUpdate()
        readPlantScanCount()
        readAddGardenCount()
        readAppOpenCount()
        readAddReminderCount()
        readCustomRating()
        readIAR_2nd_Scan()
        readIAR_Add_2nd_Garden()
        readIAR_2nd_Reminder()
        readFreeSuccessfullScanCount()
        readFreeReminderCount()
        readFirstFreeScan()
        readSplitPrice()
        readRatings()

        readPremiumUser()
    }

    //READ SplitPrice
    private fun readSplitPrice() = viewModelScope.launch {
        // collect suspends for as long as the helper flow keeps emitting, so this coroutine lasts
        // for the ViewModel's lifetime and updates the holder on each change.
        dataStoreHelper.readSplitPrice().collect{
            _splitPrice.value = it
        }
    }

    //Free Scan Count
    private fun readFreeSuccessfullScanCount() = viewModelScope.launch {
        dataStoreHelper.readFreeScanCount().collect{
            _freeScanCount.intValue = it
        }
    }

    //First Successfull Scan
    private fun readFirstFreeScan() = viewModelScope.launch {
        dataStoreHelper.readFirstSuccessfullScan().collect {
            _firstFreeScan.value = it
        }
    }

    //Free Reminder Count
    private fun readFreeReminderCount() = viewModelScope.launch {
        dataStoreHelper.readFreeReminderCount().collect{
            _freeReminderCount.intValue = it
        }
    }


    //IN_APP_RATING
    private fun readIAR_After_Ob() = viewModelScope.launch {
        dataStoreHelper.readAfterObRatingState().collect {
            _IAR_After_Ob.value = it
        }
    }

    private fun readIAR_2nd_Reminder() = viewModelScope.launch {
        dataStoreHelper.readIAR_2nd_ReminderState().collect {
            _IAR_2nd_Reminder.value = it
        }
    }


    //Ratings State Stored
    fun saveRatings(value: Boolean) {
        // Fire-and-forget: this function returns Unit, not the Job, so callers cannot wait for the
        // write to finish.
        viewModelScope.launch(Dispatchers.IO){
            dataStoreHelper.saveRatings(value)
        }
    }

    // The garden rating dialog stores its answer under this name.
    fun readRatings(context: Context, value: Boolean) = saveRatings(value)

    /**
     * Writes through the generic saveBoolean with the helper's customRatingThree key.
     */
    fun setCustomThreeRating(context: Context, value: Boolean) =
        saveBoolean(DataStorePreferenceHelper.customRatingThree, value)

    /**
     * Marks the garden rating prompt of this add count as shown: the prompts at counts 1 and 2
     * share the ratings flag, the ones at multiples of 4 use customRatingThree.
     */
    fun updateRatingShown(addGardenCount: Int) {
        // Example: a count of 8 gives 8 % 4 == 0 and sets customRatingThree; a count of 2 sets the
        // ratings flag. A count of 0 or any negative multiple of 4 also goes to customRatingThree.
        if (addGardenCount % 4 == 0) saveBoolean(DataStorePreferenceHelper.customRatingThree, true) else saveRatings(true)
    }
    private fun readRatings() = viewModelScope.launch {
        dataStoreHelper.readRatings().collect{
            _readRatings.value = it
        }
    }


    //OnBoarding State Store
    fun saveOnBoardingCompleted(saveCompleted: Boolean)
            = viewModelScope.launch(Dispatchers.IO) {
        dataStoreHelper.saveOnBoardingState(saveCompleted)
    }

    //Plant Scan Count State Store
    fun savePlantScanCount(saveCompleted: Int)
            = viewModelScope.launch(Dispatchers.IO) {
        dataStoreHelper.savePlantScanCountState(saveCompleted)
    }

    //Add Garden Count State Store
    fun saveAddGardenCount(saveCompleted: Int)
            =  viewModelScope.launch(Dispatchers.IO) {
        dataStoreHelper.saveAddGardenCountState(saveCompleted)

    }
    /**
     * Both aliases only forward the count to saveAddGardenCount.
     */
    fun updateAddGardenCount(count: Int) = saveAddGardenCount(count)
    fun addGardenCount(context: Context, count: Int) = saveAddGardenCount(count)

    //App Open Count State Store
    fun saveAppOpenCount(saveCompleted: Int)
            = viewModelScope.launch(Dispatchers.IO) {
        dataStoreHelper.saveAppOpenCountState(saveCompleted)
    }

    //Add Reminder Count State Store
    fun saveAddReminderCount(saveCompleted: Int)
            = viewModelScope.launch(Dispatchers.IO) {
        dataStoreHelper.saveAddReminderCountState(saveCompleted)
    }

    //Read OnBoarding
    private fun readOnBoardingCompleted() = viewModelScope.launch {
        dataStoreHelper.readOnBoardingState().collect{
            _onBoardingCompleted.value = it
        }
    }

    //Read Update
    private fun readIsForceUpdate() = viewModelScope.launch {
        dataStoreHelper.readIsForceUpdateState().collect{
            _isForceUpdate.value = it
        }
    }

    // Read Plant Scan
    private fun readPlantScanCount() = viewModelScope.launch {
        dataStoreHelper.readPlantScanCountState().collect{
            _plantScanCount.intValue = it
        }
    }

    //Read AddGardenCount
    private fun readAddGardenCount() = viewModelScope.launch {
        dataStoreHelper.readAddGardenCountState().collect{
            _addGardenCount.intValue = it
        }
    }

    //Read App Open Count
    private fun readAppOpenCount() = viewModelScope.launch {
        dataStoreHelper.readAppOpenCountState().collect{
            _appOpenCount.intValue = it
        }
    }

    //Read Add Reminder Count
    private fun readAddReminderCount() = viewModelScope.launch {
        dataStoreHelper.readAddReminderCountState().collect{
            _addReminderCount.intValue = it
        }
    }

    //Read CustomRating
    private fun readCustomRating() = viewModelScope.launch {
        dataStoreHelper.readCustomRatingState().collect{
            _customRating.value = it
        }
    }

    //Read IAR second garden State
    private fun readIAR_Add_2nd_Garden() = viewModelScope.launch {
        dataStoreHelper.readIAR_Add_2nd_GardenState().collect{
            _IAR_Add_2nd_Garden.value = it
        }
    }
    //Read IAR second Scan State
    private fun readIAR_2nd_Scan() = viewModelScope.launch {
        dataStoreHelper.readIAR_2nd_ScanState().collect{
            _IAR_2nd_Scan.value = it
        }
    }

    //SAVE PREMIUM USER
    fun savePremiumUser(isSubscribed : Boolean) =  viewModelScope.launch(Dispatchers.IO){
        // The premium flag is not set here; it changes only when readPremiumUser collects the
        // helper flow's new value.
        dataStoreHelper.savePremiumUser(isSubscribed)
    }

    // READ PREMIUM USER
    private fun readPremiumUser() = viewModelScope.launch {
        // A StateFlow skips a value equal to the current one, so repeated identical emissions do
        // not reach collectors of isPremiumUser.
        dataStoreHelper.readPremiumUser().collect{
            _isPremiumUser.value = it
        }
    }





    //Store Int
    fun saveInt(key : String , value: Int) = viewModelScope.launch(Dispatchers.IO) {
        // The returned Job finishes when the helper has written the value.
        dataStoreHelper.saveInt(key = key  , value = value)
    }

    /**
     * This ViewModel does not collect the flow, so the caller's collector decides how long the
     * read lasts. A missing key reads as the helper's default (0, "" or false).
     */
    fun readInt(key: String): Flow<Int> = dataStoreHelper.readInt(key)

    //Store String
    fun saveString(key: String, value : String) = viewModelScope.launch(Dispatchers.IO) {
        dataStoreHelper.saveString(key = key , value = value)
    }

    /**
     * Like readInt, this flow is returned uncollected.
     */
    fun readString(key: String): Flow<String> = dataStoreHelper.readString(key)

    // Read on the spot (the permission prompt decides on the tap); a missing key gives defaultValue.
    fun getOpenPermissionPage(key: String, defaultValue: String): String =
        runBlocking { dataStoreHelper.readString(key).first() }.ifEmpty { defaultValue }

    /**
     * The write is launched on Dispatchers.IO and not awaited, so a getOpenPermissionPage call
     * right after this may still read the previous value.
     */
    fun setOpenPermissionPage(key: String, value: String) = saveString(key, value)

    //Store Boolean
    fun saveBoolean(key : String , value: Boolean) = viewModelScope.launch(Dispatchers.IO){
        dataStoreHelper.saveBoolean(key = key , value = value)
    }

    /**
     * Returned uncollected, like readInt and readString, so the caller's collector decides how
     * long the read lasts.
     */
    fun readBoolean(key : String) : Flow<Boolean> = dataStoreHelper.readBoolean(key)





}
