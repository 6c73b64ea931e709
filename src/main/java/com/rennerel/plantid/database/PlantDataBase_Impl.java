/*
 * Sets up and checks the app's local SQLite store through Room, version 3, with nine tables and
 * eight lazily built DAO objects. createOpenHelper wires a RoomOpenHelper delegate that creates,
 * drops, opens and validates the schema, then hands the callback to the configured SQLite helper
 * factory. The table names in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables must stay in step, since each lists the same nine
 * tables by hand. The DAO getters share this database instance as the object every DAO is built on
 * and as the lock that keeps each DAO single per instance.
 */
package com.rennerel.plantid.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.rennerel.plantid.database.dao.AIChatDao;
import com.rennerel.plantid.database.dao.AIChatDao_Impl;
import com.rennerel.plantid.database.dao.BlogDao;
import com.rennerel.plantid.database.dao.BlogDao_Impl;
import com.rennerel.plantid.database.dao.FolderTableDao;
import com.rennerel.plantid.database.dao.FolderTableDao_Impl;
import com.rennerel.plantid.database.dao.HistoryTableDao;
import com.rennerel.plantid.database.dao.HistoryTableDao_Impl;
import com.rennerel.plantid.database.dao.MapTableDao;
import com.rennerel.plantid.database.dao.MapTableDao_Impl;
import com.rennerel.plantid.database.dao.MyGardenTableDao;
import com.rennerel.plantid.database.dao.MyGardenTableDao_Impl;
import com.rennerel.plantid.database.dao.NotesTableDao;
import com.rennerel.plantid.database.dao.NotesTableDao_Impl;
import com.rennerel.plantid.database.dao.ReminderTableDao;
import com.rennerel.plantid.database.dao.ReminderTableDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database built by Room's builder; callers reach the tables only through the eight DAO
 * getters, and the base class supplies the transaction, open-helper and main-thread checks used
 * below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PlantDataBase_Impl extends PlantDataBase {
  // Each DAO field starts null and is filled at most once by its getter; volatile makes the
  // reference written inside the synchronized block visible to threads that read it on the
  // unsynchronized fast path.
  private volatile HistoryTableDao _historyTableDao;

  private volatile BlogDao _blogDao;

  private volatile MyGardenTableDao _myGardenTableDao;

  private volatile NotesTableDao _notesTableDao;

  private volatile ReminderTableDao _reminderTableDao;

  private volatile AIChatDao _aIChatDao;

  private volatile MapTableDao _mapTableDao;

  private volatile FolderTableDao _folderTableDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 3 is the schema version Room compares with the file on disk; the two strings passed
    // after the delegate are the identity hashes RoomOpenHelper checks against the stored value in
    // room_master_table, so changing any table below without raising this version makes opening an
    // existing file fail the integrity check.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs only for a new or destructively reset file; every column is NOT NULL and every
        // table has one TEXT primary key, and each name and type here must match the TableInfo
        // expectations in onValidateSchema exactly, or validation rejects the schema this method
        // just created.
        db.execSQL("CREATE TABLE IF NOT EXISTS `HistoryTable` (`id` TEXT NOT NULL, `jsonStrin` TEXT NOT NULL, `DateAdd` TEXT NOT NULL, `isMyGarden` INTEGER NOT NULL, `isHealthString` TEXT NOT NULL, `EditableName` TEXT NOT NULL, `SaveDefualtName` TEXT NOT NULL, `Plant_Title` TEXT NOT NULL, `Scientific_name` TEXT NOT NULL, `thumbnailURL` TEXT NOT NULL, `date_toMap` TEXT NOT NULL, `is_map_add` INTEGER NOT NULL, `latitude_map` TEXT NOT NULL, `longitude_map` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `BlogTable` (`blogId` TEXT NOT NULL, PRIMARY KEY(`blogId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `MyGardenTable` (`id` TEXT NOT NULL, `HistoryId` TEXT NOT NULL, `SeeAlternativeID` TEXT NOT NULL, `SeeAlternativeCustomID` TEXT NOT NULL, `jsonStr` TEXT NOT NULL, `DateAdd` TEXT NOT NULL, `isMyGarden` INTEGER NOT NULL, `isSetReminder` INTEGER NOT NULL, `isSetReminderTitle` TEXT NOT NULL, `isSetValueReminder` TEXT NOT NULL, `EditableName` TEXT NOT NULL, `SaveDefualtName` TEXT NOT NULL, `Plant_Title` TEXT NOT NULL, `Scientific_name` TEXT NOT NULL, `isHealthString` TEXT NOT NULL, `thumbnailURL` TEXT NOT NULL, `created_at` TEXT NOT NULL, `folder_ID` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `NotesTable` (`id` TEXT NOT NULL, `notes_String` TEXT NOT NULL, `DateAdd` TEXT NOT NULL, `myGarden_id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ReminderTable` (`id` TEXT NOT NULL, `MyGardenid` TEXT NOT NULL, `jsonString` TEXT NOT NULL, `ReminderTime` TEXT NOT NULL, `isMyGarden` INTEGER NOT NULL, `isSetReminderTitle` TEXT NOT NULL, `isSetValueReminder` TEXT NOT NULL, `EditableName` TEXT NOT NULL, `SaveDefualtName` TEXT NOT NULL, `Plant_Title` TEXT NOT NULL, `Scientific_name` TEXT NOT NULL, `thumbnailURL` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ChatTable` (`id` TEXT NOT NULL, `roomID` TEXT NOT NULL, `sender` TEXT NOT NULL, `value` TEXT NOT NULL, `questionWas` TEXT NOT NULL, `date` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ChatRoomTable` (`roomID` TEXT NOT NULL, `roomName` TEXT NOT NULL, `isSelected` INTEGER NOT NULL, `dateCreated` TEXT NOT NULL, `dateLastOpen` TEXT NOT NULL, PRIMARY KEY(`roomID`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `MapTable` (`id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `plant_name` TEXT NOT NULL, `plant_imageurl` TEXT NOT NULL, `history_id` TEXT NOT NULL, `is_map_add` INTEGER NOT NULL, `latitude_map` TEXT NOT NULL, `longitude_map` TEXT NOT NULL, `plant_scientific_name` TEXT NOT NULL, `plant_infojson` TEXT NOT NULL, `date_scan` TEXT NOT NULL, `Plant_title` TEXT NOT NULL, `date_toMap` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `FolderTable` (`folder_ID` TEXT NOT NULL, `folder_Emoji` TEXT NOT NULL, `folder_Name` TEXT NOT NULL, PRIMARY KEY(`folder_ID`))");
        // Room's bookkeeping table is created beside the app tables and is not dropped in
        // dropAllTables, so the INSERT OR REPLACE below overwrites its single fixed-id row instead
        // of adding a second one after a reset.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here must equal the first hash string passed to RoomOpenHelper below;
        // on later opens the stored value is read back and compared with it.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ee707949b9d61a986701f4b6148b8d32')");
      }

      // Used by RoomOpenHelper for destructive migration: when no migration path exists and a
      // destructive fallback is allowed, all app tables are dropped here and then rebuilt through
      // createAllTables, losing their rows.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `HistoryTable`");
        db.execSQL("DROP TABLE IF EXISTS `BlogTable`");
        db.execSQL("DROP TABLE IF EXISTS `MyGardenTable`");
        db.execSQL("DROP TABLE IF EXISTS `NotesTable`");
        db.execSQL("DROP TABLE IF EXISTS `ReminderTable`");
        db.execSQL("DROP TABLE IF EXISTS `ChatTable`");
        db.execSQL("DROP TABLE IF EXISTS `ChatRoomTable`");
        db.execSQL("DROP TABLE IF EXISTS `MapTable`");
        db.execSQL("DROP TABLE IF EXISTS `FolderTable`");
        // Registered database callbacks are told after the drops so they can react to the data
        // loss; mCallbacks stays null when none were added to the builder, hence the guard.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Called after createAllTables has built the tables on a new file, so callbacks see the
      // complete empty schema; the tables themselves are not created here.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Publishing the open handle to mDatabase and starting the invalidation tracker come before
      // user callbacks run, so anything a callback does through this database already has both in
      // place.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Before migrations run, Room's FTS content-sync triggers are removed so that migration SQL
      // can change tables without firing them; no FTS table is declared here, as the empty
      // shadow-table map below shows.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Map capacity matches the column count, 14 here. Each Column gives name, affinity,
        // not-null flag, primary-key position (1 for the sole key, 0 for others), default value
        // (none) and origin. For example, if an older file lacked longitude_map, TableInfo.read
        // would report 13 columns, equals would fail, and the message would print both shapes.
        final HashMap<String, TableInfo.Column> _columnsHistoryTable = new HashMap<String, TableInfo.Column>(14);
        _columnsHistoryTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryTable.put("jsonStrin", new TableInfo.Column("jsonStrin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryTable.put("DateAdd", new TableInfo.Column("DateAdd", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryTable.put("isMyGarden", new TableInfo.Column("isMyGarden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryTable.put("isHealthString", new TableInfo.Column("isHealthString", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryTable.put("EditableName", new TableInfo.Column("EditableName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryTable.put("SaveDefualtName", new TableInfo.Column("SaveDefualtName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryTable.put("Plant_Title", new TableInfo.Column("Plant_Title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryTable.put("Scientific_name", new TableInfo.Column("Scientific_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryTable.put("thumbnailURL", new TableInfo.Column("thumbnailURL", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryTable.put("date_toMap", new TableInfo.Column("date_toMap", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryTable.put("is_map_add", new TableInfo.Column("is_map_add", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryTable.put("latitude_map", new TableInfo.Column("latitude_map", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryTable.put("longitude_map", new TableInfo.Column("longitude_map", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign-key and index sets are part of the comparison, so adding an index or
        // foreign key to the file without declaring it here also fails validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistoryTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistoryTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistoryTable = new TableInfo("HistoryTable", _columnsHistoryTable, _foreignKeysHistoryTable, _indicesHistoryTable);
        final TableInfo _existingHistoryTable = TableInfo.read(db, "HistoryTable");
        if (!_infoHistoryTable.equals(_existingHistoryTable)) {
          // The message names the table and its model class, then prints the expected and found
          // shapes one after the other, giving a maintainer both sides of the mismatch to compare.
          return new RoomOpenHelper.ValidationResult(false, "HistoryTable(com.rennerel.plantid.database.model.HistoryTable).\n"
                  + " Expected:\n" + _infoHistoryTable + "\n"
                  + " Found:\n" + _existingHistoryTable);
        }
        // BlogTable holds only its primary key column, so its expected shape is a single not-null
        // TEXT key.
        final HashMap<String, TableInfo.Column> _columnsBlogTable = new HashMap<String, TableInfo.Column>(1);
        _columnsBlogTable.put("blogId", new TableInfo.Column("blogId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlogTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBlogTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBlogTable = new TableInfo("BlogTable", _columnsBlogTable, _foreignKeysBlogTable, _indicesBlogTable);
        final TableInfo _existingBlogTable = TableInfo.read(db, "BlogTable");
        if (!_infoBlogTable.equals(_existingBlogTable)) {
          return new RoomOpenHelper.ValidationResult(false, "BlogTable(com.rennerel.plantid.database.model.BlogTable).\n"
                  + " Expected:\n" + _infoBlogTable + "\n"
                  + " Found:\n" + _existingBlogTable);
        }
        // MyGardenTable has the widest shape, 18 columns; folder_ID is a plain TEXT column with no
        // declared foreign key, so a folder link is not enforced by SQLite.
        final HashMap<String, TableInfo.Column> _columnsMyGardenTable = new HashMap<String, TableInfo.Column>(18);
        _columnsMyGardenTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyGardenTable.put("HistoryId", new TableInfo.Column("HistoryId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyGardenTable.put("SeeAlternativeID", new TableInfo.Column("SeeAlternativeID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyGardenTable.put("SeeAlternativeCustomID", new TableInfo.Column("SeeAlternativeCustomID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyGardenTable.put("jsonStr", new TableInfo.Column("jsonStr", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyGardenTable.put("DateAdd", new TableInfo.Column("DateAdd", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyGardenTable.put("isMyGarden", new TableInfo.Column("isMyGarden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyGardenTable.put("isSetReminder", new TableInfo.Column("isSetReminder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyGardenTable.put("isSetReminderTitle", new TableInfo.Column("isSetReminderTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyGardenTable.put("isSetValueReminder", new TableInfo.Column("isSetValueReminder", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyGardenTable.put("EditableName", new TableInfo.Column("EditableName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyGardenTable.put("SaveDefualtName", new TableInfo.Column("SaveDefualtName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyGardenTable.put("Plant_Title", new TableInfo.Column("Plant_Title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyGardenTable.put("Scientific_name", new TableInfo.Column("Scientific_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyGardenTable.put("isHealthString", new TableInfo.Column("isHealthString", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyGardenTable.put("thumbnailURL", new TableInfo.Column("thumbnailURL", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyGardenTable.put("created_at", new TableInfo.Column("created_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyGardenTable.put("folder_ID", new TableInfo.Column("folder_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyGardenTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyGardenTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMyGardenTable = new TableInfo("MyGardenTable", _columnsMyGardenTable, _foreignKeysMyGardenTable, _indicesMyGardenTable);
        final TableInfo _existingMyGardenTable = TableInfo.read(db, "MyGardenTable");
        if (!_infoMyGardenTable.equals(_existingMyGardenTable)) {
          return new RoomOpenHelper.ValidationResult(false, "MyGardenTable(com.rennerel.plantid.database.model.MyGardenTable).\n"
                  + " Expected:\n" + _infoMyGardenTable + "\n"
                  + " Found:\n" + _existingMyGardenTable);
        }
        // NotesTable rows carry myGarden_id as ordinary text, so no foreign key ties a note to a
        // MyGardenTable row and deleting a garden entry leaves its notes in place.
        final HashMap<String, TableInfo.Column> _columnsNotesTable = new HashMap<String, TableInfo.Column>(4);
        _columnsNotesTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotesTable.put("notes_String", new TableInfo.Column("notes_String", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotesTable.put("DateAdd", new TableInfo.Column("DateAdd", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotesTable.put("myGarden_id", new TableInfo.Column("myGarden_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotesTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotesTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotesTable = new TableInfo("NotesTable", _columnsNotesTable, _foreignKeysNotesTable, _indicesNotesTable);
        final TableInfo _existingNotesTable = TableInfo.read(db, "NotesTable");
        if (!_infoNotesTable.equals(_existingNotesTable)) {
          return new RoomOpenHelper.ValidationResult(false, "NotesTable(com.rennerel.plantid.database.model.NotesTable).\n"
                  + " Expected:\n" + _infoNotesTable + "\n"
                  + " Found:\n" + _existingNotesTable);
        }
        // ReminderTable expects 12 columns; MyGardenid is plain text without a foreign-key or
        // index entry in the sets below.
        final HashMap<String, TableInfo.Column> _columnsReminderTable = new HashMap<String, TableInfo.Column>(12);
        _columnsReminderTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderTable.put("MyGardenid", new TableInfo.Column("MyGardenid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderTable.put("jsonString", new TableInfo.Column("jsonString", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderTable.put("ReminderTime", new TableInfo.Column("ReminderTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderTable.put("isMyGarden", new TableInfo.Column("isMyGarden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderTable.put("isSetReminderTitle", new TableInfo.Column("isSetReminderTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderTable.put("isSetValueReminder", new TableInfo.Column("isSetValueReminder", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderTable.put("EditableName", new TableInfo.Column("EditableName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderTable.put("SaveDefualtName", new TableInfo.Column("SaveDefualtName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderTable.put("Plant_Title", new TableInfo.Column("Plant_Title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderTable.put("Scientific_name", new TableInfo.Column("Scientific_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderTable.put("thumbnailURL", new TableInfo.Column("thumbnailURL", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReminderTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReminderTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReminderTable = new TableInfo("ReminderTable", _columnsReminderTable, _foreignKeysReminderTable, _indicesReminderTable);
        final TableInfo _existingReminderTable = TableInfo.read(db, "ReminderTable");
        if (!_infoReminderTable.equals(_existingReminderTable)) {
          return new RoomOpenHelper.ValidationResult(false, "ReminderTable(com.rennerel.plantid.database.model.ReminderTable).\n"
                  + " Expected:\n" + _infoReminderTable + "\n"
                  + " Found:\n" + _existingReminderTable);
        }
        // ChatTable refers to rooms only through its roomID text column; the empty foreign-key set
        // means nothing links it to ChatRoomTable in the schema.
        final HashMap<String, TableInfo.Column> _columnsChatTable = new HashMap<String, TableInfo.Column>(6);
        _columnsChatTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatTable.put("roomID", new TableInfo.Column("roomID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatTable.put("sender", new TableInfo.Column("sender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatTable.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatTable.put("questionWas", new TableInfo.Column("questionWas", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatTable.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatTable = new TableInfo("ChatTable", _columnsChatTable, _foreignKeysChatTable, _indicesChatTable);
        final TableInfo _existingChatTable = TableInfo.read(db, "ChatTable");
        if (!_infoChatTable.equals(_existingChatTable)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatTable(com.rennerel.plantid.database.model.ChatTable).\n"
                  + " Expected:\n" + _infoChatTable + "\n"
                  + " Found:\n" + _existingChatTable);
        }
        // ChatRoomTable is keyed by roomID; isSelected is stored as INTEGER like the other flag
        // columns.
        final HashMap<String, TableInfo.Column> _columnsChatRoomTable = new HashMap<String, TableInfo.Column>(5);
        _columnsChatRoomTable.put("roomID", new TableInfo.Column("roomID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomTable.put("roomName", new TableInfo.Column("roomName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomTable.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomTable.put("dateCreated", new TableInfo.Column("dateCreated", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomTable.put("dateLastOpen", new TableInfo.Column("dateLastOpen", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatRoomTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatRoomTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatRoomTable = new TableInfo("ChatRoomTable", _columnsChatRoomTable, _foreignKeysChatRoomTable, _indicesChatRoomTable);
        final TableInfo _existingChatRoomTable = TableInfo.read(db, "ChatRoomTable");
        if (!_infoChatRoomTable.equals(_existingChatRoomTable)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatRoomTable(com.rennerel.plantid.database.model.ChatRoomTable).\n"
                  + " Expected:\n" + _infoChatRoomTable + "\n"
                  + " Found:\n" + _existingChatRoomTable);
        }
        // MapTable spells its title column Plant_title with a lower-case t, unlike Plant_Title in
        // other tables; validation matches names exactly, so this spelling must stay the same here
        // and in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsMapTable = new HashMap<String, TableInfo.Column>(13);
        _columnsMapTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapTable.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapTable.put("plant_name", new TableInfo.Column("plant_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapTable.put("plant_imageurl", new TableInfo.Column("plant_imageurl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapTable.put("history_id", new TableInfo.Column("history_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapTable.put("is_map_add", new TableInfo.Column("is_map_add", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapTable.put("latitude_map", new TableInfo.Column("latitude_map", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapTable.put("longitude_map", new TableInfo.Column("longitude_map", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapTable.put("plant_scientific_name", new TableInfo.Column("plant_scientific_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapTable.put("plant_infojson", new TableInfo.Column("plant_infojson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapTable.put("date_scan", new TableInfo.Column("date_scan", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapTable.put("Plant_title", new TableInfo.Column("Plant_title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapTable.put("date_toMap", new TableInfo.Column("date_toMap", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMapTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMapTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMapTable = new TableInfo("MapTable", _columnsMapTable, _foreignKeysMapTable, _indicesMapTable);
        final TableInfo _existingMapTable = TableInfo.read(db, "MapTable");
        if (!_infoMapTable.equals(_existingMapTable)) {
          return new RoomOpenHelper.ValidationResult(false, "MapTable(com.rennerel.plantid.database.model.MapTable).\n"
                  + " Expected:\n" + _infoMapTable + "\n"
                  + " Found:\n" + _existingMapTable);
        }
        // FolderTable is the last table checked; reaching the success return below means all nine
        // shapes matched.
        final HashMap<String, TableInfo.Column> _columnsFolderTable = new HashMap<String, TableInfo.Column>(3);
        _columnsFolderTable.put("folder_ID", new TableInfo.Column("folder_ID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolderTable.put("folder_Emoji", new TableInfo.Column("folder_Emoji", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolderTable.put("folder_Name", new TableInfo.Column("folder_Name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFolderTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFolderTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFolderTable = new TableInfo("FolderTable", _columnsFolderTable, _foreignKeysFolderTable, _indicesFolderTable);
        final TableInfo _existingFolderTable = TableInfo.read(db, "FolderTable");
        if (!_infoFolderTable.equals(_existingFolderTable)) {
          return new RoomOpenHelper.ValidationResult(false, "FolderTable(com.rennerel.plantid.database.model.FolderTable).\n"
                  + " Expected:\n" + _infoFolderTable + "\n"
                  + " Found:\n" + _existingFolderTable);
        }
        // Returned only when no earlier check exited, so every table in the file matches its
        // expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Empty because nothing removed in onPreMigrate needs restoring for this schema.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }
    }, "ee707949b9d61a986701f4b6148b8d32", "7d45cfda443ff7c17fdf26a8100e6d17");
    // The SQLite helper is configured with the context, the file name from the builder and the
    // Room callback; under the framework helper a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Tells the invalidation tracker which tables to watch, so observable queries re-run after
  // writes to any of the nine listed names; a table left off this list would never notify its
  // observers.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no FTS shadow tables or database views are declared.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "HistoryTable","BlogTable","MyGardenTable","NotesTable","ReminderTable","ChatTable","ChatRoomTable","MapTable","FolderTable");
  }

  // Deletes every row of all nine tables in one transaction, then compacts the file; the schema
  // and room_master_table stay as they are.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries,
    // because the deletes and VACUUM can block for a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Wrapping the deletes in one transaction makes them all-or-nothing: if, say, the fourth
      // DELETE throws, setTransactionSuccessful is skipped, endTransaction rolls back, and all
      // nine tables keep their rows while the exception propagates after the finally block.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `HistoryTable`");
      _db.execSQL("DELETE FROM `BlogTable`");
      _db.execSQL("DELETE FROM `MyGardenTable`");
      _db.execSQL("DELETE FROM `NotesTable`");
      _db.execSQL("DELETE FROM `ReminderTable`");
      _db.execSQL("DELETE FROM `ChatTable`");
      _db.execSQL("DELETE FROM `ChatRoomTable`");
      _db.execSQL("DELETE FROM `MapTable`");
      _db.execSQL("DELETE FROM `FolderTable`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even after a failure, so the transaction is always closed before the cleanup steps.
      super.endTransaction();
      // A full WAL checkpoint copies pending write-ahead log pages into the main file first, so
      // VACUUM works on the current data; the cursor is closed at once as only the side effect is
      // wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when the caller had opened an
      // outer transaction that is still active after endTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation reports, letting Room
  // check at build time that every required converter was supplied to the builder.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(HistoryTableDao.class, HistoryTableDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BlogDao.class, BlogDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MyGardenTableDao.class, MyGardenTableDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NotesTableDao.class, NotesTableDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReminderTableDao.class, ReminderTableDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AIChatDao.class, AIChatDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MapTableDao.class, MapTableDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FolderTableDao.class, FolderTableDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns a new empty set, so the builder needs no auto-migration spec classes for this
  // database.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns a new empty list, so version changes rely only on migrations added through the builder
  // or on the destructive fallback.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Double-checked lazy creation: the unsynchronized read serves the common case, and the second
  // check inside the lock stops two threads that both saw null from building two instances; the
  // second thread to enter finds the field set and returns the same object.
  @Override
  public HistoryTableDao historyTableDao() {
    if (_historyTableDao != null) {
      return _historyTableDao;
    } else {
      synchronized(this) {
        if(_historyTableDao == null) {
          _historyTableDao = new HistoryTableDao_Impl(this);
        }
        return _historyTableDao;
      }
    }
  }

  // Same locking pattern as historyTableDao; every DAO getter locks on this database object, so
  // only one DAO is built at a time across all getters.
  @Override
  public BlogDao blogDao() {
    if (_blogDao != null) {
      return _blogDao;
    } else {
      synchronized(this) {
        if(_blogDao == null) {
          _blogDao = new BlogDao_Impl(this);
        }
        return _blogDao;
      }
    }
  }

  // Same single-instance creation as the other getters; the implementation receives this database
  // so its queries use this instance's open helper and invalidation tracker.
  @Override
  public MyGardenTableDao myGardenTableDao() {
    if (_myGardenTableDao != null) {
      return _myGardenTableDao;
    } else {
      synchronized(this) {
        if(_myGardenTableDao == null) {
          _myGardenTableDao = new MyGardenTableDao_Impl(this);
        }
        return _myGardenTableDao;
      }
    }
  }

  // Same lazy, locked creation; returns one shared NotesTableDao for the life of this database
  // object.
  @Override
  public NotesTableDao notesTableDao() {
    if (_notesTableDao != null) {
      return _notesTableDao;
    } else {
      synchronized(this) {
        if(_notesTableDao == null) {
          _notesTableDao = new NotesTableDao_Impl(this);
        }
        return _notesTableDao;
      }
    }
  }

  // Same lazy, locked creation; each call after the first returns the cached ReminderTableDao
  // without taking the lock.
  @Override
  public ReminderTableDao reminderTableDao() {
    if (_reminderTableDao != null) {
      return _reminderTableDao;
    } else {
      synchronized(this) {
        if(_reminderTableDao == null) {
          _reminderTableDao = new ReminderTableDao_Impl(this);
        }
        return _reminderTableDao;
      }
    }
  }

  @Override
  public AIChatDao aiChatDao() {
    if (_aIChatDao != null) {
      return _aIChatDao;
    } else {
      synchronized(this) {
        if(_aIChatDao == null) {
          _aIChatDao = new AIChatDao_Impl(this);
        }
        return _aIChatDao;
      }
    }
  }

  // Same lazy, locked creation; the cached MapTableDao is shared by all callers of this database
  // object.
  @Override
  public MapTableDao mapTableDao() {
    if (_mapTableDao != null) {
      return _mapTableDao;
    } else {
      synchronized(this) {
        if(_mapTableDao == null) {
          _mapTableDao = new MapTableDao_Impl(this);
        }
        return _mapTableDao;
      }
    }
  }

  // Last DAO getter, same pattern: once set, the field is never reset, so every caller shares one
  // FolderTableDao.
  @Override
  public FolderTableDao folderTableDao() {
    if (_folderTableDao != null) {
      return _folderTableDao;
    } else {
      synchronized(this) {
        if(_folderTableDao == null) {
          _folderTableDao = new FolderTableDao_Impl(this);
        }
        return _folderTableDao;
      }
    }
  }
}
