/*
 * Shows one community post with its comments and a field for sending a comment. CMComment holds
 * the open post, and communityViewModel holds the user's profile, the post lists and the toast
 * tags. The open post flows from CMComment.commentPost into a local state copy that
 * CommunityCommentItem reads and edits, while fresh results from resultCommentPost, the shared
 * post list and each send are written into CMComment.commentPost. On entry a one-time effect
 * leaves for blocked, deleted or reported posts, shows a two-second toast after a create or edit,
 * then refreshes the post. Four flag-driven dialogs sit above the layout, and CMComment's post is
 * cleared only when the screen leaves the back stack.
 */
package com.rennerel.plantid.ui.screens

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.rennerel.plantid.R
import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.dialog.community.CommunityMessageDialog
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.dialog.community.CommunityToastDialog
import com.rennerel.plantid.dialog.community.requestProfileDialog
import com.rennerel.plantid.ui.theme.C_3C3C3C
import com.rennerel.plantid.ui.theme.C_3E3E3E
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_A2A2A2
import com.rennerel.plantid.ui.theme.C_F4F3F4
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.GoBack
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.navBack
import com.rennerel.plantid.viewmodel.CommunityViewModel
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun CommunityCommentScreen(navController : NavHostController,CMComment: CommunityViewModel,
                           communityViewModel: CommunityViewModel
) {

    // The context is cast to Activity for the profile setup dialog, so this screen must be hosted
    // by an Activity context or opening that dialog fails with a ClassCastException.
    val mContext = LocalContext.current

    val communityMessage = remember { mutableStateOf("") }
    val showMessageDialog = remember { mutableStateOf(false) }
    if(showMessageDialog.value)
        // The dismiss callback clears the flag, so the dialog leaves on the next recomposition.
        CommunityMessageDialog({ showMessageDialog.value = false }, communityViewModel,
            communityMessage.value
        )

    val commentState = remember { mutableStateOf(TextFieldValue()) }
    var comment by commentState
    // remember reads CMComment.commentPost only on first composition, so later changes to the view
    // model's post do not reach this copy by themselves; the start effect and the send button copy
    // it over explicitly.
    val commentPostState = remember { mutableStateOf(CMComment.commentPost.value) }
    var commentPost by commentPostState


    val showCommunityProfileUpdate = remember {mutableStateOf(false)}
    if(showCommunityProfileUpdate.value)
        // Opened from the request dialog's button, giving the chain: send without a community
        // profile, then the request dialog, then this profile setup dialog.
        com.rennerel.plantid.dialog.community.profile.setProfileDialogs(
            dismiss = {showCommunityProfileUpdate.value = false},
            communityViewModel = communityViewModel, context = mContext as Activity
        )


    // Raised by the send button when communityUserAvailable is false, and shared with
    // CommunityCommentItem through the same state object.
    val showReqCommunityProfileDialog = remember{ mutableStateOf(false) }
    if(showReqCommunityProfileDialog.value)
        requestProfileDialog(
            setShowDialog = {showReqCommunityProfileDialog.value = false},
            onClick = {showCommunityProfileUpdate.value = true}
        )
    
    
    // The text and flag are filled by the start effect for the create and edit toasts.
    val communityToastMessageText = remember {  mutableStateOf("") }
    val showToastMessageDialog = remember { mutableStateOf(false) }
    if(showToastMessageDialog.value)
        CommunityToastDialog ({ showToastMessageDialog.value = false }, communityToastMessageText.value)


    val listState = rememberLazyListState()

    val focusManager = LocalFocusManager.current

    val coroutineScope = rememberCoroutineScope()

    // Attached to the comment field and also passed to the item, so code outside the field can
    // move focus into it.
    val focusRequester = remember { FocusRequester() }

    val keyboardController = LocalSoftwareKeyboardController.current

    // This runs on every recomposition, not in an effect. While a result with a non-empty post_id
    // is held, it overwrites CMComment.commentPost each time; a null result or one with an empty
    // post_id changes nothing.
    val commentPostResult = CMComment.resultCommentPost.collectAsState().value
    commentPostResult?.let { rs ->
        if(rs.post_id.isNotEmpty()) {
            CMComment.commentPost.value = rs
        }
    }


    // Leaving the screen (popped, not covered by a screen opened from it) closes the post, so a
    // post card can open the comment screen again.
    DisposableEffect(Unit) {
        onDispose {
            // getBackStackEntry throws when no entry matches the route, so runCatching fails only
            // when the comment screen is gone from the back stack. If another screen was pushed on
            // top, the entry still exists and the post is kept.
            if (runCatching { navController.getBackStackEntry(Screen.CommunityComment.route) }.isFailure) {
                CMComment.commentPost.value = CommunityPost()
            }
        }
    }

    //On Start

    LaunchedEffect(key1 = Unit){

        // These three checks run once per entry into composition. A post whose author is in the
        // user's blocked list, whose id is in deletedPostIdList, or whose id the user reported
        // sends the screen back.
        if(communityViewModel.communityUserProfile.value.blocked.any { it.block_userid == CMComment.commentPost.value.post_userId }){
            GoBack(navController)
        }

        if(communityViewModel.deletedPostIdList.contains(CMComment.commentPost.value.post_id)){
            GoBack(navController)
        }

        if(communityViewModel.communityUserProfile.value.reported.contains(CMComment.commentPost.value.post_id)){
            GoBack(navController)
        }

        // Any tag other than "Edit" or "Create" shows no toast. The tag is cleared only after the
        // 2000 ms wait, so if leaving the screen cancels the effect during that wait, the tag
        // keeps its value.
        if(communityViewModel.createEditToastTag.value == "Edit") {
            communityToastMessageText.value = mContext.resources.getString(R.string.your_post_edited_successfully)
            showToastMessageDialog.value = true
            delay(2000)
            communityViewModel.createEditToastTag.value = ""
            showToastMessageDialog.value = false
        } else if (communityViewModel.createEditToastTag.value == "Create") {
            communityToastMessageText.value = mContext.resources.getString(R.string.your_post_created_successfully)
            showToastMessageDialog.value = true
            delay(2000)
            communityViewModel.createEditToastTag.value = ""
            showToastMessageDialog.value = false
        }


        // This refresh runs after any toast wait. With a "Create" or "Edit" tag, the post from
        // commonPostList replaces the current one about 2 seconds after entry; with no tag it runs
        // at once. If no listed post has the same post_id, nothing changes.
        if(communityViewModel.commonPostList.isNotEmpty()){
            if(communityViewModel.commonPostList.any { it.post_id == CMComment.commentPost.value.post_id }){
                val postIndex = communityViewModel.commonPostList.indexOfFirst { it.post_id == CMComment.commentPost.value.post_id }
                CMComment.commentPost.value = communityViewModel.commonPostList[postIndex]
                commentPost = CommunityPost()
                commentPost = CMComment.commentPost.value
            }
        }





    }

    Box(modifier = Modifier
        .fillMaxSize()
        .background(C_F4F3F4)
        .systemBarsPadding()
    ){
        Column(
            modifier = Modifier
                .fillMaxSize()
        ){
            //AppBar
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
            ){
                // Set to false on the first tap, so a second quick tap cannot pop the back stack
                // twice.
                val clickStatus = remember { mutableStateOf(true) }

                //Back Button
                Icon(painter = painterResource(id = R.drawable.ic_back),
                    contentDescription = "",
                    tint = Color.Black,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .size(25.dp)
                        .clickNoAnim(enabled = clickStatus.value) {
                            clickStatus.value = false
                            navBack(navController)
                        }
                        .align(Alignment.CenterStart)
                )


                Text(text = stringResource(R.string.community),
                    modifier = Modifier.align(Alignment.Center),
                    fontSize = 17.sp,
                    fontFamily = Fonts.innerSemiBold,
                    color = Color.Black
                )
            }



            //Title
            Text(text = stringResource(R.string.post),
                modifier = Modifier
                    .padding(start = 20.dp),
                fontSize = 20.sp,
                fontFamily = Fonts.innerBold,
                color = C_3C3C3C
            )


            //Post
            LazyColumn(modifier = Modifier
                .padding(top = 12.dp, bottom = 15.dp)
                .weight(1f),
                state = listState
            ){
                // The item gets the state holders rather than their values, so it reads and writes
                // the same post, comment text and focus as the send row.
                item {
                    
                    CommunityCommentItem(
                        navController = navController,
                        mContext = mContext,
                        communityViewModel = communityViewModel,
                        commentPost = commentPostState,
                        coroutineScope = coroutineScope,
                        model = CMComment,
                        showReqCommunityProfileDialog = showReqCommunityProfileDialog,
                        focusRequester = focusRequester,
                        keyboardController = keyboardController,
                        comment = commentState
                    )
                }

            }



            //Comment
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .imePadding()
                    .padding(start = 16.dp, end = 18.dp, bottom = 11.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color.White)
            ){
                // The field holds a TextFieldValue rather than a String, so selection and cursor
                // are kept with the text in commentState, which the item also receives.
                BasicTextField(value = comment,
                    onValueChange = { comment = it},
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 10.dp, top = 8.dp, bottom = 8.dp)
                        .focusRequester(focusRequester = focusRequester),
                    textStyle = TextStyle(
                        fontSize = 12.sp,
                        fontFamily = Fonts.innerRegular,
                        color = C_3E3E3E,
                        textAlign = TextAlign.Start
                    ),
                    decorationBox = { innerTextField ->
                        Box {
                            innerTextField()
                            // The hint is drawn after the inner field in the same Box, so it
                            // overlaps the field, and it shows only while the text is empty.
                            if (comment.text.length == 0)  Text(text = stringResource(R.string.write_comment),
                                fontSize = 12.sp,
                                fontFamily = Fonts.innerRegular,
                                color = C_A2A2A2,
                                modifier = Modifier.background(Color.Unspecified)
                            )
                        }
                    },
                    keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() })
                )

                Box(modifier = Modifier
                    .padding(8.dp)
                    .height(31.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(C_5CB734)
                    .clickNoAnim {
                        // The launch is needed because listState.scrollToItem is a suspend call.
                        coroutineScope.launch {
                            // Only an empty string is skipped; a comment made only of spaces
                            // passes this check.
                            if (comment.text.isNotEmpty()) {
                                // A comment needs a created community profile
                                if (communityViewModel.communityUserAvailable.value) {
                                    // Order on send: refresh the shown post from the view model,
                                    // send (or store the edited comment), which then clears the
                                    // field and drops focus to hide the keyboard, then scroll
                                    // back to the post.
                                    commentPost = CMComment.commentPost.value
                                    submitCommunityComment(mContext, communityViewModel, commentState, commentPostState, coroutineScope,
                                        focusManager, CMComment, listState, showReqCommunityProfileDialog)
                                    listState.scrollToItem(0)
                                } else {
                                    // With no community profile, the text stays in the field and
                                    // the request dialog opens instead.
                                    showReqCommunityProfileDialog.value = true
                                }
                            }
                        }

                    },
                    contentAlignment = Alignment.Center
                ){
                    Text(text = stringResource(R.string.send),
                        fontSize = 9.sp,
                        fontFamily = Fonts.innerBold,
                        color = Color.White,
                        modifier = Modifier.padding(horizontal = 6.dp)
                    )
                }

            }

            
        }
    }
}


//CREATE ID
private fun createCreateId() : String {
    // Locale.US keeps the pattern's digits Western, giving a 14-digit day, month, year, hour,
    // minute and second stamp in the device time zone.
    val sdf = SimpleDateFormat("ddMMyyyyHHmmss", Locale.US)
    val currentDate = sdf.format(java.util.Date())
    // nextInt(1000) yields 0 to 999, so the suffix is 1 to 1000. The id is "sc" plus 14 digits
    // plus 1 to 4 digits, which makes it 17 to 20 characters in all.
    return "sc$currentDate${Random().nextInt(1000) + 1}"
}
