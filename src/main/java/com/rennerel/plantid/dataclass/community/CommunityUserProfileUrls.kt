package com.rennerel.plantid.dataclass.community

/**
 * Cached profile image url of one user.
 */
data class CommunityUserProfileUrls(
    var id: String = "",
    var profileUrl: String = ""
)
