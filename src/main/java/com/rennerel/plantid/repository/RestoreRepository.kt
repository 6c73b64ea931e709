/*
 * Reads one user's saved data back from Firestore for a restore: the user's document in
 * PlantUserData and six subcollections under it, each through its own suspend call. Each call
 * awaits the Firestore task and returns Resource.Success with the snapshot, or Resource.Failure
 * holding any thrown Exception, so callers branch on a result instead of catching exceptions.
 */
package com.rennerel.plantid.repository

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import com.rennerel.plantid.data.source.RestoreInterface
import com.rennerel.plantid.utils.Resource
import javax.inject.Inject
import kotlinx.coroutines.tasks.await

class RestoreRepository @Inject constructor(private val firestore: FirebaseFirestore): RestoreInterface {

    /**
     * A missing document for userId still comes back as Success, with a snapshot whose exists() is
     * false.
     */
    override suspend fun getUserData(userId: String): Resource<DocumentSnapshot>  = try{
        Resource.Success(firestore.collection("PlantUserData").document(userId).get().await())
    }catch (e:Exception){
        Resource.Failure(e)
    }

    /**
     * Reads the whole History subcollection in one query; an empty subcollection gives an empty
     * snapshot, not a Failure.
     */
    override suspend fun restoreHistory(userId: String): Resource<QuerySnapshot> = try{
        Resource.Success(firestore.collection("PlantUserData").document(userId).collection("History").get().await())
    }catch (e:Exception){
        Resource.Failure(e)
    }

    override suspend fun restoreMyGarden(userId: String): Resource<QuerySnapshot> = try{
        Resource.Success(firestore.collection("PlantUserData").document(userId).collection("MyGarden").get().await())
    }catch (e:Exception){
        Resource.Failure(e)
    }

    override suspend fun restoreReminder(userId: String): Resource<QuerySnapshot> = try{
        Resource.Success(firestore.collection("PlantUserData").document(userId).collection("Reminder").get().await())
    }catch (e:Exception){
        Resource.Failure(e)
    }

    override suspend fun restoreNotes(userId: String): Resource<QuerySnapshot> = try{
        Resource.Success(firestore.collection("PlantUserData").document(userId).collection("Notes").get().await())
    }catch (e:Exception){
        Resource.Failure(e)
    }

    override suspend fun restoreAIChat(userId: String): Resource<QuerySnapshot> = try{
        // The chat data sits under ChatRooms, so this collection name differs from the method
        // name.
        Resource.Success(firestore.collection("PlantUserData").document(userId).collection("ChatRooms").get().await())
    }catch (e:Exception){
        Resource.Failure(e)
    }

    override suspend fun restoreMyFolder(userId: String): Resource<QuerySnapshot> = try{
        Resource.Success(firestore.collection("PlantUserData").document(userId).collection("MyFolder").get().await())
    }catch (e:Exception){
        Resource.Failure(e)
    }

}
