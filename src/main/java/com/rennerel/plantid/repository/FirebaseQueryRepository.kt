/*
 * Stores and edits the signed-in user's plant data in Cloud Firestore. Most per-user data sits
 * under PlantUserData/{uid} in the subcollections History, MyGarden, Notes, Reminder, ChatRooms
 * and MyFolder, while map entries go to a shared top-level MapPlant collection. Each method that
 * touches PlantUserData first resolves the current user and returns quietly when nobody is signed
 * in, so callers get no sign that nothing was written. Every method catches exceptions itself.
 * Some methods await the Firestore task and finish only when the write completes; others start the
 * task and return at once.
 */
package com.rennerel.plantid.repository

import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FieldPath
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.rennerel.plantid.data.source.FirebaseQueryInterface
import com.rennerel.plantid.database.model.ChatRoomTable
import com.rennerel.plantid.database.model.ChatTable
import com.rennerel.plantid.database.model.FolderTable
import com.rennerel.plantid.database.model.HistoryTable
import com.rennerel.plantid.database.model.MyGardenTable
import com.rennerel.plantid.database.model.NotesTable
import com.rennerel.plantid.database.model.ReminderTable
import com.rennerel.plantid.dataclass.NotesGetModel
import com.rennerel.plantid.dataclass.mapResponse.MapResponseModel
import com.rennerel.plantid.utils.localDateToTimeStamp
import com.rennerel.plantid.utils.toMap
import com.rennerel.plantid.utils.toTimestamp
import kotlinx.coroutines.tasks.await
import java.time.LocalDateTime
import javax.inject.Inject

// Implementation of the provided interface for Firestore interactions
class FirebaseQueryRepository @Inject constructor(
    private val firestore: FirebaseFirestore,
    private val firebaseAuth: FirebaseAuth,
) : FirebaseQueryInterface {
    /**
     * Returns null when no one is signed in; every PlantUserData method below stops early on that
     * null.
     */
    override fun getCurrentUser(): FirebaseUser? {
        return firebaseAuth.currentUser
    }

    override suspend fun qInsertHistory(historyTable: HistoryTable) {
        // The map is built before the try block, so an exception thrown by toMap reaches the
        // caller instead of being caught here.
        val historyMap = historyTable.toMap()
        try {
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return
            val historyCollection =
                firestore.collection("PlantUserData").document(docID).collection("History")

            // set replaces the whole document keyed by the table's id, so inserting the same id
            // twice leaves only the second version's fields; await suspends until the write task
            // completes, and a failure is only printed.
            historyCollection.document(historyTable.id).set(historyMap).await()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Follows the same steps as qInsertHistory but writes to MyGarden, so a history entry and a
     * garden entry with the same id are separate documents.
     */
    override suspend fun qInsertGarden(gardenTable: MyGardenTable) {
        val historyMap = gardenTable.toMap()

        try {
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return
            val historyCollection =
                firestore.collection("PlantUserData").document(docID).collection("MyGarden")

            historyCollection.document(gardenTable.id).set(historyMap).await()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override suspend fun qDeleteHistory(plantId: String) {
        try {
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return
            val historyCollection =
                firestore.collection("PlantUserData").document(docID).collection("History")

            // Firestore treats deleting a document that does not exist as success, so an unknown
            // plantId finishes without error.
            historyCollection.document(plantId).delete().await()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override suspend fun qDeleteGarden(plantId: String) {
        try {
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return
            val historyCollection =
                firestore.collection("PlantUserData").document(docID).collection("MyGarden")
            historyCollection.document(plantId).delete().await()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override suspend fun qUpdateHistory(plantId: String, editedName: String) {
        try {
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return
            val historyCollection =
                firestore.collection("PlantUserData").document(docID).collection("History")
            // update changes only EditableName and leaves the other fields as they are; unlike
            // set, it fails when the document does not exist, and that failure is caught and
            // printed.
            historyCollection.document(plantId).update("EditableName", editedName).await()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same as qUpdateHistory but on MyGarden; an exception here is dropped without being printed.
     */
    override suspend fun qUpdateGarden(plantId: String, editedName: String) {
        try {
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return
            val historyCollection =
                firestore.collection("PlantUserData").document(docID).collection("MyGarden")
            historyCollection.document(plantId).update("EditableName", editedName).await()
        } catch (e: Exception) {

        }
    }

    override suspend fun qUpdateGardenReminderValue(
        plantId: String,
        isSetReminder: Boolean,
        isSetReminderTitle: String,
        isSetValueReminder: String
    ) {
        try {
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return
            // The three reminder fields go into one batch, so they are applied together or not at
            // all. If the garden document is missing, the whole commit fails and none of the
            // fields change.
            val batch = firestore.batch()
            val historyCollection =
                firestore.collection("PlantUserData").document(docID).collection("MyGarden")
                    .document(plantId)

            batch.update(historyCollection, "isSetReminder", isSetReminder)
            batch.update(historyCollection, "isSetReminderTitle", isSetReminderTitle)
            batch.update(historyCollection, "isSetValueReminder", isSetValueReminder)

            batch.commit().await()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets only the isMyGarden flag on the History document; a missing document or a failure is
     * swallowed.
     */
    override suspend fun qEnableHistoryGarden(plantId: String, isMyGarden: Boolean) {
        try {
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return
            val historyCollection =
                firestore.collection("PlantUserData").document(docID).collection("History")
            historyCollection.document(plantId).update("isMyGarden", isMyGarden).await()
        } catch (e: Exception) {

        }
    }

    override suspend fun qInsertHealth(plantId: String, health: String) {
        try {
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return
            val historyCollection =
                firestore.collection("PlantUserData").document(docID).collection("History")
            // The health text goes into the isHealthString field of an existing History document;
            // update does not create the document if it is absent.
            historyCollection.document(plantId).update("isHealthString", health).await()
        } catch (e: Exception) {

        }
    }

    override suspend fun qInsertHealthGarden(plantId: String, health: String) {
        try {
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return
            val historyCollection =
                firestore.collection("PlantUserData").document(docID).collection("MyGarden")
            // Mirrors qInsertHealth for the MyGarden copy of the plant, so the two records are
            // updated by separate calls.
            historyCollection.document(plantId).update("isHealthString", health).await()
        } catch (e: Exception) {

        }
    }

    override suspend fun qInsertNote(notes: NotesTable) {
        try {
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return
            // Unlike qInsertHistory, the conversion happens inside the try block, so a toMap
            // exception is caught here too.
            val historyMap = notes.toMap()
            val historyCollection =
                firestore.collection("PlantUserData").document(docID).collection("Notes")
            historyCollection.document(notes.id).set(historyMap).await()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override suspend fun qUpdateNote(noteId: String, noteString: String) {
        try {
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return
            val historyCollection =
                firestore.collection("PlantUserData").document(docID).collection("Notes")
            // Overwrites only the notes_String field of the note with this id.
            historyCollection.document(noteId).update("notes_String", noteString).await()
        } catch (e: Exception) {

        }
    }

    override suspend fun qDeleteNote(noteId: String) {
        try {
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return
            val historyCollection =
                firestore.collection("PlantUserData").document(docID).collection("Notes")
            historyCollection.document(noteId).delete().await()
        } catch (e: Exception) {

        }

    }

    override suspend fun qDeleteNoteByGiD(myGarden_id: String) {
        try {
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return
            val historyCollection =
                firestore.collection("PlantUserData").document(docID).collection("Notes")

            // The query is started with get() and is not awaited. The listener runs later, after
            // this method has already returned, so callers cannot wait for the notes to be gone,
            // and exceptions inside the listener are not caught by this try. A failed query
            // deletes nothing.
            historyCollection.whereEqualTo("myGarden_id", myGarden_id).get()
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // Results are deserialized into NotesGetModel only to read each document's
                        // id.
                        val value = task.result.toObjects(NotesGetModel::class.java)
                        Log.d("TAG_test", "qDeleteNoteByGiD: ${value.size}")
                        value.forEach {
                            // Each delete is started without waiting and without checking its
                            // result, so one failure does not stop the others.
                            historyCollection.document(it.id).delete()
                        }
                    }
                }

        } catch (e: Exception) {

        }

    }

    override suspend fun qInsertReminder(reminderTable: ReminderTable) {
        try {
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return
            val historyMap = reminderTable.toMap()
            val historyCollection =
                firestore.collection("PlantUserData").document(docID).collection("Reminder")
            // Keyed by reminderTable.id; set replaces any reminder already stored under that id.
            historyCollection.document(reminderTable.id).set(historyMap).await()
        } catch (e: Exception) {

        }

    }

    override suspend fun qUpdateReminder(
        id: String, isSetReminderTitle: String,
        reminderTime: LocalDateTime,
        isSetValueReminder: String
    ) {
        try {
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return
            val batch = firestore.batch()
            val historyCollection =
                firestore.collection("PlantUserData").document(docID).collection("Reminder")
                    .document(id)

            // All three fields are written in one atomic batch. The time is stored as a Firestore
            // timestamp converted from the LocalDateTime by localDateToTimeStamp.
            batch.update(historyCollection, "ReminderTime", localDateToTimeStamp(reminderTime))
            batch.update(historyCollection, "isSetReminderTitle", isSetReminderTitle)
            batch.update(
                historyCollection, "isSetValueReminder", isSetValueReminder
            )

            batch.commit().await()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override suspend fun qDeleteReminder(id: String) {
        try {

            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return
            val historyCollection =
                firestore.collection("PlantUserData").document(docID).collection("Reminder")
            // Deleting an id that does not exist still succeeds.
            historyCollection.document(id).delete().await()
        } catch (e: Exception) {

        }

    }

    override suspend fun qDeleteConversationChat(roomID: List<String>) {
        try {
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return
            val historyCollection =
                firestore.collection("PlantUserData").document(docID).collection("ChatRooms")
            // Deletes are only started and not awaited, so the method returns before Firestore
            // confirms them. An empty list does nothing.
            roomID.forEach {
                historyCollection.document(it).delete()
            }
        } catch (e: Exception) {

        }

    }

    override suspend fun insertFolderTable(folderTable: FolderTable) {
        val folderMap = folderTable.toMap()

        try {
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return
            // The folder document id is folder_ID, which renameFolder and deleteFolder later use
            // to find it.
            firestore.collection("PlantUserData").document(docID).collection("MyFolder")
                .document(folderTable.folder_ID).set(folderMap).await()
        } catch (e: Exception) {

        }


    }

    override suspend fun getMapData(): List<MapResponseModel> {
        return try {
            // Reads the whole MapPlant collection, not only the current user's entries, and maps
            // each document to MapResponseModel.
            firestore.collection("MapPlant").get().await().toObjects(MapResponseModel::class.java)
        } catch (e: Exception) {
            // A failed read returns an empty list, so callers cannot tell an error from a
            // collection with no entries.
            listOf()
        }

    }

    override suspend fun insertMap(mapResponseModel: MapResponseModel) {
        try {
            // The map is built field by field, with each key the same as the model property it
            // comes from, so the stored document matches the shape that getMapData reads back with
            // toObjects.
            val map = mapOf(
                "plant_title" to mapResponseModel.plant_title, "date_scan" to mapResponseModel
                    .date_scan, "date_toMap" to mapResponseModel.date_toMap, "history_id" to
                        mapResponseModel.history_id, "id" to mapResponseModel.id, "is_map_add" to
                        mapResponseModel.is_map_add, "latitude_map" to
                        mapResponseModel.latitude_map, "longitude_map" to
                        mapResponseModel.longitude_map, "plant_imageurl" to
                        mapResponseModel.plant_imageurl, "plant_infojson" to
                        mapResponseModel.plant_infojson, "plant_name" to
                        mapResponseModel.plant_name, "plant_scientific_name" to
                        mapResponseModel.plant_scientific_name, "user_id" to
                        mapResponseModel.user_id
            )
            // Keyed by mapResponseModel.id; set overwrites any existing entry with that id.
            firestore.collection("MapPlant").document(mapResponseModel.id).set(map).await()
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    override suspend fun removeFromMapdb(id: String) {
        try {
            // The delete is not awaited, so the method returns before the entry is removed.
            firestore.collection("MapPlant").document(id).delete()
        } catch (e: Exception) {

        }

    }

    override suspend fun isInsertMapToHistory(plantId: String, isAddMap: Boolean) {
        try {
            // plantId is used directly as the MapPlant document id. This update is also not
            // awaited, and it fails if that document does not exist.
            firestore.collection("MapPlant").document(plantId).update("is_map_add", isAddMap)
        } catch (e: Exception) {

        }

    }

    override suspend fun insertChatRoomTable(chatRoomTable: ChatRoomTable) {
        try {
            // Sets up a new room document. Questions and data start empty, and id and roomId both
            // hold roomID. sub_cat_name holds the display name that renameRoomName later changes,
            // and isConversion is always true.
            val conversionMap: Map<String, Any> = mapOf(
                "Questions" to emptyList<Any>(), "data" to emptyMap<String, Any>(), "dateCreated"
                        to
                        chatRoomTable.dateCreated.toTimestamp(), "dateLastOpen" to
                        chatRoomTable.dateLastOpen.toTimestamp(), "eventName" to "", "id" to
                        chatRoomTable.roomID, "isConversion" to true, "parentId" to "", "prompt" to
                        "", "roomId" to chatRoomTable.roomID, "sub_cat_name" to
                        chatRoomTable.roomName
            )
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return
            // set without merge replaces any room already stored under this roomID, including its
            // data map of messages; the write is not awaited.
            firestore.collection("PlantUserData").document(docID)
                .collection("ChatRooms").document(chatRoomTable.roomID).set(conversionMap)
        } catch (e: Exception) {
            Log.e("TAG_test", "insertChatRoomTable: " + e.message)
        }

    }

    override suspend fun insertChatTable(chatTable: ChatTable, totalToken: Int) {
        try {
            // Each message is nested under data, keyed by its own id. For example, chat id "c1"
            // becomes data.c1 with created_at, prompt, response, total_token and fixed "normal"
            // type and status values.
            val dataMap = mapOf(
                chatTable.id to mapOf(
                    "created_at" to chatTable.date.toTimestamp(),
                    "prompt" to chatTable.questionWas,
                    "response" to chatTable.value,
                    "responseType" to "normal",
                    "status" to "normal",
                    "total_token" to totalToken,
                    "urls" to emptyList<Any>()
                )
            )

            val documentMap = mapOf<String, Any>(
                "data" to dataMap
            )


            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return
            // SetOptions.merge merges the nested map into the room, so messages already under data
            // keep their entries and only this chat id is added or overwritten. If the room
            // document does not exist yet, this call creates it.
            firestore.collection("PlantUserData").document(docID)
                .collection("ChatRooms").document(chatTable.roomID).set(
                    documentMap, SetOptions.merge()
                )

        } catch (e: Exception) {
            Log.e("TAG_test", "insertChatTable: " + e.message)
        }


    }

    override suspend fun updateLastOpenDate(dateLastOpen: LocalDateTime, roomID: String) {
        try {
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return
            firestore.collection("PlantUserData").document(docID)
                .collection("ChatRooms").document(roomID)
                .update("dateLastOpen", dateLastOpen.toTimestamp())

        } catch (e: Exception) {
            Log.e("TAG_test", "insertChatTable: " + e.message)
        }

    }

    override suspend fun renameRoomName(newName: String, roomID: String) {
        try {
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return
            firestore.collection("PlantUserData").document(docID)
                .collection("ChatRooms").document(roomID)
                .update("sub_cat_name", newName)

        } catch (e: Exception) {
            Log.e("TAG_test", "insertChatTable: " + e.message)
        }

    }

    override suspend fun removeChat(chatID: String, roomID: String) {
        try {
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return

            firestore.collection("PlantUserData").document(docID).collection("ChatRooms")
                .document(roomID)
                .update(
                    FieldPath.of("data", chatID), FieldValue.delete()
                )

        } catch (e: Exception) {

        }
    }

    override suspend fun restartConversation(roomID: String) {
        try {
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return

            firestore.collection("PlantUserData").document(docID).collection("ChatRooms")
                .document(roomID)
                .update(
                    "data", FieldValue.delete()
                )

        } catch (e: Exception) {

        }

    }

    override suspend fun deleteConversation(roomID: String) {
        try {
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return
            // Removes the room document itself, unlike restartConversation, which keeps the room
            // and clears its messages.
            firestore.collection("PlantUserData").document(docID).collection("ChatRooms")
                .document(roomID).delete()

        } catch (e: Exception) {

        }
    }

    override suspend fun clearHistory() {
        try {
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return
            // Fetches every room once, then deletes them one at a time.
            val snapshot = firestore.collection("PlantUserData").document(docID)
                .collection("ChatRooms").get().await()
            snapshot.documents.forEach {
                // Each delete is awaited before the next starts. A failure jumps to the catch
                // block, so rooms later in the list are left in place and the rooms already
                // deleted stay deleted.
                firestore.collection("PlantUserData").document(docID).collection("ChatRooms")
                    .document(it.id).delete().await()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override suspend fun deleteFolder(folderID: String) {
        try {
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return
            // Deletes only the folder document. Garden entries filed under it are removed
            // separately by deleteGardenByFolder, which matches on the folder_ID field and so
            // works whether this delete has run or not.
            firestore.collection("PlantUserData").document(docID)
                .collection("MyFolder").document(folderID).delete()

        } catch (e: Exception) {

        }

    }

    override suspend fun deleteGardenByFolder(folderID: String) {
        try {
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return

            // Finds garden documents whose folder_ID field equals folderID. As in
            // qDeleteNoteByGiD, the query and the deletes run in a listener after this method
            // returns, and nothing is awaited.
            firestore.collection("PlantUserData").document(docID)
                .collection("MyGarden").whereEqualTo("folder_ID", folderID).get()
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val docList = task.result.documents
                        docList.forEach {
                            firestore.collection("PlantUserData").document(docID)
                                .collection("MyGarden").document(it.id).delete()
                        }
                    }

                }

        } catch (e: Exception) {

        }

    }

    override suspend fun renameFolder(folderTable: FolderTable) {
        try {

            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return

            // The vararg update writes folder_Emoji and folder_Name in a single request, so the
            // two fields change together; a missing folder document makes the update fail.
            firestore.collection("PlantUserData").
            document(docID).collection("MyFolder")
                .document(folderTable.folder_ID).update(
                    "folder_Emoji", folderTable.folder_Emoji, "folder_Name",
                    folderTable.folder_Name,
                )
        } catch (e: Exception) {

        }

    }

    override suspend fun saveScanCount() {
        try {
            val user = getCurrentUser() ?: return
            val docID = user.uid ?: return

            firestore.collection("PlantUserData")
                .document(docID).set(mapOf("UserScanCount" to FieldValue.increment(1L)), SetOptions.merge())
        }catch (e:Exception){

        }
    }
}
