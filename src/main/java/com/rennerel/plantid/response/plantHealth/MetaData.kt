/*
 * Holds date and datetime strings plus coordinates typed Any, needing runtime type checks.
 */
package com.rennerel.plantid.response.plantHealth

data class MetaData(
    val date: String,
    val datetime: String,
    val latitude: Any,
    val longitude: Any
)
