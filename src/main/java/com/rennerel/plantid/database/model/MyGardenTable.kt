package com.rennerel.plantid.database.model

import com.rennerel.plantid.response.plantDetails.Suggestion
import java.time.LocalDateTime
import java.util.UUID

 /**
  * Every field has a default, so it can be built with no arguments; dateAdd and created_at each
  * read the clock separately, so they may differ slightly.
  */
 data class MyGardenTable (
    val id:String="",

    val historyId:String="",

    val seeAlternativeID:String="",

    val seeAlternativeCustomID:String="",

    val jsonStr:String="",

    val dateAdd:LocalDateTime=java.time.LocalDateTime.now(),

    val isMyGarden:Boolean=false,

    val isSetReminder:Boolean=false,

    val isSetReminderTitle:String="",

    val isSetValueReminder:String="",

    val editableName:String="",

    val saveDefualtName:String="",

    val plant_Title:String="",

    val scientific_name:String="",

    @get:JvmName("healthString") val isHealthString:String="",

    val thumbnailURL:String="",

    val created_at:LocalDateTime= LocalDateTime.now(),

    val folder_ID:String="",

) {
    // Screens read the health report in call form; the Room code calls it as well.
    fun isHealthString() = isHealthString

    /**
     * A new garden row in folderTable for one of a scan's alternative suggestions: it keeps the
     * scan's photo and answer, and the suggestion's id, by which the alternative page finds it.
     */
    constructor(folderTable: FolderTable, alternativePlant: Suggestion, historyTable: HistoryTable) : this(
        id = UUID.randomUUID().toString(),
        historyId = historyTable.id,
        seeAlternativeID = alternativePlant.id.toString(),
        seeAlternativeCustomID = alternativePlant.id.toString(),
        jsonStr = historyTable.jsonStrin,
        isMyGarden = true,
        editableName = alternativePlant.plant_name,
        saveDefualtName = alternativePlant.plant_name,
        plant_Title = alternativePlant.plant_name,
        scientific_name = alternativePlant.plant_details.scientific_name,
        thumbnailURL = historyTable.thumbnailURL,
        folder_ID = folderTable.folder_ID
    )
}
