package com.rennerel.plantid.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import android.app.Activity
import android.util.Log
import android.util.Patterns
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.rennerel.plantid.R
import com.rennerel.plantid.dataclass.community.CommunityFollowing
import com.rennerel.plantid.dataclass.community.CommunitySubCommentPost
import com.rennerel.plantid.dialog.community.CommunityMessageDialog
import com.rennerel.plantid.dialog.community.CommunityUserPostMoreDialog
import com.rennerel.plantid.dialog.community.requestProfileDialog
import com.rennerel.plantid.dialog.community.profile.setProfileDialogs
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.ui.theme.C_3E3E3E
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_7E7E7E
import com.rennerel.plantid.viewmodel.CommunityViewModel
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shows one comment. The state below is created with remember and no keys. editComment,
 * deleteComment and followInComment run only after this code has changed the view model or the
 * local following list, and only while isConnected(context) is true.
 */
@SuppressLint("CoroutineCreationDuringComposition")
@Composable
fun CommunityCommentView(
    navController: NavHostController,
    communitySubCommentPost: CommunitySubCommentPost,
    activity: Activity,
    communityViewModel: CommunityViewModel,
    editComment: () -> Unit,
    deleteComment: () -> Unit,
    followInComment: () -> Unit,
    scope: CoroutineScope = rememberCoroutineScope()
) {
    val context = LocalContext.current
    val commentText = buildAnnotatedString {
        if (communitySubCommentPost.sc_text.isNotEmpty()) {
            communitySubCommentPost.sc_text.split(" ").forEach { text ->
                val trimmedText = text.trim()
                if (trimmedText.startsWith("https://") && Patterns.WEB_URL.matcher(trimmedText)
                        .find()
                ) {
                    pushStringAnnotation(tag = trimmedText, annotation = trimmedText)
                    withStyle(
                        style = SpanStyle(
                            color = C_5CB734,
                            fontFamily = Fonts.innerRegular
                        )
                    ) {
                        append("$trimmedText ")
                    }
                } else {
                    withStyle(
                        style = SpanStyle(
                            color = C_3E3E3E,
                            fontFamily = Fonts.innerRegular
                        )
                    ) {
                        append("$trimmedText ")
                    }
                }
            }
        } else {
            // Empty text gives an empty string, and the body Box further down is skipped for empty
            // text anyway.
            append("")
        }
    }
    // This is null when no user is signed in. The sender uid then never equals it, so the more
    // icon is hidden and the Follow test treats the sender as another user.
    val currentUserId = FirebaseAuth.getInstance().currentUser?.uid
    val communityDialogMessage = remember { mutableStateOf("") }
    val communityDialogBox = remember { mutableStateOf(false) }
    val seeMoreVisibilityState = remember { mutableStateOf(false) }
    val lineCount = remember { mutableIntStateOf(0) }
    // 5000 means "not yet measured". The first layout uses it as maxLines so the full line count
    // can be read, and onTextLayout records the count only while this value is 5000.
    val maxLineCount = remember { mutableIntStateOf(5000) }
    // The label also serves as the expand flag: see_more_ means the text is collapsed, and
    // see_less means it is expanded.
    val seeMoreLessText = remember { mutableStateOf(context.resources.getString(R.string.see_more_)) }
    val openUserMoreDialog = remember { mutableStateOf(false) }
    val setProfileDialog = remember { mutableStateOf(false) }
    val openRequiredDialog = remember { mutableStateOf(false) }
    // The gradient is transparent for the first 75% and this colour after that. It is white only
    // while collapsed, so the see more label fades out the text behind it. It is transparent while
    // expanded.
    val seeMoreColor: Color =
        if (seeMoreLessText.value == context.resources.getString(R.string.see_more_))
            Color.White else Color.Transparent
    val seeMoreVal = arrayOf(
        0.0f to Color.Transparent,
        0.75f to seeMoreColor,
        1f to seeMoreColor
    )
    // Each dialog below is drawn while its flag is true, and its dismiss callback clears only that
    // flag.
    if (communityDialogBox.value) {
        CommunityMessageDialog(
            dismiss = { communityDialogBox.value = false },
            communityViewModel,
            communityDialogMessage.value
        )
    }
    if (openUserMoreDialog.value) {
        // Edit and delete do nothing while offline.
        CommunityUserPostMoreDialog(
            dismiss = { openUserMoreDialog.value = false },
            edit = {
                if (isConnected(context)) {
                    // These view model fields pass the comment to whatever editComment opens: its
                    // text, id, the author's FCM token and its creation time.
                    communityViewModel.postCommentText.value = communitySubCommentPost.sc_text
                    communityViewModel.postCommentId.value = communitySubCommentPost.sc_id
                    communityViewModel.postCommentFcmToken.value = communitySubCommentPost.user_fcm_token
                    communityViewModel.postCommentCreateDate.value = communitySubCommentPost.sc_creation_datetime
                    editComment()
                }
            },
            delete = {
                if (isConnected(context)) {
                    // Delete needs only the comment id, set before deleteComment runs.
                    communityViewModel.postCommentId.value = communitySubCommentPost.sc_id
                    deleteComment()
                }
            }
        )
    }
    // Opened from the profile-required dialog's onClick. It casts the composition's LocalContext
    // to Activity instead of using the activity parameter.
    if (setProfileDialog.value) {
        setProfileDialogs(
            dismiss = { setProfileDialog.value = false },
            communityViewModel,
            context = context as Activity
        )
    }
    if (openRequiredDialog.value) {
        // Shown when Follow is tapped but communityUserAvailable is false. Its onClick raises the
        // profile setup dialog above.
        requestProfileDialog(
            setShowDialog = { openRequiredDialog.value = false },
            onClick = { setProfileDialog.value = true }
        )
    }
    // Tapping your own avatar or name does nothing. If the sender is in the current user's blocked
    // list, or has blocked the current user, a message dialog is shown instead of opening the
    // profile.
    val onUserClick = {
        if (FirebaseAuth.getInstance().currentUser?.uid != communitySubCommentPost.sc_sender_uid) {
            // The user's own blocked list is checked first, so if both sides have blocked each
            // other, the "you blocked" message wins.
            val blockedUserList =
                communityViewModel.communityUserProfile.value.blocked.find { it.block_userid == communitySubCommentPost.sc_sender_uid }
            if (null == blockedUserList) {
                val blockUserList =
                    communityViewModel.communityUserProfile.value.blockedBy.find { it.blockBy_userid == communitySubCommentPost.sc_sender_uid }
                if (null == blockUserList)
                    // Fills the {UserId} placeholder in the route with the sender's uid.
                    navController.navigate(
                        Screen.CommunityUserProfile.route.replace(
                            oldValue = "{UserId}",
                            newValue = communitySubCommentPost.sc_sender_uid
                        )
                    )
                else {
                    communityDialogMessage.value =
                        context.resources.getString(R.string.you_are_blocked_by_this_person)
                    communityDialogBox.value = true
                }
            } else {
                communityDialogMessage.value =
                    context.resources.getString(R.string.you_are_blocked_this_person)
                communityDialogBox.value = true
            }
        }
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 40.dp, top = 15.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // An empty profile URL falls back to a green circle with text.
            if (communitySubCommentPost.sc_sender_profileUrl.isNotEmpty()) {
                Log.d(
                    "CommunityUserProfileTAG",
                    "${communitySubCommentPost.sc_sender_username}: ${communitySubCommentPost.sc_sender_profileUrl}"
                )
                // The URL is trimmed before loading. The placeholder shows until the image loads,
                // then it crossfades in over 1000 ms.
                val request = ImageRequest.Builder(context)
                    .data(communitySubCommentPost.sc_sender_profileUrl.trim())
                    .placeholder(R.drawable.ic_user_s)
                    .crossfade(1000)
                    .build()
                Image(
                    painter = rememberAsyncImagePainter(model = request, contentScale = ContentScale.Crop),
                    contentDescription = "Comment User Image",
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .clickNoAnim(onMClick = onUserClick),
                    contentScale = ContentScale.Crop
                )
            } else {
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(C_5CB734)
                        .clickNoAnim(onMClick = { onUserClick.invoke() }),
                    contentAlignment = Alignment.Center
                ) {
                    // The text is whatever DateUtil.firstLater returns for the username.
                    Text(
                        text = DateUtil.firstLater(communitySubCommentPost.sc_sender_username),
                        modifier = Modifier.fillMaxWidth(),
                        Color.White,
                        fontSize = 20.sp,
                        fontFamily = Fonts.innerBold,
                        textAlign = TextAlign.Center
                    )
                }
            }
            // weight(1f) lets the name column take the leftover width, keeping the more icon at
            // the end.
            Column(modifier = Modifier.weight(1f).padding(start = 10.dp, top = 3.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = communitySubCommentPost.sc_sender_username,
                        modifier = Modifier.clickNoAnim(onMClick = onUserClick),
                        fontSize = 16.sp,
                        fontFamily = Fonts.innerMedium,
                        color = C_3E3E3E
                    )
                    // Follow shows only for other users who are not yet in the local following
                    // list.
                    if (currentUserId != communitySubCommentPost.sc_sender_uid && communityViewModel.communityUserProfile.value.following.none { it.following_userid == communitySubCommentPost.sc_sender_uid }) {
                        Text(
                            text = stringResource(R.string.follow),
                            modifier = Modifier
                                .padding(start = 10.dp)
                                .clickNoAnim(onMClick = {
                                    if (isConnected(context)) {
                                        // This casts the view model's value to Boolean. A false
                                        // value means the user has no community profile, so the
                                        // required-profile dialog opens instead of following.
                                        if (communityViewModel.communityUserAvailable.value as Boolean) {
                                            // The same timestamp goes to followUser and to the
                                            // local following entry, so both record the same
                                            // follow time.
                                            val timestamp = Timestamp(Date())
                                            communityViewModel.followUser(
                                                timestamp,
                                                communitySubCommentPost.sc_sender_username,
                                                communitySubCommentPost.sc_sender_uid,
                                                communityViewModel.communityUserProfile.value.user_name,
                                                communityViewModel
                                            )
                                            // Adding the entry locally makes the Follow test above
                                            // fail the next time it is evaluated, without waiting
                                            // for a new profile. The none check keeps the list
                                            // free of duplicates.
                                            if (communityViewModel.communityUserProfile.value.following.none { it.following_userid == communitySubCommentPost.sc_sender_uid }) {
                                                communityViewModel.communityUserProfile.value.following.add(
                                                    element = CommunityFollowing(
                                                        timestamp,
                                                        "",
                                                        communitySubCommentPost.sc_sender_username,
                                                        communitySubCommentPost.sc_sender_uid
                                                    )
                                                )
                                            }
                                            // Called only after followUser and the local list
                                            // update.
                                            followInComment()
                                        } else openRequiredDialog.value = true
                                    }
                                }),
                            fontSize = 13.sp,
                            fontFamily = Fonts.innerMedium,
                            color = C_5CB734
                        )
                    }
                }
                // The edit time is shown only when covertTimeToText returns non-null.
                covertTimeToText(activity,communitySubCommentPost.sc_edit_datetime)?.let {
                    Text(
                        text = it,
                        modifier = Modifier.padding(top = 2.dp), C_7E7E7E, fontSize = 10.sp, fontFamily = Fonts.innerMedium
                    )
                }
            }
            // Only the author gets the more icon, and through it edit and delete.
            if (currentUserId == communitySubCommentPost.sc_sender_uid) {
                Image(
                    painter = painterResource(R.drawable.ic_more_comment),
                    contentDescription = "Comment User Image",
                    modifier = Modifier
                        .clip(CircleShape)
                        .padding(start = 5.dp, top = 5.dp, end = 25.dp)
                        .clickNoAnim(onMClick = {
                            scope.launch {
                                // Runs in a coroutine, but it only sets the flag, so the menu
                                // opens on the next recomposition.
                                showUserMoreDialog(openUserMoreDialog)
                            }
                        })
                )
            }
        }
        // The body, link handling and see more toggle exist only for non-empty text.
        if (communitySubCommentPost.sc_text.isNotEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 90.dp, top = 5.dp, end = 24.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // When collapsed, maxLines is set to the measured count, for example 8, and the
                // label becomes see_less. When expanded, maxLines goes back to 5 and the label
                // becomes see_more_. lineCount is not measured again, because maxLineCount is no
                // longer 5000.
                val seeLessSeeMoreClick = {
                    val seeMoreText = if (seeMoreLessText.value == context.resources.getString(R.string.see_more_)
                    ) {
                        maxLineCount.value = lineCount.value
                        context.resources.getString(R.string.see_less)
                    } else {
                        maxLineCount.value = 5
                        context.resources.getString(R.string.see_more_)
                    }
                    seeMoreLessText.value = seeMoreText
                }
                Column {
                    ClickableText(
                        text = commentText,
                        style = TextStyle(
                            color = C_3E3E3E,
                            fontSize = 12.sp,
                            fontFamily = Fonts.innerRegular
                        ),
                        softWrap = true,
                        maxLines = maxLineCount.value,
                        onTextLayout = {
                            if (maxLineCount.value == 5000) {
                                lineCount.value = it.lineCount
                                if (lineCount.value > 5) {
                                    seeMoreVisibilityState.value = true
                                    maxLineCount.value = 5
                                }
                            }
                        },
                        onClick = { offset ->
                            if (isConnected(context)) {
                                var count = 0
                                for (word in commentText.toString().split(" ")) {
                                    count += (word.length)
                                    if (offset <= count) {
                                        scope.launch {
                                            openCommentWord(word, context)
                                        }
                                        return@ClickableText
                                    }
                                    // The extra 1 covers the space between words, so each word's
                                    // range starts just after the previous word.
                                    count += 1
                                }
                            }
                        }
                    )
                    // The see_less label sits under the expanded text in the Column, with a
                    // transparent gradient.
                    if (seeMoreVisibilityState.value && seeMoreLessText.value == context.resources.getString(
                            R.string.see_less
                        )
                    ) {
                        Text(
                            text = seeMoreLessText.value,
                            modifier = Modifier
                                .fillMaxWidth()
                                .align(Alignment.End)
                                .background(brush = Brush.linearGradient(colorStops = *seeMoreVal))
                                .clickNoAnim(onMClick = seeLessSeeMoreClick),
                            fontSize = 12.sp,
                            fontFamily = Fonts.innerBold,
                            color = C_5CB734,
                            textAlign = TextAlign.End
                        )
                    }
                }
                // The see more label overlays the bottom-right of the collapsed text inside the
                // Box, and its white gradient hides the lines under it.
                if (seeMoreVisibilityState.value && seeMoreLessText.value == context.resources.getString(
                        R.string.see_more_
                    )
                ) {
                    Text(
                        text = seeMoreLessText.value,
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomEnd)
                            .background(brush = Brush.linearGradient(colorStops = *seeMoreVal))
                            .clickNoAnim(onMClick = seeLessSeeMoreClick),
                        fontSize = 12.sp,
                        fontFamily = Fonts.innerBold,
                        color = C_5CB734,
                        textAlign = TextAlign.End
                    )
                }
            }
        }
    }
}

/** Opens the comment's more menu. */
private fun showUserMoreDialog(openUserMoreDialog: MutableState<Boolean>) {
    // The dialog is drawn when this flag is read in CommunityCommentView and is closed by its
    // dismiss callback.
    openUserMoreDialog.value = true
}

/**
 * Opens a tapped comment word in the browser when it is a link, by the same rule that styles it as
 * one (starts with https:// and is a web URL). Other words do nothing.
 */
private fun openCommentWord(word: String, context: Context) {
    // The word comes from the plain comment text, so it is trimmed again before the same link test
    // used for styling.
    val link = word.trim()
    if (link.startsWith("https://") && Patterns.WEB_URL.matcher(link).find()) {
        // Any exception thrown while starting the activity, such as when no app handles the link,
        // is caught and the tap has no effect.
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (e: Exception) {
        }
    }
}
