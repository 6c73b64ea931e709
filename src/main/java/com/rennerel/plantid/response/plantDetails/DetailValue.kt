package com.rennerel.plantid.response.plantDetails

/**
 * One entry of a plant's edible parts or propagation methods, e.g. "fruit" or "cuttings".
 */
data class DetailValue(
    val value: String
)
