/*
 * Posts the typed comment once a Firebase Installations token arrives. It reserves a Firestore
 * document id, sends text, sender profile, post ids, a shared creation/edit timestamp and the
 * token through CommunityViewModel.sendComment, then fills the supplied CommunitySubCommentPost
 * with the same values. That object is merged into the matching post in commonPostList,
 * communityPostState is reassigned so the screen redraws, and ClearCommentAfterScroll empties the
 * field. communityUserProfile must be non-null, since it is read with !!.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.input.TextFieldValue
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.installations.InstallationTokenResult
import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.dataclass.community.CommunitySubCommentPost
import com.rennerel.plantid.utils.NODE_COMMUNITY_COMMENTS
import com.rennerel.plantid.viewmodel.CommunityViewModel
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implementing Function1 lets an instance be called like a function with the token result;
 * communityViewModel and cmComment are separate parameters, and both are passed on to sendComment.
 */
class SendCommentOnToken(private val userId: String?, private val communityViewModel: CommunityViewModel, private val cmComment: CommunityViewModel, private val communitySubCommentPost: CommunitySubCommentPost, private val scope: CoroutineScope, private val commentState: MutableState<TextFieldValue>, private val communityPostState: MutableState<CommunityPost>, private val focusManager: FocusManager, private val listState: LazyListState) : Function1<InstallationTokenResult, Unit> {

    override fun invoke(result: InstallationTokenResult) {
        val token = result.token
            // With no userId nothing happens: no comment is sent and the field keeps its text.
            if (userId != null) {
                val date = Date()
                val timestamp = Timestamp(date)
                // The comment id is a Firestore-generated document id under NODE_COMMUNITY_COMMENTS.
                val docId = FirebaseFirestore.getInstance().collection(NODE_COMMUNITY_COMMENTS)
                    .document(communityPostState.value.post_id).collection(NODE_COMMUNITY_COMMENTS).document().id


                communityViewModel.sendComment(
                    docId,
                    userId,
                    communityViewModel.communityUserProfile.value!!.user_name,
                    commentState.value.text.trim(),
                    communityViewModel.communityUserProfile.value!!.user_profile_image_url,
                    communityPostState.value.post_id,
                    communityViewModel,
                    timestamp,
                    timestamp,
                    token,
                    cmComment,
                    communityPostState.value.post_userId
                )

                // This writes into the object passed to the constructor rather than into a copy,
                // so the list entry below is that same instance; the text is trimmed exactly as it
                // was for sendComment.
                val communitySubCommentPost = communitySubCommentPost.also {
                    it.sc_id = docId
                    it.sc_edit_datetime = timestamp
                    it.sc_creation_datetime = timestamp
                    it.sc_sender_profileUrl =
                        communityViewModel.communityUserProfile.value!!.user_profile_image_url
                    it.sc_sender_uid = userId
                    it.sc_sender_username = communityViewModel.communityUserProfile.value!!.user_name
                    it.sc_text = commentState.value.text.trim()
                    it.user_fcm_token = token
                    it.is_follow = false
                    it.sc_postid = communityPostState.value.post_id
                    it.sc_about = ""
                }

                // Local lists change only when the post is in commonPostList; otherwise the
                // comment is still sent, but the shown post and the field stay unchanged.
                val check = communityViewModel.commonPostList.any {
                    it.post_id == communityPostState.value.post_id
                }
                if (check) {
                    val index = communityViewModel.commonPostList.indexOfFirst {
                        it.post_id == communityPostState.value.post_id
                    }
                    val commentExists = communityViewModel.commonPostList[index].subcomment.any {
                        it.sc_id == communitySubCommentPost.sc_id
                    }
                    // An entry with the same sc_id is replaced in place; otherwise the comment is
                    // appended to the end of subcomment.
                    if (commentExists) {
                        val commentIndex = communityViewModel.commonPostList[index].subcomment.indexOfFirst {
                            communitySubCommentPost.sc_id == it.sc_id
                        }
                        communityViewModel.commonPostList[index].subcomment[commentIndex] =
                            communitySubCommentPost
                    } else {
                        communityViewModel.commonPostList[index].subcomment.add(
                            communitySubCommentPost)
                    }
                    // Reset first so the state change is observed even for the same post
                    communityPostState.value = CommunityPost()
                    communityPostState.value = communityViewModel.commonPostList[index]

                    // Clearing runs in a coroutine because the scroll animation suspends; the
                    // field is emptied only after the list has scrolled.
                    scope.launch {
                        ClearCommentAfterScroll(focusManager, listState, commentState).execute()
                    }
                }
            }
        }
}
