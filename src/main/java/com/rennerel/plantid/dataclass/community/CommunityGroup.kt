package com.rennerel.plantid.dataclass.community

/**
 * A group membership of a user (element of "groups"); status "pending" or "success".
 */
data class CommunityGroup(
    var group_id: String = "",
    var group_request_status: String = ""
)
