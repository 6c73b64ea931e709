/*
 * Declares the cloud writes for history, garden plants, health, notes, reminders, folders, map
 * pins and AI chat, plus a scan counter. Apart from getCurrentUser and getMapData every call
 * returns Unit, so a failed write shows nothing in the return type. Most writes are keyed by a
 * plant, note, room, chat or folder id string rather than by a whole table row.
 */
package com.rennerel.plantid.data.source

import com.google.firebase.auth.FirebaseUser
import com.rennerel.plantid.database.model.ChatRoomTable
import com.rennerel.plantid.database.model.ChatTable
import com.rennerel.plantid.database.model.FolderTable
import com.rennerel.plantid.database.model.HistoryTable
import com.rennerel.plantid.database.model.MyGardenTable
import com.rennerel.plantid.database.model.NotesTable
import com.rennerel.plantid.database.model.ReminderTable
import com.rennerel.plantid.dataclass.mapResponse.MapResponseModel
import java.time.LocalDateTime

/**
 * Mirrors the user's local data to Firestore under PlantUserData/{uid}; the map pins live in the
 * shared MapPlant collection.
 */
interface FirebaseQueryInterface {
    /**
     * The only member that does not suspend; its nullable FirebaseUser is how it reports that no
     * user is at hand.
     */
    fun getCurrentUser(): FirebaseUser?
    suspend fun qInsertHistory(historyTable: HistoryTable)
    suspend fun qInsertGarden(gardenTable: MyGardenTable)
    suspend fun qDeleteHistory(plantId: String)
    suspend fun qDeleteGarden(plantId: String)
    suspend fun qUpdateHistory(plantId: String, editedName: String)
    suspend fun qUpdateGarden(plantId: String, editedName: String)
    suspend fun qUpdateGardenReminderValue(plantId: String, isSetReminder: Boolean, isSetReminderTitle: String, isSetValueReminder: String)
    suspend fun qEnableHistoryGarden(plantId: String, isMyGarden: Boolean)
    suspend fun qInsertHealth(plantId: String, health: String)
    suspend fun qInsertHealthGarden(plantId: String, health: String)
    suspend fun qInsertNote(notes: NotesTable)
    suspend fun qUpdateNote(noteId: String, noteString: String)
    suspend fun qDeleteNote(noteId: String)
    /**
     * Deletes notes through the garden entry id, myGarden_id, rather than through a note id.
     */
    suspend fun qDeleteNoteByGiD(myGarden_id: String)
    suspend fun qInsertReminder(reminderTable: ReminderTable)
    /**
     * The reminder time travels as a LocalDateTime, while the title and value are plain Strings.
     */
    suspend fun qUpdateReminder(id: String, isSetReminderTitle: String, reminderTime: LocalDateTime, isSetValueReminder: String)
    suspend fun qDeleteReminder(id: String)
    /**
     * Takes a list of room ids, so several conversations are cleared in one call.
     */
    suspend fun qDeleteConversationChat(roomID: List<String>)
    suspend fun insertFolderTable(folderTable: FolderTable)
    /**
     * The only call here that returns stored data; the map pins come back as a plain list.
     */
    suspend fun getMapData(): List<MapResponseModel>
    suspend fun insertMap(mapResponseModel: MapResponseModel)
    suspend fun removeFromMapdb(id: String)
    suspend fun isInsertMapToHistory(plantId: String, isAddMap: Boolean)
    suspend fun insertChatRoomTable(chatRoomTable: ChatRoomTable)
    /**
     * The one chat write that carries a count: totalToken is sent together with the message.
     */
    suspend fun insertChatTable(chatTable: ChatTable, totalToken: Int)
    suspend fun updateLastOpenDate(dateLastOpen: LocalDateTime, roomID: String)
    suspend fun renameRoomName(newName: String, roomID: String)
    suspend fun removeChat(chatID: String, roomID: String)
    suspend fun restartConversation(roomID: String)
    suspend fun deleteConversation(roomID: String)
    suspend fun clearHistory()
    suspend fun deleteFolder(folderID: String)
    /**
     * Takes the same folderID as deleteFolder; removing the folder and removing the garden entries
     * under it are two separate calls.
     */
    suspend fun deleteGardenByFolder(folderID: String)
    suspend fun renameFolder(folderTable: FolderTable)
    suspend fun saveScanCount()
}
