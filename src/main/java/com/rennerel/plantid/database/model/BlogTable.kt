/*
 * Immutable value record holding only a blog identifier string.
 */
package com.rennerel.plantid.database.model

data class BlogTable(
    val blogId: String
)
