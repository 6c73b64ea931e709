package com.rennerel.plantid.ui.screens

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.google.firebase.auth.FirebaseAuth
import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.utils.CommunityPostScreen
import com.rennerel.plantid.utils.GoBack
import com.rennerel.plantid.viewmodel.CommunityViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The post of the comment screen with its comments, drawn through CommunityPostScreen. The post
 * actions are the feed's, applied to this one post; deleting, reporting or blocking also leaves the
 * screen. model holds the post being viewed, communityViewModel the user's profile and lists.
 */
@Composable
fun CommunityCommentItem(
    navController: NavHostController,
    mContext: Context,
    communityViewModel: CommunityViewModel,
    commentPost: MutableState<CommunityPost>,
    coroutineScope: CoroutineScope,
    model: CommunityViewModel,
    showReqCommunityProfileDialog: MutableState<Boolean>,
    focusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?,
    comment: MutableState<TextFieldValue>
) {
    val post = commentPost.value
    // The feed's actions work on a list and an index; here the list holds just this post.
    val single = { mutableStateListOf(post) }
    // Shows the changed post and keeps it in commonPostList, from which the other screens update
    // their copies. An empty post is set first so the same object counts as a change.
    val refresh = {
        val index = communityViewModel.commonPostList.indexOfFirst { it.post_id == post.post_id }
        if (index == -1) communityViewModel.commonPostList.add(post) else communityViewModel.commonPostList[index] = post
        model.commentPost.value = post
        commentPost.value = CommunityPost()
        commentPost.value = post
    }
    CommunityPostScreen(
        navController, post, mContext as Activity, communityViewModel, "Comment",
        likeDislike = {
            FirebaseAuth.getInstance().currentUser?.uid?.let { uid ->
                // true when the like is being taken back, as in the feed.
                val isLike = post.like_counter.contains(uid)
                if (isLike) post.like_counter.remove(uid) else post.like_counter.add(uid)
                communityViewModel.likeDislike(uid, post.post_id, isLike, communityViewModel, post.post_userId)
                refresh()
            }
        },
        favourite = {
            if (communityViewModel.communityUserAvailable.value) {
                ToggleFavouriteAction(communityViewModel, single(), 0, commentPost)()
                refresh()
            } else {
                showReqCommunityProfileDialog.value = true
            }
        },
        delete = {
            DeletePostAction(communityViewModel, single(), 0)()
            communityViewModel.postListHome.removeIf(PostIdFilter(post.post_id))
            GoBack(navController)
        },
        editComment = {
            // The comment's text goes into the field; Send then stores it under its id.
            val text = communityViewModel.postCommentText.value
            comment.value = TextFieldValue(text, TextRange(text.length))
            coroutineScope.launch {
                focusRequester.requestFocus()
                keyboardController?.show()
            }
        },
        deleteComment = {
            post.subcomment.removeIf { it.sc_id == communityViewModel.postCommentId.value }
            communityViewModel.deleteComment(post.post_id, post.subcomment)
            communityViewModel.postCommentId.value = ""
            refresh()
        },
        follow = {
            FollowUserAction(communityViewModel, single(), 0, commentPost)()
            refresh()
        },
        unfollow = {
            UnfollowUserAction(communityViewModel, single(), 0, commentPost)()
            refresh()
        },
        report = {
            // The report outlives this screen, so it runs in the view model's scope.
            ReportPostAction(communityViewModel.viewModelScope, single(), 0, communityViewModel)()
            communityViewModel.postListHome.removeIf(PostIdFilter(post.post_id))
            GoBack(navController)
        },
        block = {
            BlockUserAction(communityViewModel, single(), 0)()
            GoBack(navController)
        },
        followInComment = { refresh() }
    )
}
