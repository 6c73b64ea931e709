/*
 * One entry of a profile's followers list; the defaults give Firestore the no-argument constructor
 * it needs.
 */
package com.rennerel.plantid.dataclass.community

import com.google.firebase.Timestamp
import java.util.Date

data class CommunityFollowers(
    var followers_datetime: Timestamp = Timestamp(Date()),
    var followers_userImage_url: String = "",
    var followers_userName: String = "",
    var followers_userid: String = ""
)
