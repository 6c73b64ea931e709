package com.rennerel.plantid.repository

import com.rennerel.plantid.database.dao.BlogDao
import javax.inject.Inject

/**
 * Saved blogs; every member is the Room query of BlogDao.
 */
class BlogRepository @Inject constructor(blogDao: BlogDao) : BlogDao by blogDao
