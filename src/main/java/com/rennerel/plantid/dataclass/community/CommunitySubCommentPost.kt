package com.rennerel.plantid.dataclass.community

import com.google.firebase.Timestamp
import java.util.Date

/**
 * One comment, stored as an element of a post's "Subcomment" array.
 */
data class CommunitySubCommentPost(
    var sc_id: String = "",
    var sc_text: String = "",
    var sc_sender_uid: String = "",
    var sc_sender_username: String = "",
    var sc_sender_profileUrl: String = "",
    var sc_creation_datetime: Timestamp = Timestamp(Date()),
    var sc_edit_datetime: Timestamp = Timestamp(Date()),
    var user_fcm_token: String = "",
    var sc_postid: String = "",
    var sc_about: String = "",
    var is_follow: Boolean = false
)
