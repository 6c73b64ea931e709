package com.rennerel.plantid.dataclass.community

/**
 * One report reason of a post and how many times it was given.
 */
data class CommunityReportPost(
    var reason: String = "",
    var count: Int = 0
)
