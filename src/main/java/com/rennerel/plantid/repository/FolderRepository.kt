package com.rennerel.plantid.repository

import com.rennerel.plantid.database.dao.FolderTableDao
import javax.inject.Inject

/**
 * Local garden folders; every member is the Room query of FolderTableDao.
 */
class FolderRepository @Inject constructor(folderTableDao: FolderTableDao) : FolderTableDao by folderTableDao
