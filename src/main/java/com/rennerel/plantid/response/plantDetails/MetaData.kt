/*
 * Every field defaults to an empty string; latitude and longitude are typed Any, so callers must
 * check their runtime type.
 */
package com.rennerel.plantid.response.plantDetails

data class MetaData(
    val date: String ="",
    val datetime: String ="",
    val latitude: Any ="",
    val longitude: Any =""
)
