/*
 * Sends an image string to the plant repository for identification or a health check, parses the
 * JSON reply with Gson and publishes results and progress through StateFlows that the UI collects.
 * Identification results become a new history row. Health reports are stored on the matching
 * history row and, when a garden id is given, on the garden row. Each write launches a coroutine
 * on viewModelScope that calls the local repository first and then the matching
 * FirebaseQueryInterface method. Restore, clear and insertPlantsToGeneral touch only the local
 * repositories. Reads hand back repository Flows, with SortAs choosing the query.
 */
package com.rennerel.plantid.viewmodel

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.rennerel.plantid.data.source.FirebaseQueryInterface
import com.rennerel.plantid.database.model.FolderTable
import com.rennerel.plantid.database.model.HistoryTable
import com.rennerel.plantid.database.model.MyGardenTable
import com.rennerel.plantid.database.relation.FolderTableWithMyGardenTable
import com.rennerel.plantid.repository.FolderRepository
import com.rennerel.plantid.repository.HistoryRepository
import com.rennerel.plantid.repository.MyGardenRepository
import com.rennerel.plantid.repository.PlantRepository
import com.rennerel.plantid.response.plantDetails.PlantIdResponse
import com.rennerel.plantid.response.plantHealth.PlantHealth
import com.rennerel.plantid.ui.screens.SortAs
import com.rennerel.plantid.utils.Resource
import com.rennerel.plantid.utils.ResponseFlag
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDateTime
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class PlantViewModel @Inject constructor(
    private val plantRepository: PlantRepository,
    private val historyRepository: HistoryRepository,
    private val myGardenRepository: MyGardenRepository,
    private val folderRepository: FolderRepository,
    private val firebaseQueryInterface: FirebaseQueryInterface,
) : ViewModel() {

    /**
     * Holds the last parsed identification result, starting from a default PlantIdResponse;
     * AddDataToPlantDetailsScreen is its only writer here.
     */
    private val _plantResponse : MutableStateFlow<PlantIdResponse> = MutableStateFlow(PlantIdResponse())
    val plantResponse : StateFlow<PlantIdResponse> = _plantResponse.asStateFlow()

    /**
     * Starts as null; the mutable flow is public, so callers outside this class can set it
     * directly.
     */
    val _plantHealthResponse : MutableStateFlow<PlantHealth?> = MutableStateFlow(null)
    val plantHealthResponse : StateFlow<PlantHealth?> = _plantHealthResponse.asStateFlow()

    /**
     * Null until the first scan; getPlantDetails moves it to Loading, then to Success carrying the
     * new history row id, or to Failure.
     */
    val _isLoader : MutableStateFlow<Resource<String>?> = MutableStateFlow(null)
    val isLoader : StateFlow<Resource<String>?> = _isLoader.asStateFlow()

    /**
     * getPlantHealth sets HEALTHY, UNHEALTHY or FAIL; a successful reply whose body is null leaves
     * the value as it was.
     */
    val _isHealthLoader : MutableStateFlow<ResponseFlag> = MutableStateFlow(ResponseFlag.NONE)
    val isHealthLoader : StateFlow<ResponseFlag> = _isHealthLoader.asStateFlow()

    /**
     * Public mutable flows that this class never writes, so their values come from callers.
     */
    val _loadingBitmap : MutableStateFlow<Bitmap?> = MutableStateFlow(null)
    val loadingBitmap : StateFlow<Bitmap?> = _loadingBitmap.asStateFlow()

    val _isHealthChecked : MutableStateFlow<Boolean> = MutableStateFlow(false)
    val isHealthChecked : StateFlow<Boolean> = _isHealthChecked.asStateFlow()

    /**
     * Set by the camera for a picked or captured image: showAd when an image arrived, isAd with
     * cloneIdImage/selectedImage when the image is held back instead of scanned at once.
     */
    val showAd = MutableStateFlow(false)
    val isAd = MutableStateFlow(false)
    /**
     * A plain var rather than observable state, so changing it does not by itself update the UI,
     * unlike selectedImage.
     */
    var cloneIdImage = ""
    val selectedImage = mutableStateOf<Uri?>(null)

    /**
     * Compose state for the chosen order, defaulting to Newest; the read methods below treat any
     * value other than AtoZ or ZtoA as newest first.
     */
    var historySortBy = mutableStateOf(SortAs.Newest)
    var folderItemSortBy = mutableStateOf(SortAs.Newest)

    /**
     * Kept in the view model so list scroll positions live as long as the view model, not just one
     * composition.
     */
    val historyListState = LazyListState()
    val folderItemListState = LazyListState()

    // Parses the plant details response and publishes it
    fun AddDataToPlantDetailsScreen(jsonResponse: String):PlantIdResponse{
        // Gson throws on malformed JSON; when called from getPlantDetails that throw is caught and
        // becomes a Failure.
        val plantIdResponse =
            Gson().fromJson(jsonResponse, PlantIdResponse::class.java)
        // Publishing before returning lets collectors see the result before the history row is
        // built or saved.
        _plantResponse.value = plantIdResponse
        return plantIdResponse
    }

    /**
     * Checks the image, stores the raw report JSON on the history row plantId and, only if
     * plantIdGarden is not empty, on that garden row too, then sets the flag from is_healthy. With
     * plantIdGarden "", only the history row changes.
     */
    fun getPlantHealth(image:String,plantId:String,plantIdGarden:String) = viewModelScope.launch{
        try {
            val response = plantRepository.getHealthCheck(newParameters(image))
            if (response.isSuccessful){
                // A body that is some other JsonElement makes this cast throw, which the catch
                // below turns into FAIL.
                val jsonObject = response.body() as JsonObject?
                if (jsonObject != null)
                {
                    val healthReport = Gson().fromJson(response.body() as JsonElement, PlantHealth::class.java)
                    // Both inserts launch their own coroutines, so the flag below can be set
                    // before the report is saved.
                    insertHealthToHistory(plantId,jsonObject.toString())
                    if (plantIdGarden.isNotEmpty()){
                        insertHealthToMyGarden(plantIdGarden,jsonObject.toString())
                    }
                    if (healthReport.health_assessment.is_healthy){
                        _isHealthLoader.value = ResponseFlag.HEALTHY
                    }else{
                        _isHealthLoader.value = ResponseFlag.UNHEALTHY
                    }
                }
            }else{
                _isHealthLoader.value = ResponseFlag.FAIL
            }
        }catch (e:Exception) {
            // Network errors, cast failures and parse errors all end here as FAIL.
            _isHealthLoader.value = ResponseFlag.FAIL
        }
    }

    fun getPlantDetails(image:String,date: LocalDateTime) = viewModelScope.launch{
        try {
            // Set inside the try so that a throw from the request still replaces Loading with
            // Failure.
            _isLoader.value = Resource.Loading
            val response = plantRepository.getPlantDetails(newParameters(image))
            if (response.isSuccessful && response.body()!= null) {
                // The body is turned back into a string and reparsed, and the same string is
                // stored as the history row's JSON.
                val plantResponse = AddDataToPlantDetailsScreen(response.body().toString())
                // Reads suggestions[0] and images[0]; an empty list throws and the result is
                // reported as Failure.
                val historyTable = convertResponseToHistoryTable(plantResponse,date,response.body().toString())
                // The insert runs in its own coroutine, so Success is published without waiting
                // for the row to be written.
                insertHistoryTable(historyTable)
                _isLoader.value = Resource.Success(historyTable.id)
            }else{
                _isLoader.value = Resource.Failure(Exception("FAIL"))
            }
        }catch (e:Exception){
            // The original exception is kept as the cause of the wrapped one.
            _isLoader.value = Resource.Failure(Exception(e))
        }
    }

    fun incScanCount() = viewModelScope.launch{
        firebaseQueryInterface.saveScanCount()
    }

    //HistoryTable Room
    private fun insertHistoryTable(historyTable: HistoryTable) = viewModelScope.launch {
        historyRepository.insertHistory(historyTable)
        firebaseQueryInterface.qInsertHistory(historyTable)
    }

    /**
     * Renaming changes only editableName on the history row.
     */
    fun updateRecordName(plantId: String, name: String) = updateHistoryTable(plantId, name)

    // The parallel History list deletes a row under both names.
    fun deleteFavItem(item: HistoryTable) = deleteItemHistoryTable(item.id)
    fun deletePlantHistorySaved(item: HistoryTable) = deleteItemHistoryTable(item.id)

    /**
     * Emits the stored health JSON for the given history row.
     */
    fun readHistoryPlantHealth(plantId: String): Flow<String> = historyRepository.readHealth(plantId)

    //Garden Room
    fun insertGardenTable(gardenTable: MyGardenTable) = viewModelScope.launch {
        myGardenRepository.insertGarden(gardenTable)
        firebaseQueryInterface.qInsertGarden(gardenTable)
    }

    /**
     * Same as insertGardenTable under another name.
     */
    fun addToGardenTable(gardenTable: MyGardenTable) = insertGardenTable(gardenTable)

    /**
     * Files a scanned plant in a folder as a new garden row copied from its history row, and marks
     * the history row as in My Garden.
     */
    fun addPlantToFolder(folder: FolderTable, historyItem: HistoryTable) {
        // Each call makes a random garden id, so filing the same history item twice gives two
        // garden rows, both linked by historyId.
        insertGardenTable(
            MyGardenTable(
                id = UUID.randomUUID().toString(),
                historyId = historyItem.id,
                jsonStr = historyItem.jsonStrin,
                isMyGarden = true,
                editableName = historyItem.editableName,
                saveDefualtName = historyItem.saveDefualtName,
                plant_Title = historyItem.plant_Title,
                scientific_name = historyItem.scientific_name,
                isHealthString = historyItem.isHealthString,
                thumbnailURL = historyItem.thumbnailURL,
                folder_ID = folder.folder_ID
            )
        )
        // Launched separately from the insert, so the two writes do not wait for each other.
        enableHistoryGarden(historyItem.id, true)
    }

    //restore the whole history table
    fun restoreHistoryInTable(list: List<HistoryTable>) = viewModelScope.launch {
        // Local only; nothing is mirrored remotely, unlike the insert methods.
        historyRepository.restoreHistoryInTable(list)
    }

    /**
     * Suspends in the caller's coroutine instead of launching one, so the caller can run it in
     * order with restoreFolderInTable.
     */
    suspend fun restoreMyGardenInTable(list: List<MyGardenTable>) {
        myGardenRepository.restoreMyGardenInTable(list)
    }

    suspend fun restoreFolderInTable(list: List<FolderTable>) {
        folderRepository.restoreFolderInTable(list)
    }


    /**
     * Deletes by history id locally, then remotely.
     */
    fun deleteItemHistoryTable(plantId: String) = viewModelScope.launch {
        historyRepository.deleteHistory(plantId)
        firebaseQueryInterface.qDeleteHistory(plantId)
    }

    fun deleteItemGardenTable(plantId: String) = viewModelScope.launch {
        myGardenRepository.deleteGarden(plantId)
        firebaseQueryInterface.qDeleteGarden(plantId)
    }

    /**
     * Any SortAs value other than AtoZ or ZtoA, Newest included, maps to the newest-first query.
     */
    fun readAllHistoryTable(sortAs: SortAs): Flow<List<HistoryTable>> {
        return when (sortAs) {
            SortAs.AtoZ -> historyRepository.readAllHistoryAtoZ()
            SortAs.ZtoA -> historyRepository.readAllHistoryZtoA()
            else -> historyRepository.readAllHistoryNewest()
        }
    }

    fun readAllGardenTable(sortAs: SortAs): Flow<List<MyGardenTable>> {
        return when (sortAs) {
            SortAs.AtoZ -> myGardenRepository.readAllGardenAtoZ()
            SortAs.ZtoA -> myGardenRepository.readAllGardenZtoA()
            else -> myGardenRepository.readAllGardenNewest()
        }
    }

    /**
     * Same order mapping as readAllGardenTable, limited to rows whose folder matches folderID.
     */
    fun readGardenByFolder(folderID: String, sortAs: SortAs): Flow<List<MyGardenTable>> {
        return when (sortAs) {
            SortAs.AtoZ -> myGardenRepository.readGardenByFolderAtoZ(folderID)
            SortAs.ZtoA -> myGardenRepository.readGardenByFolderZtoA(folderID)
            else -> myGardenRepository.readGardenByFolderNewest(folderID)
        }
    }


    fun readHistoryTable(plantId: String): Flow<HistoryTable> {
        return historyRepository.readHistoryTable(plantId)
    }

    fun readGardenItem(gardenId: String): Flow<MyGardenTable> {
        return myGardenRepository.readGardenItem(gardenId)
    }

    /**
     * Emits a count of garden rows for the given id, which callers can test against zero.
     */
    fun checkGardenList(seeAlternativeCustomID: String): Flow<Int> {
        return myGardenRepository.checkGardenList(seeAlternativeCustomID)
    }

    fun readSeeAlternativeFromGardenTable(seeAlternativeCustomID: String): Flow<MyGardenTable> {
        return myGardenRepository.readSeeAlternativeFromGardenTable(seeAlternativeCustomID)
    }

    /**
     * Sets the edited name locally, then remotely.
     */
    fun updateHistoryTable(plantId: String, editedName: String) = viewModelScope.launch {
        historyRepository.updateHistory(plantId, editedName)
        firebaseQueryInterface.qUpdateHistory(plantId, editedName)
    }

    fun updateGardenTable(plantId: String, editedName: String) = viewModelScope.launch {
        myGardenRepository.updateGarden(plantId, editedName)
        firebaseQueryInterface.qUpdateGarden(plantId, editedName)
    }

    /**
     * The four values are passed unchanged to both the local and the remote update.
     */
    fun updateGardenReminderValue(
        gardenId: String,
        validate: Boolean,
        title: String, value: String
    ) = viewModelScope.launch {
        myGardenRepository.updateGardenReminderValue(gardenId, validate, title, value)
        firebaseQueryInterface.qUpdateGardenReminderValue(gardenId, validate, title, value)
    }

    /**
     * Sets the history row's My Garden flag; addPlantToFolder passes true.
     */
    fun enableHistoryGarden(plantId: String, isMyGarden: Boolean) = viewModelScope.launch {
        historyRepository.enableHistoryGarden(plantId, isMyGarden)
        firebaseQueryInterface.qEnableHistoryGarden(plantId, isMyGarden)
    }

    /**
     * Stores the report JSON string on the history row, then sends it remotely.
     */
    fun insertHealthToHistory(plantId: String, health: String) = viewModelScope.launch {
        historyRepository.insertHealth(plantId, health)
        firebaseQueryInterface.qInsertHealth(plantId, health)
    }

    fun insertHealthToMyGarden(plantId: String, health: String) = viewModelScope.launch {
        myGardenRepository.insertHealth(plantId, health)
        firebaseQueryInterface.qInsertHealthGarden(plantId, health)
    }

    /**
     * Sets the map flag on the history row locally, then remotely.
     */
    fun isInsertMapToHistory(plantId: String, isAddMap: Boolean) = viewModelScope.launch {
        historyRepository.isInsertMapToHistory(plantId, isAddMap)
        firebaseQueryInterface.isInsertMapToHistory(plantId, isAddMap)
    }

    fun insertFolderTable(folderTable: FolderTable) = viewModelScope.launch {
        folderRepository.insertFolderTable(folderTable)
        firebaseQueryInterface.insertFolderTable(folderTable)
    }

    // The create-folder dialog hands over the emoji first, then the name.
    fun createFolder(emoji: String, name: String) =
        insertFolderTable(FolderTable(UUID.randomUUID().toString(), emoji, name))

    /**
     * Runs only against the local garden repository.
     */
    fun insertPlantsToGeneral() = viewModelScope.launch {
        myGardenRepository.insertPlantsToGeneral()
    }

    fun readFolderCount(): Flow<Int> = folderRepository.readFolderCount()

    fun readFolderTable(): Flow<List<FolderTableWithMyGardenTable>> =
        folderRepository.readFolderTable()

    fun readAllFolder(): Flow<List<FolderTable>> = folderRepository.readAllFolder()

    /**
     * Removes the folder row and then its garden rows locally, then repeats both steps remotely in
     * the same order; deleting a folder holding three plants removes all three.
     */
    fun deleteFolder(folderID: String) = viewModelScope.launch {
        folderRepository.deleteFolder(folderID)
        myGardenRepository.deleteGardenByFolder(folderID)
        firebaseQueryInterface.deleteFolder(folderID)
        firebaseQueryInterface.deleteGardenByFolder(folderID)
    }

    /**
     * The whole FolderTable is passed, so the repositories take the new name from it.
     */
    fun renameFolder(folderTable: FolderTable) = viewModelScope.launch {
        folderRepository.renameFolder(folderTable)
        firebaseQueryInterface.renameFolder(folderTable)
    }

    /**
     * Clears the three local tables only; remote data is left as it is.
     */
    fun clearDB() = viewModelScope.launch {
        historyRepository.clearHistory()
        myGardenRepository.clearMyGarden()
        folderRepository.clearFolder()
    }


    //History Table
    private fun convertResponseToHistoryTable(
        plantResponse: PlantIdResponse,
        date: LocalDateTime,
        response: String
    ): HistoryTable
    {
        // The edited, saved default and title names all start as the first suggestion's name; the
        // row starts outside My Garden with an empty health string.
        return HistoryTable(
            id = UUID.randomUUID().toString(),
            jsonStrin = response,
            dateAdd = date,
            isMyGarden = false,
            isHealthString = "",
            editableName = plantResponse.suggestions[0].plant_name,
            saveDefualtName = plantResponse.suggestions[0].plant_name,
            plant_Title = plantResponse.suggestions[0].plant_name,
            scientific_name = plantResponse.suggestions[0].plant_details.scientific_name,
            thumbnailURL = plantResponse.images[0].url
        )
    }

    /**
     * Builds the request body {"osType":"android","data":image} used by both the identification
     * and the health requests.
     */
    private fun newParameters(encodedImage:String) :JsonObject{
        val parameters = JsonObject()
        parameters.addProperty("osType","android")
        parameters.addProperty("data",encodedImage)
        return parameters
    }
}
