package com.rennerel.plantid.dataclass

//Localize
data class SubTitleLocalData(
    val eng: String = ""
)
