/*
 * Handles sending text from the community comment field. It first checks connectivity, then that a
 * community user is available, then that the trimmed text is not blank. It then upserts the shown
 * post into the view model's commonPostList. In edit mode it rebuilds the sub-comment in place,
 * persists the post's whole subcomment list through editComment, refreshes the shown post and
 * resets the edit fields. In new-comment mode it only requests an installations token and passes
 * the still-empty sub-comment and UI state to SendCommentOnToken.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.input.TextFieldValue

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.installations.FirebaseInstallations
import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.dataclass.community.CommunitySubCommentPost
import com.rennerel.plantid.utils.isConnected
import com.rennerel.plantid.viewmodel.CommunityViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.util.Date

/**
 * Saves the typed text as a sub-comment on the current post. A non-empty postCommentId edits that
 * comment; otherwise a new comment is sent with the comment notification (SendCommentOnToken).
 * When offline, nothing happens at all.
 */
fun submitCommunityComment(
    context: Context,
    communityViewModel: CommunityViewModel,
    commentState: MutableState<TextFieldValue>,
    communityPostState: MutableState<CommunityPost>,
    scope: CoroutineScope,
    focusManager: FocusManager,
    cmCommentViewModel: CommunityViewModel,
    listState: LazyListState,
    dialogProfileState: MutableState<Boolean>
) {
    val mAuth = FirebaseAuth.getInstance()
    // Null when nobody is signed in. The edit branch then does nothing, while the new-comment
    // branch passes the null on.
    val currentUserId = mAuth.currentUser?.uid
    if (context.isConnected()) {
        // communityUserAvailable is checked before the text, so a missing community user opens the
        // profile dialog even for an empty field.
        if (communityViewModel.communityUserAvailable.value) {
        if (commentState.value.text.trim().isNotEmpty()) {
            // Upserting by post_id makes sure the lookup at the edit step finds this post. For
            // example, a post opened from elsewhere and not yet in the list is appended here.
            val postIndex = communityViewModel.commonPostList.indexOfFirst { it.post_id == communityPostState.value.post_id }
            if (postIndex==-1){
                communityViewModel.commonPostList.add(communityPostState.value)
            }else{
                communityViewModel.commonPostList[postIndex] = communityPostState.value
            }
            val subComment = CommunitySubCommentPost()
            if (communityViewModel.postCommentId.value.isNotEmpty()) {
                if (currentUserId != null) {
                    // One timestamp is used both as the comment's edit time and as the edit time
                    // sent to editComment, so the two match.
                    val currentDate = Timestamp(Date())
                    subComment.sc_id = communityViewModel.postCommentId.value
                    subComment.sc_edit_datetime = currentDate
                    // Keeps the creation time stored when editing began, so an edit never moves
                    // the comment's original date.
                    subComment.sc_creation_datetime = communityViewModel.postCommentCreateDate.value
                    subComment.sc_sender_profileUrl =
                        communityViewModel.communityUserProfile.value.user_profile_image_url
                    subComment.sc_sender_uid = currentUserId
                    subComment.sc_sender_username =
                        communityViewModel.communityUserProfile.value.user_name
                    subComment.sc_text = commentState.value.text.trim()
                    // Carries over the token stored for the comment being edited instead of
                    // looking up a new one.
                    subComment.user_fcm_token = communityViewModel.postCommentFcmToken.value
                    subComment.is_follow = false
                    subComment.sc_postid = communityPostState.value.post_id
                    subComment.sc_about = ""
                    val index =
                        communityViewModel.commonPostList.indexOfFirst { it.post_id == communityPostState.value.post_id }
                    if (index != -1) {
                        val commentIndex =
                            communityViewModel.commonPostList[index].subcomment.indexOfFirst { it.sc_id == subComment.sc_id }
                        // An edited id that is no longer in the list is appended rather than
                        // dropped.
                        if (commentIndex == -1) {
                            communityViewModel.commonPostList[index].subcomment.add(subComment)
                        } else {
                            communityViewModel.commonPostList[index].subcomment[commentIndex] =
                                subComment
                        }
                        // Sends the full subcomment list of the post, not just the edited entry.
                        communityViewModel.editComment(
                            communityPostState.value.post_id,
                            communityViewModel.commonPostList[index].subcomment,
                            currentDate
                        )
                        // Assigning a blank post first guarantees a state change, even when the
                        // list entry equals the current value after the upsert above.
                        communityPostState.value = CommunityPost()
                        communityPostState.value = communityViewModel.commonPostList[index]
                        // Focus is cleared, then the field is emptied. After one second focus is
                        // cleared again, in case the field regained it meanwhile.
                        scope.launch{
                            focusManager.clearFocus()
                            commentState.value = TextFieldValue("")
                            delay(1000)
                            focusManager.clearFocus()
                        }
                        // Clearing postCommentId returns the next submit to new-comment mode.
                        communityViewModel.postCommentText.value = ""
                        communityViewModel.postCommentId.value = ""
                        communityViewModel.postCommentFcmToken.value = ""
                        // The create date is reset to the current time until another edit sets it.
                        communityViewModel.postCommentCreateDate.value = Timestamp(Date())
                    }
                }
            } else {
                // Getting FirebaseInstallations token
                val id = FirebaseInstallations.getInstance().getToken(true)
                // The comment is only built and sent in this success callback (SendCommentOnToken).
                // If the token request fails, nothing is posted and no message is shown.
                id.addOnSuccessListener(OnSuccessListener(SendCommentOnToken(currentUserId, communityViewModel, cmCommentViewModel,
                    subComment, scope, commentState, communityPostState, focusManager, listState)))
            }
        } else {
            // Also reached for whitespace-only input such as "   ", which trims to empty.
            Toast.makeText(context, "Please Add Comment", Toast.LENGTH_LONG).show()
        }
    }else{
    // Shown when communityUserAvailable is false; no comment is saved in that case.
    dialogProfileState.value = true
    }
    }
}
