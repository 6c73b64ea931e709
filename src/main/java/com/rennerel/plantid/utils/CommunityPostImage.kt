/*
 * Draws a post's media in the community feed and turns a tap on it into a full-screen preview.
 * CommunityPostImage shows the image only for single-image posts, and its tap runs
 * PostPreviewClick, which rewrites the preview list, resets the page index and raises the dialog
 * flag. The list, index and flag belong to the caller and are changed in place, so the caller's
 * state already holds the new preview when the flag turns true.
 */
package com.rennerel.plantid.utils

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.rennerel.plantid.R
import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.dataclass.community.CommunityPostPreview

/**
 * Callable as a composable with no arguments, so it can stand in for a content lambda; it keeps
 * the post and the preview state to pass on to the tap handler.
 */
class CommunityPostImage(
    private val communityPost: CommunityPost,
    private val previewItemList: ArrayList<CommunityPostPreview>,
    private val previewItemIndex: MutableIntState,
    private val postPreviewDialog: MutableState<Boolean>
): @Composable ()-> Unit {
    @Composable
    override fun invoke() {
        // Only single-image posts show an image here
        if ( communityPost.post_type.lowercase().trim() == "s_image") {
            // The type check ignores case and surrounding spaces, so " S_Image " also matches; any
            // other type draws nothing. The image fades in over 1000 ms, shows a placeholder
            // drawable while it loads and is cropped to fill its bounds.
            Image(
                painter = rememberAsyncImagePainter(
                    model = ImageRequest.Builder(LocalContext.current).data(communityPost.post_image_url)
                        .placeholder(R.drawable.empty_img).crossfade(true).crossfade(1000).build(),
                    contentScale = ContentScale.Crop
                ),
                contentDescription = "postImageView",
                modifier = Modifier.clickNoAnim(
                    onClick = PostPreviewClick(
                        previewItemList,
                        communityPost,
                        previewItemIndex,
                        postPreviewDialog)
                ),
                contentScale = ContentScale.Crop
            )
        }
    }
}

/** The media of a post in the feed card: the single image, which opens full screen when tapped. */
@Composable
fun CommunityPostPreviewContent(
    communityPost: CommunityPost,
    postPreviewList: ArrayList<CommunityPostPreview>,
    currentPostPreviewPage: MutableIntState,
    isPostFullScreenShow: MutableState<Boolean>
) = CommunityPostImage(communityPost, postPreviewList, currentPostPreviewPage, isPostFullScreenShow)()

/** Fills the preview list with the post's image, starting at it, and opens the full-screen preview. */
class PostPreviewClick(
    private val previewItemList: ArrayList<CommunityPostPreview>,
    private val communityPost: CommunityPost,
    private val previewItemIndex: MutableIntState,
    private val postPreviewDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Cleared first so the list holds only this post's image and drops entries left from a
        // previously opened post.
        previewItemList.clear()
        previewItemList.add(CommunityPostPreview(communityPost.post_image_url))
        // Index 0 points at the single entry that was just added.
        previewItemIndex.intValue = 0
        // Set last, after the list and index are ready, so the dialog opens on this post's image.
        postPreviewDialog.value = true
    }
}
