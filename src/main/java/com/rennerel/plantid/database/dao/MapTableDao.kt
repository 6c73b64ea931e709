package com.rennerel.plantid.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.rennerel.plantid.database.model.MapTable
import kotlinx.coroutines.flow.Flow

/**
 * Plants the user put on the plant map; id is the history id of the plant.
 */
@Dao
interface MapTableDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertIntoMap(mapTable: MapTable)

    @Query("DELETE FROM MapTable WHERE id = :id")
    suspend fun removeFromMap(id: String)

    @Query("DELETE FROM MapTable")
    suspend fun clearMap()

    @Query("SELECT * FROM MapTable ORDER BY date_toMap DESC")
    fun readAllMap(): Flow<List<MapTable>>
}
