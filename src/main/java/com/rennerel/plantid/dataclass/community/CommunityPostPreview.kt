package com.rennerel.plantid.dataclass.community

/**
 * An image shown in the full-screen post preview.
 */
data class CommunityPostPreview(
    var url: String = ""
)
