package com.rennerel.plantid.repository

import com.rennerel.plantid.database.dao.ReminderTableDao
import javax.inject.Inject

/**
 * Local reminders; every member is the Room query of ReminderTableDao.
 */
class ReminderRepository @Inject constructor(reminderTableDao: ReminderTableDao) : ReminderTableDao by reminderTableDao
