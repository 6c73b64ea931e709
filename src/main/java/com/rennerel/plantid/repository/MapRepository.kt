package com.rennerel.plantid.repository

import com.rennerel.plantid.database.dao.MapTableDao
import javax.inject.Inject

/**
 * The user's own map pins; every member is the Room query of MapTableDao.
 */
class MapRepository @Inject constructor(mapTableDao: MapTableDao) : MapTableDao by mapTableDao
