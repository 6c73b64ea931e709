package com.rennerel.plantid.repository

import com.rennerel.plantid.database.dao.MyGardenTableDao
import javax.inject.Inject

/**
 * Local garden plants; every member is the Room query of MyGardenTableDao.
 */
class MyGardenRepository @Inject constructor(myGardenTableDao: MyGardenTableDao) : MyGardenTableDao by myGardenTableDao
