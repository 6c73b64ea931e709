package com.rennerel.plantid.dataclass.community

import com.google.firebase.Timestamp
import com.google.firebase.firestore.PropertyName
import java.util.Date

/**
 * A post document of CommunityData/CommunityData/Post. Firestore writes the comment and report
 * lists under "Subcomment" and "ReportReason"; @PropertyName reads them into subcomment and reportReason.
 */
data class CommunityPost(
    var post_id: String = "",
    var post_userId: String = "",
    var post_userName: String = "",
    var post_userImage_url: String = "",
    var post_text: String = "",
    var post_type: String = "",
    var post_image_url: String = "",
    var post_hashtag: MutableList<String> = ArrayList(),
    var post_creation_date: Timestamp = Timestamp(Date()),
    var lastInterActionDate: Timestamp = Timestamp(Date()),
    var enagagementScore: Long = 0,
    var like_counter: MutableList<String> = ArrayList(),
    @get:PropertyName("Subcomment") @set:PropertyName("Subcomment")
    var subcomment: ArrayList<CommunitySubCommentPost> = ArrayList(),
    var group_id: String = "",
    var reportCount: Int = 0,
    @get:PropertyName("ReportReason") @set:PropertyName("ReportReason")
    var reportReason: ArrayList<CommunityReportPost> = ArrayList()
)
