package com.rennerel.plantid.dataclass.community

import com.google.firebase.Timestamp
import java.util.Date

/**
 * A user this user blocked (element of "blocked").
 */
data class CommunityBlocked(
    var block_datetime: Timestamp = Timestamp(Date()),
    var block_userName: String = "",
    var block_userid: String = ""
)

/**
 * A user who blocked this user (element of "blockedBy").
 */
data class CommunityBlockedBy(
    var blockBy_datetime: Timestamp = Timestamp(Date()),
    var blockBy_userName: String = "",
    var blockBy_userid: String = ""
)
