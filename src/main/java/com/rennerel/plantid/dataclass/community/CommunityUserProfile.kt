package com.rennerel.plantid.dataclass.community

/**
 * A user document of CommunityData/CommunityData/CommunityUserInfo.
 */
data class CommunityUserProfile(
    var user_name: String = "",
    var user_about: String = "",
    var user_profile_image_url: String = "",
    var following: MutableList<CommunityFollowing> = ArrayList(),
    var followers: MutableList<CommunityFollowers> = ArrayList(),
    var blocked: MutableList<CommunityBlocked> = ArrayList(),
    var blockedBy: MutableList<CommunityBlockedBy> = ArrayList(),
    var reported: MutableList<String> = ArrayList(),
    var favs: MutableList<String> = ArrayList(),
    var groups: MutableList<CommunityGroup> = ArrayList()
)
