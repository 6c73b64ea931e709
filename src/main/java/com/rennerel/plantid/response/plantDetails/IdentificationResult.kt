package com.rennerel.plantid.response.plantDetails

/**
 * Holds the is-it-a-plant verdict; binary is false until an answer says otherwise.
 */
data class IdentificationResult(
    val is_plant: IsPlant = IsPlant()
)

data class IsPlant(
    val binary: Boolean = false
)
