package com.rennerel.plantid.dataclass.community

import com.google.firebase.Timestamp
import java.util.Date

/**
 * A document of CommunityUserInfo/{uid}/Notification.
 */
data class CommunityNotification(
    var notification_id: String = "",
    var notification_type: String = "",
    var notification_creation_datetime: Timestamp = Timestamp(Date()),
    var sender_id: String = "",
    var sender_name: String = "",
    var sender_imageURL: String = "",
    var post_id: String = "",
    var comment_id: String = "",
    var group_id: String = "",
    var group_name: String = "",
    var is_read: Boolean = false
)
