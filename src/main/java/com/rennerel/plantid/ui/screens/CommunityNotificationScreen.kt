/*
 * Shows the community notification list: a header with back and mark-all-read actions, then either
 * a swipe-to-delete list of notification rows or an empty-state animation. Tapping a row marks it
 * read and asks the view model for the post; the screen collects resultPostNotification and either
 * navigates to the comment screen or shows the shared message dialog saying the post is
 * unavailable. CommunityNotificationScreen owns the dialog state (messageText and the show flag),
 * which the header menu, the rows and the fetch results all write to. CommunityNotificationView
 * builds one row's avatar and description from the notification type, and SwipeDelete wraps each
 * row in a horizontally swipeable foreground over a red delete button.
 */
package com.rennerel.plantid.ui.screens

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.google.firebase.auth.FirebaseAuth
import com.rennerel.plantid.R
import com.rennerel.plantid.dataclass.community.CommunityNotification
import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.dialog.community.CommunityMessageDialog
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.ui.theme.C_3E3E3E
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_D8D8D8
import com.rennerel.plantid.ui.theme.C_F4F3F4
import com.rennerel.plantid.utils.DateUtil
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.Resource
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.covertTimeToText
import com.rennerel.plantid.utils.dipToPx
import com.rennerel.plantid.utils.isConnected
import com.rennerel.plantid.utils.navBack
import com.rennerel.plantid.viewmodel.CommunityViewModel
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * The fetch result is handled by launching coroutines straight from composition, which is what
 * this lint suppression covers.
 */
@SuppressLint("CoroutineCreationDuringComposition")
@Composable
fun CommunityNotificationScreen(navController: NavHostController, communityViewModel: CommunityViewModel) {
    val context = LocalContext.current
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.empty_notification))
    val scope = rememberCoroutineScope()
    val scrollState = rememberLazyListState()
    // The one dialog serves both the mark-all-read prompt and the unavailable-post message, and it
    // receives whichever string was written here last.
    val messageText = remember { mutableStateOf("") }
    val isShowCommunityMessageDialog = remember { mutableStateOf(false) }
    // The dialog is composed only while the flag is true; its dismiss lambda clears the flag,
    // which removes it on the next recomposition.
    if (isShowCommunityMessageDialog.value) {
        CommunityMessageDialog({ isShowCommunityMessageDialog.value = false }, communityViewModel, messageText.value)
    }
    // collectAsState recomposes the screen whenever resultPostNotification changes; a null value
    // is ignored, and each non-null value is handled inside a launched coroutine rather than
    // inline.
    communityViewModel.resultPostNotification.collectAsState().value?.let { result ->
        when (result) {
            is Resource.Failure -> scope.launch {
                // A failed fetch clears postNotificationResult and shows the unavailable-post
                // message.
                communityViewModel.postNotificationResult.value = null
                messageText.value = context.resources.getString(R.string.this_post_is_unavailable)
                isShowCommunityMessageDialog.value = true
            }
            is Resource.Loading -> {}
            is Resource.Success -> scope.launch {
                communityViewModel.postNotificationResult.value = null
                // The result is checked with exists() before it is mapped, so a post that has been
                // removed is reported the same way as a failed fetch.
                if (result.result.exists()) {
                    // Navigation happens only while commentPost has an empty post_id. Once a post
                    // has been loaded below, seeing the same success again does not navigate a
                    // second time, as long as that post carries a non-empty post_id.
                    if (communityViewModel.commentPost.value.post_id.isEmpty()) {
                        // The !! assumes an existing document always maps to a CommunityPost; a
                        // null mapping would throw here.
                        communityViewModel.commentPost.value = result.result.toObject(CommunityPost::class.java)!!
                        communityViewModel.getProfileFromStorage(communityViewModel, "CommentFromNotification")
                        // The {From} placeholder in the route template is filled with
                        // "Notification", so the comment screen is told where it was opened from.
                        navController.navigate(Screen.CommunityComment.route.replace("{From}", "Notification"))
                    }
                } else {
                    messageText.value = context.resources.getString(R.string.this_post_is_unavailable)
                    isShowCommunityMessageDialog.value = true
                }
            }
        }
    }

    // systemBarsPadding keeps the header and list clear of the status and navigation bars.
    Column(modifier = Modifier
        .fillMaxSize()
        .background(C_F4F3F4)
        .systemBarsPadding()) {
        Row(modifier = Modifier
            .wrapContentWidth()
            .padding(top = 5.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            Box(modifier = Modifier.weight(1f).height(56.dp), contentAlignment = Alignment.TopStart) {
                // The flag turns false on the first tap, so rapid taps call navBack only once;
                // nothing on this screen sets it back to true.
                var isBackButtonClickable by remember { mutableStateOf(true) }
                Icon(painter = painterResource(R.drawable.ic_back),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .size(25.dp)
                        .clickNoAnim(isBackButtonClickable) {
                            isBackButtonClickable = false
                            navBack(navController)
                        }
                        .align(Alignment.CenterStart), tint = Color.Black)
                Text(text = stringResource(R.string.notifications), modifier = Modifier.align(Alignment.Center),
                    color = Color.Black, fontSize = 17.sp, fontFamily = Fonts.innerSemiBold)
            }
            // The title box leaves the menu icon its width. The "more" menu appears only when there is
            // something to mark as read, and it reuses the shared message dialog with the
            // mark-all-read text.
            if (communityViewModel.notificationList.toList().isNotEmpty()) {
                Image(painter = painterResource(R.drawable.ic_more_notification),
                    "Notification More Image",
                    modifier = Modifier
                        .padding(top = 13.dp, end = 7.dp)
                        .clickNoAnim {
                            messageText.value = context.resources.getString(R.string.mark_all_read)
                            isShowCommunityMessageDialog.value = true
                        })
            }
        }
        // Both conditions must hold. With notifications loaded but no connection, the empty-state
        // animation and the "no notifications" text are shown instead of the list.
        if (communityViewModel.notificationList.isNotEmpty() && isConnected(context)) {
            // weight(1f) gives the list all the height left below the header, and the bottom
            // padding keeps the last row clear of the screen edge.
            LazyColumn(modifier = Modifier.weight(1f), scrollState, contentPadding = PaddingValues(bottom = 20.dp)) {
                // The item count and each item are read from fresh copies of notificationList, so
                // a removal made by SwipeDelete changes the count on the next recomposition.
                items(communityViewModel.notificationList.toList().size) { index ->
                    val notification = communityViewModel.notificationList.toList()[index]
                    // Removal is by value, not by index, so it drops the first element equal to
                    // this notification. The stored notification is deleted as well.
                    SwipeDelete(onDelete = {
                        communityViewModel.notificationList.remove(notification)
                        FirebaseAuth.getInstance().currentUser?.uid?.let {
                            // The stored copy is deleted only when a user is signed in; with no
                            // current user, only the on-screen entry is removed.
                            communityViewModel.deleteNotification(notification.notification_id, communityViewModel, it)
                        }
                    }) {
                        // The second argument is true only for the final row, and it makes that
                        // row leave out its bottom divider.
                        CommunityNotificationView(
                            notification,
                            index == communityViewModel.notificationList.toList().lastIndex,
                            communityViewModel
                        ) {
                            // notificationClick is invoked only after a connected check inside
                            // CommunityNotificationView, so the offline branch runs only if the
                            // connection drops between the two checks. Online, the notification is
                            // marked read and its post fetched; resultPostNotification above
                            // opens it.
                            if (!isConnected(context)) {
                                messageText.value = context.resources.getString(R.string.this_post_is_unavailable)
                                isShowCommunityMessageDialog.value = true
                            } else {
                                // Marking the notification read comes before the post fetch; the
                                // fetch result is handled by the resultPostNotification block at
                                // the top of the screen.
                                communityViewModel.readNotification(communityViewModel, notification)
                                communityViewModel.getPostForNotification(notification.post_id)
                            }
                        }
                    }
                }
            }
        } else {
            // The empty state also fills the space when the device is offline, as noted at the
            // list condition.
            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center, modifier = Modifier.fillMaxSize()) {
                LottieAnimation(composition,
                    Modifier.padding(top = 20.dp).width(180.dp).height(180.dp),
                    true, true, iterations = Int.MAX_VALUE)
                Text(text = stringResource(R.string.no_notifications), color = C_3E3E3E, fontSize = 16.sp, fontFamily = Fonts.innerMedium)
            }

        }
    }
}



/**
 * Renders one notification row: an avatar, the sender name, a description built from the
 * notification type, an unread dot, and a divider unless the row is last.
 */
@Composable
fun CommunityNotificationView(
    communityNotification: CommunityNotification,
    lastIndex: Boolean,
    communityViewModel: CommunityViewModel,
    notificationClick: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Each row takes a single tap. isClick is set back to true only when the tap happens offline.
    val isClick = remember { mutableStateOf(true) }
    // An empty sender_name falls back to the "someone" string. That fallback is used for the
    // title, the avatar letter and the descriptions.
    val name = communityNotification.sender_name.ifEmpty { context.resources.getString(R.string.someone) }

    // The click is disabled while isClick is false. Because the state is remembered per row, a row
    // that leaves the list and is composed again starts out tappable.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(C_F4F3F4)
            .clickable(
                enabled = isClick.value,
                onClick = {
                    isClick.value = false
                    scope.launch {
                        // The connection is checked inside the coroutine. Online, isClick stays
                        // false, so the row ignores further taps; offline, it is re-enabled and
                        // notificationClick is not called.
                        if (isConnected(context)) notificationClick() else isClick.value = true
                    }
                },
                role = Role.Button
            )
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.Top
        ) {
            // A non-empty image URL loads the sender's photo; otherwise a green circle shows text
            // derived from the name.
            if (communityNotification.sender_imageURL.isNotEmpty()) {
                // The placeholder icon is shown while the image loads. crossfade(100) sets a 100
                // ms fade, and Size.ORIGINAL asks for the image at its full size instead of the 40
                // dp view size before it is cropped into the circle.
                val imagePainter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current)
                        .data(communityNotification.sender_imageURL)
                        .placeholder(R.drawable.ic_user_s)
                        .crossfade(true)
                        .crossfade(100)
                        .size(Size.ORIGINAL)
                        .build(),
                    contentScale = ContentScale.Crop
                )
                Image(
                    painter = imagePainter,
                    contentDescription = "notificationImage",
                    modifier = Modifier
                        .padding(start = 20.dp, top = 15.dp)
                        .height(40.dp)
                        .width(40.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
            } else {
                Box(
                    modifier = Modifier
                        .padding(start = 20.dp, top = 15.dp)
                        .height(40.dp)
                        .width(40.dp)
                        .clip(CircleShape)
                        .background(C_5CB734),
                    contentAlignment = Alignment.Center
                ) {
                    // The circle shows whatever DateUtil.firstLater returns for the resolved name,
                    // so a sender with no name gets text from the "someone" string.
                    Text(
                        text = DateUtil.firstLater(name),
                        color = Color.White,
                        fontSize = 20.sp,
                        fontFamily = Fonts.innerBold
                    )
                }
            }

            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 10.dp, top = 15.dp, end = 5.dp),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    text = name,
                    color = C_3E3E3E,
                    fontSize = 16.sp,
                    fontFamily = Fonts.innerMedium
                )
                val notificationType = communityNotification.notification_type
                // covertTimeToText can return null, and every branch below replaces null with the
                // "just now" string.
                val createdTime = covertTimeToText(
                    context,
                    communityNotification.notification_creation_datetime
                )
                val groupName = communityNotification.group_name
                // Types are matched exactly and case-sensitively. Any other value, including
                // "accepted", gives an empty description, so such a row shows only the name.
                val description = when (notificationType) {
                    "post" -> {
                        if (createdTime == null) "$name ${context.resources.getString(R.string.added_post_to)} $groupName ${context.resources.getString(R.string.group_)} ${context.resources.getString(R.string.just_now)}"
                        else "$name ${context.resources.getString(R.string.added_post_to)} $groupName ${context.resources.getString(R.string.group_)} $createdTime"
                    }
                    "Liked" -> {
                        // This branch leaves out the sender name. For example, a like whose time
                        // text is null reads as the like_your_post string, a space, then the
                        // just_now string.
                        context.resources.getString(R.string.like_your_post) + " " + (createdTime ?: context.resources.getString(R.string.just_now))
                    }
                    "follower" -> {
                        if (createdTime == null) "$name ${context.resources.getString(R.string.started_following_you)} ${context.resources.getString(R.string.just_now)}"
                        else "$name ${context.resources.getString(R.string.started_following_you)} $createdTime"
                    }
                    "Commented" -> {
                        if (createdTime == null) {
                            // Whether a group name is present picks the wording. A non-empty
                            // group_name uses the "from" string followed by the group, and an
                            // empty one uses the plain commented string.
                            if (groupName.isNotEmpty()) {
                                "$name ${context.resources.getString(R.string.has_commented_on_your_post_from)} $groupName ${context.resources.getString(R.string.just_now)}"
                            } else {
                                "$name ${context.resources.getString(R.string.has_commented_on_your_post)} ${context.resources.getString(R.string.just_now)}"
                            }
                        } else {
                            if (groupName.isNotEmpty()) {
                                "$name ${context.resources.getString(R.string.has_commented_on_your_post_from)} $groupName $createdTime"
                            } else {
                                "$name ${context.resources.getString(R.string.has_commented_on_your_post)} $createdTime"
                            }
                        }
                    }
                    else -> ""
                }
                Text(
                    text = description,
                    modifier = Modifier.padding(top = 1.dp, end = 20.dp),
                    color = C_3E3E3E,
                    fontSize = 12.sp,
                    fontFamily = Fonts.innerRegular
                )
            }

            // The unread dot covers five types, including "accepted", which has no description,
            // and it appears only while is_read is false.
            if (communityNotification.notification_type in listOf("accepted", "post", "Liked", "follower", "Commented") && !communityNotification.is_read) {
                Image(
                    painter = painterResource(R.drawable.ic_dot),
                    contentDescription = "notification is remaining to read",
                    modifier = Modifier.padding(top = 20.dp, end = 20.dp)
                )
            }
        }
        // Every row but the last gets a divider, so the list has no trailing line.
        if (!lastIndex) {
            Divider(
                modifier = Modifier.padding(start = 5.dp, top = 15.dp, end = 5.dp),
                color = C_D8D8D8,
                thickness = 0.5.dp
            )
        }
    }
}


/**
 * Wraps content so that a left swipe reveals an 80 dp red delete button; tapping the button closes
 * the row and then calls onDelete.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SwipeDelete(onDelete: () -> Unit, swipeContent: @Composable () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // State 0 is closed, and state 1 is swiped open with the delete button showing.
    val swipeableState = rememberSwipeableState(initialValue = 0)
    // The 80 dp width is converted to pixels so the open anchor matches the delete box width. On a
    // screen with a density of 2, for instance, this gives 160 px, and the open anchor sits at
    // -160.
    val swipeAbleWidthInPX = dipToPx(context, 80f)
    // IntrinsicSize.Max lets the delete box's fillMaxHeight match the height of the row content.
    // The negative anchor means only a leftward swipe opens the row, and the 0.3 threshold settles
    // at the open anchor once about 24 dp of the 80 dp has been dragged.
    Box(
        Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .swipeable(
                swipeableState,
                orientation = Orientation.Horizontal,
                anchors = mapOf(0f to 0, -swipeAbleWidthInPX to 1),
                thresholds = { _, _ -> FractionalThreshold(0.3f) }
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // The delete button is drawn first, so it sits behind the foreground at the end edge and
        // shows only when the foreground is moved left.
        Row(Modifier
            .fillMaxHeight()
            .align(Alignment.CenterEnd),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {
            Box(Modifier
                .fillMaxHeight()
                .width(80.dp)
                .background(Color.Red)
                .clickNoAnim {
                    // animateTo suspends until the row has slid back to closed, so onDelete runs
                    // only after the close animation ends, and the state is already 0 when the
                    // item is removed.
                    scope.launch {
                        swipeableState.animateTo(0)
                        onDelete()
                    }
                }, contentAlignment = Alignment.Center) {
                Text(stringResource(R.string.delete), color = Color.White)
            }
        }

        // Foreground content
        Box(
            Modifier
                .fillMaxHeight()
                .offset {
                    // The foreground moves by the swipe offset rounded to whole pixels. The offset
                    // runs from 0 when closed to minus the button width when open.
                    IntOffset(swipeableState.offset.value.roundToInt(), 0)
                }
                .clickNoAnim {},
            contentAlignment = Alignment.Center
        ) {
            // The wrapped content is drawn on top of the delete button inside the moving
            // foreground box.
            swipeContent()
        }
    }
}
