/*
 * Draws one community post as a Compose card and wires every tap on it to a dialog, a navigation
 * step or a callback from the caller. Each dialog has its own remembered flag: it is composed only
 * while its flag is true, and its dismiss lambda clears that flag. Most actions first pass
 * isConnected(context) and then communityViewModel.communityUserAvailable; when there is no
 * community user they open the request-profile dialog instead, whose onClick opens the set-profile
 * dialog. The real work is left to the callbacks, while the view model carries shared state:
 * commentPost stops a second navigation to the comment screen, and the edit fields plus
 * createEditPostList are filled before the editor route opens. The comment list is drawn inline
 * only when from is "Comment".
 */
package com.rennerel.plantid.utils

import android.app.Activity
import android.util.Log
import android.util.Patterns
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.NonSkippableComposable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.google.firebase.auth.FirebaseAuth
import com.rennerel.plantid.R
import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.dataclass.community.CommunityPostPreview
import com.rennerel.plantid.dialog.community.CommunityBlockAlertDialog
import com.rennerel.plantid.dialog.community.CommunityLeaveOrDeleteAlertDialog
import com.rennerel.plantid.dialog.community.CommunityMessageDialog
import com.rennerel.plantid.dialog.community.CommunityPostMoreDialog
import com.rennerel.plantid.dialog.community.CommunityPostPreviewDialog
import com.rennerel.plantid.dialog.community.CommunityPostReportDialog
import com.rennerel.plantid.dialog.community.CommunityShareDialog
import com.rennerel.plantid.dialog.community.CommunityUserPostMoreDialog
import com.rennerel.plantid.dialog.community.profile.setProfileDialogs
import com.rennerel.plantid.dialog.community.requestProfileDialog
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.ui.theme.C_3E3E3E
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_7E7E7E
import com.rennerel.plantid.ui.theme.C_D8D8D8
import com.rennerel.plantid.viewmodel.CommunityViewModel
import kotlinx.coroutines.launch
import java.util.Locale

// Lays out one community post: author, text with links and hashtags, media, actions and comments,
// and opens the dialogs the post can show. The screens change a post in place and set it again, so
// the same post object must not let a recomposition be skipped.
@NonSkippableComposable
@Composable
fun CommunityPostScreen(
    navController: NavHostController,
    communityPost: CommunityPost,
    activity: Activity,
    communityViewModel: CommunityViewModel,
    from: String,
    likeDislike: () -> Unit,
    favourite: () -> Unit,
    delete: () -> Unit,
    editComment: () -> Unit,
    deleteComment: () -> Unit,
    follow: () -> Unit,
    unfollow: () -> Unit,
    report: () -> Unit,
    block: () -> Unit,
    followInComment: () -> Unit,
) {
    // This runs on every execution of the body, so the log shows each recomposition together with
    // the screen named by from.
    Log.d("LiveChangesTAG", "CommunityPostScreen: $from")
    // The set-profile dialog below casts this context to Activity, so it relies on LocalContext
    // being an Activity here.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // remember has no key, so this takes the value from from at first composition only; a later
    // from at the same call site does not change it.
    val isCommentViewAvailability = remember { mutableStateOf(from == "Comment") }
    val isSeeMoreBtnAvailable = remember { mutableStateOf(false) }
    val lineCount = remember { mutableIntStateOf(0) }
    // 5000 works as a "not measured yet" cap: onTextLayout collapses the text only while the cap
    // is still 5000, so after the first collapse later layouts leave the cap alone.
    val maxLineCount = remember { mutableIntStateOf(5000) }
    // The label value picks which toggle is drawn and whether the gradient is white, by comparing
    // it with the see_more_ and see_less resources; any other value draws neither toggle.
    val isSeeMoreLessTxt = remember { mutableStateOf("             see more") }
    // False on the comment screen so that tapping the card there does not navigate again; it is
    // also set to false on the first tap so that a fast second tap cannot push the comment route
    // twice.
    val postOnClickable = remember { mutableStateOf(from != "Comment") }
    // Set only from the request-profile dialog's onClick, which makes this the second step of the
    // no-profile path.
    var isSetProfileDialogShown by remember {
        mutableStateOf(false)
    }

    // Composed on top of the request-profile dialog when both flags are true; its dismiss clears
    // only its own flag.
    if (isSetProfileDialogShown) {
        setProfileDialogs(
            dismiss = {
                isSetProfileDialogShown = false
            },
            communityViewModel = communityViewModel,
            context = context as Activity
        )
    }
    var isProfileDialogShown by remember {
        mutableStateOf(false)
    }
    // Every gated action (follow, unfollow, favourite, report, block) sets this flag when
    // communityUserAvailable is false.
    if (isProfileDialogShown) {
        requestProfileDialog(
            setShowDialog = {
                isProfileDialogShown = false
            },
            onClick = {
                isSetProfileDialogShown = true
            }
        )
    }

    // Holds the user name for the message dialog; each avatar or name tap sets it before it raises
    // the flag, so the dialog composes with the new text.
    var dialogText by remember {
        mutableStateOf("")
    }
    var isMessageDialogShown by remember {
        mutableStateOf(false)
    }
    if (isMessageDialogShown) {
        CommunityMessageDialog(
            dismiss = {
                isMessageDialogShown = false
            },
            communityViewModel = communityViewModel,
            message = dialogText,
        )
    }
    val annotatedLinkString = buildAnnotatedString {
        if(communityPost.post_text.isNotEmpty()){
            val str = communityPost.post_text
            val splitTextList = str.split(" ")
            val pattern = Patterns.WEB_URL
            for (text in splitTextList) {
                if (text.trim().startsWith("https://") && pattern.matcher(text.trim()).find()) {
                    // The annotation tag and item are both the trimmed URL, and the annotation
                    // covers the styled URL and its trailing space.
                    pushStringAnnotation(text.trim(), text.trim())
                    withStyle(
                        style = SpanStyle(
                            color = C_5CB734,
                            fontFamily = Fonts.innerRegular
                        )
                    ) {
                        append("${text.trim()} ")
                    }
                    // Closes the annotation pushed above; without this pop the annotation would
                    // stay open over every later word and hashtag.
                    pop()
                } else {
                    withStyle(
                        style = SpanStyle(
                            color = C_3E3E3E,
                            fontFamily = Fonts.innerRegular
                        )
                    ) {
                        append("${text.trim()} ")
                    }
                }
            }
        }else{
            // Appends nothing, so a post with no text and no hashtags leaves the builder empty and
            // the text box below is not drawn.
            append("")
        }
        // Hashtags always follow the body text. Each one becomes "#tag " with the trailing space
        // included in both the tag and the item; for post_hashtag ["rose","fern"] the result ends
        // with "#rose #fern ", which has two annotated ranges.
        if (communityPost.post_hashtag.isNotEmpty()) {
            for (i in communityPost.post_hashtag.indices) {
                pushStringAnnotation(
                    "#${communityPost.post_hashtag[i]} ",
                    "#${communityPost.post_hashtag[i]} "
                )
                withStyle(
                    style = SpanStyle(
                        color = C_5CB734,
                        fontFamily = Fonts.innerRegular
                    )
                ) {
                    append("#${communityPost.post_hashtag[i]} ")
                }
                pop()
            }
        }

    }
    // The report dialog's flag; it is raised by the more dialog's reportClick.
    val isBottomDialogIntent = remember {
        mutableStateOf(false)
    }
    // A plain ArrayList, not observable state, so changing it does not trigger recomposition by
    // itself; the preview content and the full-screen dialog get the same instance.
    val postPreviewList = remember {
        ArrayList<CommunityPostPreview>()
    }
    // Page index shared with CommunityPostPreviewContent through the state object, so both read
    // and write the same value.
    val currentPostPreviewPage = remember {
        mutableIntStateOf(0)
    }
    val isPostFullScreenShow = remember {
        mutableStateOf(false)
    }
    val systemUiController = rememberSystemUiController()
    // On dismiss the status and navigation bars are set back to transparent, with dark status
    // icons.
    if (isPostFullScreenShow.value) {
        CommunityPostPreviewDialog(
            dismiss = {
                isPostFullScreenShow.value = false
                systemUiController.setStatusBarColor(Color.Transparent, darkIcons = true)
                systemUiController.setNavigationBarColor(Color.Transparent)
            }, previewItemList = postPreviewList
        )
    }
    var isShareBtnDialogShow by remember {
        mutableStateOf(false)
    }
    // Dismiss flips the flag, and since the dialog exists only while the flag is true, the flip
    // always sets it to false.
    if (isShareBtnDialogShow) {
        CommunityShareDialog(
            dismiss = {
                isShareBtnDialogShow = !isShareBtnDialogShow
            },
            communityPost = communityPost,
            communityViewModel = communityViewModel,
            activity = activity
        )
    }

    var isPostBlockAlertShow by remember {
        mutableStateOf(false)
    }
    // The block action is gated by connection and then by the profile; the dialog's own dismiss
    // lambda is the only thing here that clears the flag.
    if (isPostBlockAlertShow) {
        CommunityBlockAlertDialog(
            dismiss = {
                isPostBlockAlertShow = false
            },
            block = {
                if (isConnected(context)) {
                    if (communityViewModel.communityUserAvailable.value) {
                        block()
                    } else {
                        isProfileDialogShown = true
                    }
                }
            }
        )
    }
    // The confirmed report stores post_id in reportPostId before it calls report(), so the
    // callback can read the target post from the view model.
    if (isBottomDialogIntent.value) {
        CommunityPostReportDialog(
            dismiss = { isBottomDialogIntent.value = false },
            report = {
                if (isConnected(context)) {
                    if (communityViewModel.communityUserAvailable.value) {
                        communityViewModel.reportPostId.value = communityPost.post_id
                        report()
                    } else {
                        isProfileDialogShown = true
                    }
                }
            },
            communityViewModel = communityViewModel
        )
    }
    var isMoreDialogIntent by remember {
        mutableStateOf(false)
    }
    // Menu for posts by other users. Report and block only raise the flags of their confirm
    // dialogs, while follow and unfollow go through the same connection and profile gate as the
    // header follow label.
    if (isMoreDialogIntent) {
        CommunityPostMoreDialog(
            dismiss = { isMoreDialogIntent = !isMoreDialogIntent },
            reportClick = {
                isBottomDialogIntent.value = true
            },
            communityPost = communityPost,
            communityViewModel = communityViewModel,
            follow = {
                if (isConnected(context)) {
                    if (communityViewModel.communityUserAvailable.value) {
                        follow()
                    } else {
                        isProfileDialogShown = true
                    }
                }
            },
            unFollow = {
                if (isConnected(context)) {
                    if (communityViewModel.communityUserAvailable.value) {
                        unfollow()
                    } else {
                        isProfileDialogShown = true
                    }
                }
            },
            blockClick = { isPostBlockAlertShow = true }
        )
    }
    var isDeletePostShown by remember {
        mutableStateOf(false)
    }
    // Deleting is gated only by the connection; the community-user check is skipped, since this
    // dialog opens only from the menu for the user's own posts.
    if (isDeletePostShown) {
        CommunityLeaveOrDeleteAlertDialog(
            exitAlertAction = {
                isDeletePostShown = false
            },
            confirmAction = {
                if (isConnected(context)) {
                    delete()
                }
            },
            message = context.resources.getString(R.string.are_you_sure_you_want_to_delete_this_post)
        )
    }
    var isUserMoreDetailDialogShown by remember {
        mutableStateOf(false)
    }
    // Own-post menu: edit loads the post into the view model and opens the editor, and delete
    // raises the confirm dialog above.
    if (isUserMoreDetailDialogShown) {
        CommunityUserPostMoreDialog(
            dismiss = {
                isUserMoreDetailDialogShown = false
            },
            edit = {

                communityViewModel.postIdForEditText.value = communityPost.post_id
                communityViewModel.postResult.value = null
                communityViewModel.postText.value = communityPost.post_text
                communityViewModel.postType.value = communityPost.post_type
                if (communityPost.post_type=="s_image") {
                    communityViewModel.singleImageUrl.value = communityPost.post_image_url
                    communityViewModel.singleImageBitmap.value = null
                }
                val editPostList = communityViewModel.createEditPostList
                val findData = editPostList.find {
                    it.post_id == communityPost.post_id
                }
                if (findData == null) {
                    editPostList.add(communityPost)
                } else {
                    val index = editPostList.indexOf(findData)
                    editPostList[index] = communityPost
                }
                navController.navigate(
                    Screen.CommunityUserPost.route.replace("{From}", "Edit")
                )
            },
            delete = {
                isDeletePostShown = true
            }
        )
    }
    // Fades the "see more" label over the last lines of collapsed text
    val colorStops = arrayOf(
        0.0f to Color.Transparent,
        0.75f to if (isSeeMoreLessTxt.value == context.resources.getString(R.string.see_more_)) Color.White else Color.Transparent,
        1.0f to if (isSeeMoreLessTxt.value == context.resources.getString(R.string.see_more_)) Color.White else Color.Transparent
    )
    // The whole card opens the comment screen, on the same terms as the comment icon below.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 17.dp, top = 10.dp, end = 17.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(Color.White)
            .clickNoAnim {
                // Navigation happens only when commentPost has an empty post_id, meaning no post
                // is held for comments, and this card is still clickable. The post is stored in
                // the view model before navigating, and from is passed on in the route.
                if (communityViewModel.commentPost.value.post_id.isEmpty() && postOnClickable.value) {
                    postOnClickable.value = false
                    communityViewModel.commentPost.value = communityPost
                    navController.navigate(
                        Screen.CommunityComment.route.replace("{From}", from)
                    )
                }
            },
        elevation = 0.dp
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 13.dp, top = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    modifier = Modifier
                        .weight(1f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(modifier = Modifier
                        .size(52.dp),
                        contentAlignment = Alignment.Center){
                        // An empty image URL shows a green circle with DateUtil.firstLater applied
                        // to the user name; any other URL loads the image. Both open the message
                        // dialog.
                        if (communityPost.post_userImage_url.isEmpty()) {
                            Box(modifier = Modifier
                                .size(48.dp)
                                .clip(CircleShape)
                                .background(C_5CB734)
                                .clickNoAnim {
                                    if (isConnected(context)) {
                                        // Both assignments run in a coroutine on the composition
                                        // scope, text before flag, so the dialog never composes
                                        // with stale text.
                                        scope.launch {
                                            dialogText = communityPost.post_userName
                                            isMessageDialogShown = true
                                        }
                                    }
                                }, contentAlignment = Alignment.Center){
                                Text(
                                    text = DateUtil.firstLater(communityPost.post_userName),
                                    color = Color.White,
                                    fontSize = 24.sp,
                                    fontFamily = Fonts.innerBold
                                )
                            }
                        } else {
                            // The image request is rebuilt on each composition, and ic_user_s is
                            // shown until the image loads.
                            val painter = rememberAsyncImagePainter(
                                model = ImageRequest.Builder(LocalContext.current)
                                    .data(communityPost.post_userImage_url)
                                    .placeholder(R.drawable.ic_user_s)
                                    .build(),
                                contentScale = ContentScale.Crop
                            )

                            Image(
                                painter = painter,
                                contentDescription = "profileImage",
                                modifier = Modifier
                                    .size(48.dp)
                                    .clip(CircleShape)
                                    .clickNoAnim {
                                        if (isConnected(context)) {
                                            scope.launch {
                                                dialogText = communityPost.post_userName
                                                isMessageDialogShown = true
                                            }
                                        }
                                    }, contentScale = ContentScale.Crop
                            )
                        }
                    }

                    Column(
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.Top,
                        modifier = Modifier.padding(start = 10.dp)
                    ) {
                        Box(contentAlignment = Alignment.Center){
                            Text(
                                text = communityPost.post_userName,
                                modifier = Modifier
                                    .padding(end = 60.dp)
                                    .clickNoAnim {
                                        if (isConnected(context)) {
                                            scope.launch {
                                                dialogText = communityPost.post_userName
                                                isMessageDialogShown = true
                                            }
                                        }
                                    },
                                color = C_3E3E3E,
                                fontSize = 18.sp,
                                fontFamily = Fonts.innerMedium,
                                maxLines = 1
                            )

                            // The label is shown only to a signed-in user, and only when the post
                            // is not theirs and the author is not in following. Inside any, it
                            // refers to the following entry, which shadows the outer uid.
                            FirebaseAuth.getInstance().currentUser?.uid?.let {
                                if (communityPost.post_userId != it && !communityViewModel.communityUserProfile.value.following.any { it.following_userid == communityPost.post_userId} ) {
                                    Text(
                                        text = stringResource(R.string.follow),
                                        modifier = Modifier
                                            .padding(start = 8.dp)
                                            .align(Alignment.CenterEnd)
                                            .clickNoAnim {
                                                if (isConnected(context)) {
                                                    if (communityViewModel.communityUserAvailable.value) {
                                                        follow()
                                                    } else {
                                                        isProfileDialogShown = true
                                                    }
                                                }
                                            },
                                        color = C_5CB734,
                                        fontSize = 15.sp,
                                        fontFamily = Fonts.innerBold,
                                        overflow = TextOverflow.Visible,
                                        maxLines = 1
                                    )
                                }
                            }
                        }
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // covertTimeToText can return null, and in that case no time line is
                            // drawn.
                            covertTimeToText(
                                activity,
                                communityPost.post_creation_date
                            )?.let {
                                Text(
                                    text = it,
                                    color = C_7E7E7E,
                                    fontSize = 12.sp,
                                    fontFamily = Fonts.innerMedium,
                                    maxLines = 1
                                )
                            }
                        }
                    }
                }
                Row(
                    modifier = Modifier.padding(end = 15.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The filled heart shows when the profile's favs contains this post_id; the
                    // isNotEmpty test only skips the search on an empty list.
                    val favResourceId =
                        if (communityViewModel.communityUserProfile.value.favs.isNotEmpty() && communityViewModel.communityUserProfile.value.favs.contains(
                                communityPost.post_id
                            )
                        ) {
                            R.drawable.ic_fav
                        } else {
                            R.drawable.ic_fav_e
                        }
                    Image(
                        painter = painterResource(id = favResourceId),
                        contentDescription = "Post Fav Image",
                        modifier = Modifier
                            .padding(end = 10.dp)
                            .clickNoAnim {
                                if (isConnected(context)) {
                                    if (communityViewModel.communityUserAvailable.value) {
                                        favourite()
                                    } else {
                                        isProfileDialogShown = true
                                    }
                                }
                            },
                    )
                    Image(
                        painter = painterResource(id = R.drawable.ic_more),
                        contentDescription = "Post more Image",
                        modifier = Modifier
                            .clickNoAnim {
                                if (isConnected(context)) {
                                    scope.launch {
                                        // The menu depends on authorship: a post_userId equal to
                                        // the signed-in uid opens the own-post menu, and anything
                                        // else, including a null uid, opens the general menu.
                                        if (communityPost.post_userId == FirebaseAuth.getInstance().currentUser?.uid) {
                                            isUserMoreDetailDialogShown = true
                                        } else {
                                            isMoreDialogIntent = true
                                        }
                                    }
                                }
                            }
                    )
                }
            }
            // Every text token appends a trailing space, so any non-empty post_text or any hashtag
            // makes this string non-empty.
            if(annotatedLinkString.isNotEmpty()){
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 13.dp, top = 10.dp, end = 17.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.Top
                    ) {
                        if (annotatedLinkString.isNotEmpty()) {
                            Text(
                                text = annotatedLinkString,
                                softWrap = true,
                                maxLines = maxLineCount.intValue,
                                onTextLayout = { textLayoutResult ->
                                    // Collapse long text once and offer "see more"
                                    if (maxLineCount.intValue == 5000 && textLayoutResult.lineCount > 5) {
                                        // The full line count is stored for expanding later.
                                        // Example: 8 lines gives lineCount 8 and a cap of 5; "see
                                        // more" sets the cap to 8 and "see less" back to 5. The
                                        // cap never returns to 5000, so these relayouts do not
                                        // collapse again.
                                        lineCount.intValue = textLayoutResult.lineCount
                                        maxLineCount.intValue = 5
                                        isSeeMoreBtnAvailable.value = true
                                    }
                                },
                                style = TextStyle(
                                    color = C_3E3E3E,
                                    fontSize = 15.sp,
                                    fontFamily = Fonts.innerRegular,
                                )
                            )
                        }
                        // The see-less toggle sits in the Column under the fully shown text, while
                        // the see-more toggle is drawn over the Box at BottomEnd, on top of the
                        // last collapsed lines.
                        if (isSeeMoreBtnAvailable.value && isSeeMoreLessTxt.value == context.resources.getString(
                                R.string.see_less
                            )
                        ) {
                            Text(
                                text = isSeeMoreLessTxt.value,
                                color = C_5CB734,
                                fontSize = 14.sp,
                                fontFamily = Fonts.innerBold,
                                textAlign = TextAlign.End,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .align(Alignment.End)
                                    .background(Brush.linearGradient(*colorStops))
                                    .clickNoAnim {
                                        // The label goes back to see_more_ and the cap to 5;
                                        // lineCount is kept, so expanding again needs no new
                                        // measurement.
                                        isSeeMoreLessTxt.value = context.resources.getString(R.string.see_more_)
                                        maxLineCount.intValue = 5
                                    }
                            )
                        }
                    }
                    if (isSeeMoreBtnAvailable.value && isSeeMoreLessTxt.value == context.resources.getString(
                            R.string.see_more_
                        )
                    ) {
                        Text(
                            text = isSeeMoreLessTxt.value,
                            color = C_5CB734,
                            fontSize = 14.sp,
                            fontFamily = Fonts.innerBold,
                            textAlign = TextAlign.End,
                            modifier = Modifier
                                .fillMaxWidth()
                                .align(Alignment.BottomEnd)
                                .background(Brush.linearGradient(*colorStops))
                                .clickNoAnim {
                                    // Expands to the full count measured in the first layout.
                                    isSeeMoreLessTxt.value = context.resources.getString(R.string.see_less)
                                    maxLineCount.intValue = lineCount.intValue
                                }
                        )
                    }
                }
            }
            // post_type is lowercased and trimmed, so " Text " counts as text; any other value,
            // including an empty one, gets the media card.
            val postTypeText = communityPost.post_type.lowercase(Locale.ROOT).trim()
            if (postTypeText != "text") {
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .padding(start = 10.dp, top = 14.dp, end = 10.dp)
                        .clip(RoundedCornerShape(6.dp)),
                    backgroundColor = Color.White,
                    elevation = 0.dp
                ) {
                    CommunityPostPreviewContent(
                        communityPost = communityPost,
                        postPreviewList = postPreviewList,
                        currentPostPreviewPage = currentPostPreviewPage,
                        isPostFullScreenShow = isPostFullScreenShow,
                    )
                }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp, vertical = 14.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The like icon is filled when like_counter holds the signed-in uid; when signed
                // out the uid is null and the outline shows unless the list holds null.
                val likedResourceId =
                    if (communityPost.like_counter.isNotEmpty() && communityPost.like_counter.contains(
                            FirebaseAuth.getInstance().currentUser?.uid
                        )
                    ) {
                        R.drawable.ic_like_fill
                    } else {
                        R.drawable.ic_like
                    }
                Image(
                    painter = painterResource(id = likedResourceId),
                    contentDescription = "Like Image in Post",
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .clickNoAnim {
                            if (isConnected(context)) {
                                // Liking checks only the connection and skips the community-user
                                // check that favourite and follow use.
                                likeDislike()
                            }
                        },
                )
                // The count is the list size, and both branches give "0" for an empty list; three
                // uids show "3".
                val likeCount = if (communityPost.like_counter.isNotEmpty()) {
                    communityPost.like_counter.size.toString()
                } else {
                    "0"
                }
                Text(
                    text = likeCount,
                    modifier = Modifier.padding(start = 5.dp),
                    color = C_3E3E3E,
                    fontSize = 12.sp,
                    fontFamily = Fonts.innerMedium
                )
                Image(painter = painterResource(id = R.drawable.ic_comment),
                    contentDescription = "Comment Image in Post",
                    modifier = Modifier
                        .padding(start = 18.dp)
                        .clickNoAnim {
                            // Same guard and order as the card tap, so the icon and the card share
                            // one navigation and cannot both fire.
                            if (communityViewModel.commentPost.value.post_id.isEmpty() && postOnClickable.value) {
                                postOnClickable.value = false
                                communityViewModel.commentPost.value = communityPost
                                navController.navigate(
                                    Screen.CommunityComment.route.replace("{From}", from)
                                )
                            }
                        })
                // Counts the entries of subcomment as given, the same list that is drawn below on
                // the comment screen.
                val commentCount = if (communityPost.subcomment.isNotEmpty()) {
                    communityPost.subcomment.size.toString()
                } else {
                    "0"
                }
                Text(
                    text = commentCount,
                    modifier = Modifier.padding(start = 5.dp),
                    color = C_3E3E3E,
                    fontSize = 12.sp,
                    fontFamily = Fonts.innerMedium
                )
                // The weighted spacer takes the free width and pushes the share icon to the end of
                // the row.
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painter = painterResource(id = R.drawable.ic_share_community),
                    contentDescription = "Share Image In Post",
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .clickNoAnim {
                            if (isConnected(context)) {
                                isShareBtnDialogShow = true
                            }
                        }
                )

            }
            // Comments are drawn only on the comment screen, and only when there is at least one:
            // a divider comes first, then one view per entry, then a 10dp gap.
            if (isCommentViewAvailability.value) {
                if (communityPost.subcomment.isNotEmpty()) {
                    Divider(
                        modifier = Modifier.fillMaxWidth(),
                        color = C_D8D8D8,
                        thickness = 0.5.dp
                    )
                    communityPost.subcomment.forEach {
                        // Every comment view gets the same three callbacks, wrapped in lambdas
                        // that take no comment argument.
                        CommunityCommentView(
                            navController = navController,
                            communitySubCommentPost = it,
                            activity = activity,
                            communityViewModel = communityViewModel,
                            editComment = { editComment() },
                            deleteComment = { deleteComment() },
                            followInComment = { followInComment() }
                        )
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(10.dp)
                    )
                }
            }
        }
    }
}
