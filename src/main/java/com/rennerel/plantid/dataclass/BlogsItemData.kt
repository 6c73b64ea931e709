/*
 * Holds one blog entry with its views, priority, type and localized title and subtitle.
 */
package com.rennerel.plantid.dataclass

/**
 * Every field has a default, so an instance can be built with no arguments and filled afterwards.
 */
data class BlogsItemData(
    var ID:String="",
    var Views:Int=0,
    var data: DataMapData=DataMapData(),
    var priority:Int=0,
    var subTitle:String="",
    var subTitleLocal: SubTitleLocalData = SubTitleLocalData(),
    var title:String="",
    var titleLocal: SubTitleLocalData=SubTitleLocalData(),
    var type:String=""
)
