package com.rennerel.plantid.repository

import com.rennerel.plantid.database.dao.HistoryTableDao
import javax.inject.Inject

/**
 * Local identification history; every member is the Room query of HistoryTableDao.
 */
class HistoryRepository @Inject constructor(historyTableDao: HistoryTableDao) : HistoryTableDao by historyTableDao
