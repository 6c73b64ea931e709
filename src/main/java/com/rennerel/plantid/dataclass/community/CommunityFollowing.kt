/*
 * One entry of a profile's following list; the defaults give Firestore the no-argument constructor
 * it needs.
 */
package com.rennerel.plantid.dataclass.community

import com.google.firebase.Timestamp
import java.util.Date

data class CommunityFollowing(
    var following_datetime: Timestamp = Timestamp(Date()),
    var following_userImage_url: String = "",
    var following_userName: String = "",
    var following_userid: String = ""
)
