/*
 * Groups treatment advice into biological, chemical and prevention lists of strings.
 */
package com.rennerel.plantid.response.plantHealth

data class Treatment(
    val biological: List<String>,
    val chemical: List<String>,
    val prevention: List<String>
)
