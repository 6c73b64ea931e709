/*
 * Declares the saved-blog operations on BlogTable: a replacing insert, a delete by blogId, and a
 * Flow of every saved row. BlogDao_Impl carries them out.
 */
package com.rennerel.plantid.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.rennerel.plantid.database.model.BlogTable
import kotlinx.coroutines.flow.Flow

/**
 * Ids of the blogs the user saved.
 */
@Dao
interface BlogDao {

    /**
     * With REPLACE, saving an id that is already stored overwrites that row instead of failing or
     * adding a duplicate.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveBlog(blogTable: BlogTable)

    @Query("DELETE FROM BlogTable WHERE blogId = :blogId")
    suspend fun removeBlog(blogId: String)

    @Query("SELECT * FROM BlogTable")
    fun readAllBlog(): Flow<List<BlogTable>>
}
