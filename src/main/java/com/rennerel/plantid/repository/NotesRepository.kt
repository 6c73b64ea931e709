package com.rennerel.plantid.repository

import com.rennerel.plantid.database.dao.NotesTableDao
import javax.inject.Inject

/**
 * Local notes of garden plants; every member is the Room query of NotesTableDao.
 */
class NotesRepository @Inject constructor(notesTableDao: NotesTableDao) : NotesTableDao by notesTableDao
