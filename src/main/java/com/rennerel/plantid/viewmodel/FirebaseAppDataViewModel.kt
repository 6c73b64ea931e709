/*
 * A Hilt-injected ViewModel that, once created, loads a remote configuration document and a blog
 * document through FirebaseDataInterface. It copies the configuration values into
 * DataStorePreferenceHelper and shows blogs and chat suggestions to the UI as state flows. The
 * init block starts both loads in viewModelScope as separate coroutines. The config handler
 * compares the installed version name with a "ReviewVersion" entry: on a match it switches rating
 * prompts and each strategy "isActive" flag off, otherwise it stores the remote values. Keys such
 * as scan counts, force update, suggestions and API limits are saved whatever the version.
 */
package com.rennerel.plantid.viewmodel

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.firestore.DocumentSnapshot
import com.rennerel.plantid.data.source.FirebaseDataInterface
import com.rennerel.plantid.dataclass.BlogsItemData
import com.rennerel.plantid.dataclass.ChatSuggestionTable
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import com.rennerel.plantid.utils.Resource
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Built by Hilt with the application Context, so keeping it in a field does not hold on to an
 * activity; the Context is used only to read the installed package's version name.
 */
@HiltViewModel
class FirebaseAppDataViewModel @Inject constructor(private val firebaseDataInterface: FirebaseDataInterface, val dataStoreHelper: DataStorePreferenceHelper, @ApplicationContext private val context: Context) : ViewModel()  {

    /**
     * Stays null until getBlogs stores the returned Resource, which can be a success or a failure.
     */
    private val _blogResponse =  MutableStateFlow<Resource<DocumentSnapshot>?>(null)
    val blogResponse = _blogResponse.asStateFlow()

    /**
     * Starts empty and grows only while "Suggestions" is handled; each append swaps in a new list
     * so the StateFlow sees an unequal value and emits it.
     */
    private val _chatSuggestion = MutableStateFlow<MutableList<ChatSuggestionTable>>(ArrayList())
    val chatSuggestion = _chatSuggestion.asStateFlow()

    /**
     * Compose snapshot list, so composables that read it recompose when its contents change.
     */
    val blogData: SnapshotStateList<BlogsItemData> = mutableStateListOf<BlogsItemData>()

     /**
      * Both loads are launched here, so each runs once per ViewModel instance; getFirebaseTag
      * starts first, but neither waits for the other to finish.
      */
     init {
          getFirebaseTag()
         getBlogs()
     }

    /**
     * Stores the interface's result as it is; screens tell loading, success and failure apart from
     * the Resource type.
     */
    private fun getBlogs() = viewModelScope.launch {
                _blogResponse.value = firebaseDataInterface.getBlogs()
    }

    /**
     * Fire-and-forget: both ids go unchanged to the interface, and the returned Job is the only
     * handle on completion.
     */
    fun incrementViewCount(blogId: String,mapId: String) = viewModelScope.launch {
             firebaseDataInterface.incrementBlogViewCount(blogId,mapId)
    }

    /**
     * Reads the installed version name, fetches the config map and dispatches each entry by key;
     * everything runs in viewModelScope and stops when the ViewModel is cleared.
     */
    private fun getFirebaseTag() = viewModelScope.launch{
          try{
              // On API 33 and above the PackageInfoFlags overload is used; older releases only
              // have the int-flags overload.
              val version = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                  context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0)).versionName
              } else {
                  context.packageManager.getPackageInfo(context.packageName, 0).versionName
              }

              // Only Success carries data; Loading is ignored and Failure is just logged, so
              // stored preferences keep their earlier values.
              when(val result = firebaseDataInterface.getFirebaseTag()){
                  is Resource.Success -> {
                      // The snapshot's field map is null when the document is missing, and then no
                      // preference is touched.
                      result.result.data?.forEach {
                              // Only the "ReviewVersion" entry triggers the version branch; inside
                              // it the whole map is scanned again for the keys each branch needs.
                              if (it.key == "ReviewVersion" && it.value != null){
                                  // Uses equals, so the remote value must be the exact same
                                  // string, e.g. "2.3.0" matches installed "2.3.0", but "2.3" or a
                                  // number does not; a null versionName always takes the else
                                  // branch.
                                  if (it.value == version){
                                      // The installed version is the one under review: reset rating prompts and strategy flags
                                      viewModelScope.launch {
                                          dataStoreHelper.saveCustomRatingState(false)
                                          dataStoreHelper.saveAfterObRatingState(false)
                                          dataStoreHelper.saveIAR_Add_2nd_GardenState(false)
                                          dataStoreHelper.saveIAR_2nd_ScanState(false)
                                          dataStoreHelper.saveIAR_2nd_ReminderState(false)
                                          result.result.data?.forEach {
                                              if (it.key == "strategyManager"){
                                                  // strategyManager is expected to be three nested
                                                  // maps; keys join as outer_inner_isActive, e.g.
                                                  // "home", "banner" gives "home_banner_isActive".
                                                  val dataList = it.value as Map<String,Map<String,Map<String,Any>>>
                                                  dataList.forEach{ outerTag->
                                                      outerTag.value.forEach{ innerTag ->
                                                          innerTag.value.forEach{ lastTag ->
                                                                  if (lastTag.key == "isActive"){
                                                                      // Read only for the log line; while the version is
                                                                      // under review the flag is saved as false whatever
                                                                      // the remote value is.
                                                                      val value = lastTag.value as Boolean
                                                                      dataStoreHelper.saveBoolean("${outerTag.key}_${innerTag.key}_${lastTag.key}", false)
                                                                      Log.d("TAG_test", "ratingReviewTags: ${outerTag.key}_${innerTag.key}_${lastTag.key} $value")
                                                                  }
                                                          }
                                                      }

                                                  }
                                              }
                                          }
                                      }
                                  } else {
                                      // The installed version is not the one under review, so the
                                      // remote rating, strategy and limit values are applied.
                                      viewModelScope.launch {
                                          result.result.data?.forEach {
                                              if (it.key == "CustomReview") {
                                                  // Index 0 sets both the custom rating state and the
                                                  // second-scan state, 1 the garden state and 2 the
                                                  // reminder state, and extra items are ignored; e.g.
                                                  // [true, false] gives custom true, scan true, garden
                                                  // false and leaves reminder as it was.
                                                  val dataList = it.value as List<Boolean>
                                                  dataList.getOrNull(0)?.let { customRatingState -> dataStoreHelper.saveCustomRatingState(customRatingState) }
                                                  dataList.forEachIndexed { index, value ->
                                                      when (index) {
                                                          0 -> dataStoreHelper.saveIAR_2nd_ScanState(value)
                                                          1 -> dataStoreHelper.saveIAR_Add_2nd_GardenState(value)
                                                          2 -> dataStoreHelper.saveIAR_2nd_ReminderState(value)
                                                      }
                                                  }
                                              }
                                              // Same key scheme as the review branch, but here
                                              // each flag gets the remote Boolean.
                                              if (it.key == "strategyManager"){
                                                  val dataList = it.value as Map<String,Map<String,Map<String, Any>>>
                                                  dataList.forEach{ outerTag ->
                                                      outerTag.value.forEach {  innerTag ->
                                                             innerTag.value.forEach { lastTag ->
                                                                 if (lastTag.key == "isActive") {
                                                                     dataStoreHelper.saveBoolean("${outerTag.key}_${innerTag.key}_${lastTag.key}", lastTag.value as Boolean)
                                                                     val value = lastTag.value as Boolean
                                                                     Log.d("TAG_test", "ratingReviewTags: ${outerTag.key}_${innerTag.key}_${lastTag.key} $value")
                                                                 }
                                                             }

                                                      }
                                                  }
                                              }
                                              // Only the first element is used; an empty list
                                              // leaves the stored after-onboarding rating state
                                              // unchanged.
                                              if (it.key == "Rating") {
                                                  (it.value as List<Boolean>).takeIf { it.isNotEmpty() }?.let { firstValue ->
                                                      dataStoreHelper.saveAfterObRatingState(firstValue[0]) }
                                              }
                                              if (it.key == "freeFirstSuccessfullScan"){
                                                  Log.d("TAG", "getFirebaseTag New: ${it.value}")
                                                  dataStoreHelper.saveFirstSuccessfullScan(it.value as Boolean)
                                              }
                                              // Firestore returns whole numbers as Long, so the
                                              // value is narrowed to Int before saving.
                                              if(it.key == "freeReminderCount") {
                                                  dataStoreHelper.saveFreeReminderCount((it.value as Long).toInt() )

                                              }
                                              if (it.key == "splitPrice"){
                                                  dataStoreHelper.saveSplitPrice(it.value as Boolean)
                                              }

                                          }
                                      }
                                  }
                              }

                              // Handled for every version; the count comes back as a Long and is
                              // stored as an Int.
                              if(it.key == "freePlantScan"){
                                 it.value.let {
                                     Log.d("TAG", "getFirebaseTag: $it")
                                     val scanCount = it as Long
                                     dataStoreHelper.saveFreeScanCount(scanCount.toInt())
                                 }
                              }
                              // Saved only when the entry has a value, so a null field keeps the
                              // previous force-update state.
                              if (it.key == "ForceUpdate"){
                                  it.value?.let {
                                      dataStoreHelper.saveIsForceUpdateState(it as Boolean)
                                  }
                              }

                              // Each list item is a map whose first key names the language; only
                              // "en" items are added, with a random UUID as id and the first value
                              // as text. E.g. [{"en":"Hi"}, {"fr":"Salut"}] adds one suggestion.
                              if (it.key == "Suggestions") {
                                  it.value?.let {
                                      val list = it as ArrayList<Map<*, *>>
                                      list.forEach { map ->
                                          val key = map.keys
                                          if (key.first() == "en"){
                                             _chatSuggestion.value = (_chatSuggestion.value + ChatSuggestionTable(UUID.randomUUID().toString(), "en", map.values.first() as String)).toMutableList()
                                          }
                                      }
                                  }
                              }
                              // Values are cast to Number so either Long or Double works, and
                              // toInt drops any fraction, e.g. 512.0 becomes 512; keys not listed
                              // below are skipped.
                              if (it.key == "ApiTags") {
                                  it.value?.let {
                                      val map = it as Map<*,*>
                                      map.forEach {
                                          when(it.key){
                                              "FreeMaxToken" -> {
                                                  dataStoreHelper.saveInt(DataStorePreferenceHelper.freeMaxToken,
                                                                                                (it.value as Number).toInt())
                                              }
                                              "FreeModelName" -> {
                                                  dataStoreHelper.saveString(DataStorePreferenceHelper.modelName,it.value as String)
                                              }
                                              "FreeCharLimit" -> {
                                                  dataStoreHelper.saveInt(DataStorePreferenceHelper.charLimit,
                                                                                               (it.value as Number).toInt())
                                              }
                                              "FreeInput" -> {
                                                  dataStoreHelper.saveInt(DataStorePreferenceHelper.freeInput,
                                                      (it.value as Number).toInt())
                                              }
                                              "PremiumMaxToken" -> {
                                                  dataStoreHelper.saveInt(DataStorePreferenceHelper.premiumMaxToken,
                                                                                                (it.value as Number).toInt())
                                              }
                                              "PremiumModelName" -> {
                                                  dataStoreHelper.saveString(DataStorePreferenceHelper.premiumModelName,it.value as String)
                                              }
                                              "PremiumCharLimit" -> {
                                                  dataStoreHelper.saveInt(DataStorePreferenceHelper.premiumCharLimit,
                                                                                              (it.value as Number).toInt())
                                              }

                                          }

                                      }
                                  }
                              }
                      }
                  }
                  is Resource.Failure -> {
                      // Only logged; nothing is retried and no state flow changes.
                      Log.e("TAG_test", "getFirebaseTag: ${result.exception}")
                  }
                  is Resource.Loading -> {  }
              }
          }
          catch (e: Exception){
              // This catch covers the version lookup and the entry loop that run directly in this
              // coroutine, while the nested launch blocks run as separate child coroutines.
              Log.e("TAG_test", "getFirebaseTag: ${e.message}")
          }


    }

}
