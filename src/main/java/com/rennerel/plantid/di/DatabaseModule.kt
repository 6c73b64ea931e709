/*
 * Gives Hilt, at application scope, one Room database file named plant_database, eight DAOs taken
 * from it, the application Context for plain Context requests, and one DataStorePreferenceHelper.
 * Every DAO provider calls into the same PlantDataBase, so all DAOs work on one database instance
 * and share its change tracking.
 */
package com.rennerel.plantid.di

import android.content.Context
import androidx.room.Room
import com.rennerel.plantid.database.PlantDataBase
import com.rennerel.plantid.database.dao.AIChatDao
import com.rennerel.plantid.database.dao.BlogDao
import com.rennerel.plantid.database.dao.FolderTableDao
import com.rennerel.plantid.database.dao.HistoryTableDao
import com.rennerel.plantid.database.dao.MapTableDao
import com.rennerel.plantid.database.dao.MyGardenTableDao
import com.rennerel.plantid.database.dao.NotesTableDao
import com.rennerel.plantid.database.dao.ReminderTableDao
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Local storage for the whole app: one Room database with its DAOs, the DataStore helper, and the
 * application Context that view-models take unqualified.
 */
@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    @Provides
    @Singleton
    fun providePlantDataBase(@ApplicationContext context: Context): PlantDataBase =
        Room.databaseBuilder(context, PlantDataBase::class.java, "plant_database").build()

    /**
     * Unscoped, so Hilt calls this on each injection, but the DAO comes from the singleton
     * database each time.
     */
    @Provides
    fun provideHistoryTableDao(db: PlantDataBase): HistoryTableDao = db.historyTableDao()

    @Provides
    fun provideBlogDao(db: PlantDataBase): BlogDao = db.blogDao()

    @Provides
    fun provideMyGardenTableDao(db: PlantDataBase): MyGardenTableDao = db.myGardenTableDao()

    @Provides
    fun provideNotesTableDao(db: PlantDataBase): NotesTableDao = db.notesTableDao()

    @Provides
    fun provideReminderTableDao(db: PlantDataBase): ReminderTableDao = db.reminderTableDao()

    @Provides
    fun provideAIChatDao(db: PlantDataBase): AIChatDao = db.aiChatDao()

    @Provides
    fun provideMapTableDao(db: PlantDataBase): MapTableDao = db.mapTableDao()

    @Provides
    fun provideFolderTableDao(db: PlantDataBase): FolderTableDao = db.folderTableDao()

    /**
     * Lets classes ask for a plain Context and still get the application Context, never an
     * Activity, so holding it does not keep a screen alive.
     */
    @Provides
    fun provideContext(@ApplicationContext context: Context): Context = context

    /**
     * One helper for the whole app, built from the application Context.
     */
    @Provides
    @Singleton
    fun provideDataStorePreferenceHelper(@ApplicationContext context: Context): DataStorePreferenceHelper =
        DataStorePreferenceHelper(context)
}
