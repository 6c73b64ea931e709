/*
 * Shows a searchable followers or following list for either the signed-in user or another user's
 * profile, with the `from` string selecting the source. CommunitySearchListScreen owns the search
 * text and calls PerformSearch on every composition; PerformSearch clears and refills the
 * displayed list on CMSearchScreen from the source data on communityViewModel. A one-time
 * LaunchedEffect seeds that list if it is still empty and then asks communityViewModel to load
 * profiles for the chosen source. Each row is drawn by CommunitySearchItemView, which works out a
 * Follow, Unfollow, Following or Blocked button from the signed-in user's profile and runs the
 * matching suspend action in its own coroutine scope. Both view models must stay the same
 * instances for the whole screen, because the displayed list lives on one and the source data on
 * the other.
 */
package com.rennerel.plantid.ui.screens

import android.app.Activity
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavHostController
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import com.google.firebase.auth.FirebaseAuth
import com.rennerel.plantid.R
import com.rennerel.plantid.dialog.community.CommunityMessageDialog
import com.rennerel.plantid.dialog.community.CommunityToastDialog
import com.rennerel.plantid.dialog.community.requestProfileDialog
import com.rennerel.plantid.dialog.community.profile.setProfileDialogs
import com.rennerel.plantid.ui.theme.C_3A3A3A
import com.rennerel.plantid.ui.theme.C_3E3E3E
import com.rennerel.plantid.ui.theme.C_464646
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_7E7E7E
import com.rennerel.plantid.ui.theme.C_D0342C
import com.rennerel.plantid.ui.theme.C_D7D7D7
import com.rennerel.plantid.ui.theme.C_F4F3F4
import com.rennerel.plantid.utils.DateUtil
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.GoBack
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.isConnected
import com.rennerel.plantid.viewmodel.CommunityViewModel
import kotlinx.coroutines.launch

/**
 * Screen entry point. `from` must be one of "My Followers", "My Following", "User Profile
 * Followers" or "User Profile Following". Any other value, including null, gives an empty title,
 * starts no load and shows no rows. CMSearchScreen holds only the filtered list being displayed.
 * communityViewModel holds the unfiltered source: the signed-in user's own profile for the "My"
 * cases, and its followersList/followingList for the "User Profile" cases.
 */
@Composable
fun CommunitySearchListScreen(
    navController: NavHostController,
    CMSearchScreen: CommunityViewModel,
    from: String?,
    communityViewModel: CommunityViewModel
) {


    val context = LocalContext.current
    // Scroll position of the LazyColumn below. It is remembered, so it survives recompositions
    // caused by typing in the search field.
    val listState = rememberLazyListState()
    // Holds the live query. Every keystroke recomposes the screen, and that reruns PerformSearch
    // with the new text.
    var searchText by remember {
        mutableStateOf("")
    }

    var communityMessageDialog by remember {
        mutableStateOf(false)
    }

    if (communityMessageDialog){
        Dialog(onDismissRequest = {  }) {
            CommunitySearchDialogContent()
        }
    }

    // The followers and following variants share one title each. For example, both "My Followers"
    // and "User Profile Followers" use R.string.followers.
    val title = when (from){
        "My Followers" -> stringResource(R.string.followers)
        "My Following" -> stringResource(R.string.following)
        "User Profile Followers" -> stringResource(R.string.followers)
        "User Profile Following" -> stringResource(R.string.following)
        else -> ""
    }

    var setDialogProfile by remember {
        mutableStateOf(false)
    }

    // Casting the local context to Activity throws if the screen is hosted by a non-Activity
    // context. The same rule applies in CommunitySearchItemView.
    if (setDialogProfile){
        setProfileDialogs(
            dismiss = { setDialogProfile = false },
            communityViewModel,
            context as Activity
        )
    }


    var dialogProfile by remember {
        mutableStateOf(false)
    }

    // Two dialogs are chained. Confirming requestProfileDialog raises setDialogProfile, which
    // shows setProfileDialogs in its place.
    if (dialogProfile) {
        requestProfileDialog(
            setShowDialog = { dialogProfile = false },
            onClick = {
                setDialogProfile = true
            }
        )
    }


    // Called directly in the composition body, not inside an effect. It therefore rewrites the
    // displayed list on every recomposition of this screen, not only when searchText changes.
    PerformSearch(searchText, from, CMSearchScreen, communityViewModel, navController)


    // Keyed on Unit, so this runs once when the screen first enters composition. It runs after the
    // first composition, so PerformSearch has already run once by then.
    LaunchedEffect(Unit) {
        when(from){
            "My Followers" -> {
                // The seed copy happens only when the displayed list is still empty. This leaves
                // any list PerformSearch has already filled untouched. The profile load is then
                // requested whenever the source has entries.
                if (communityViewModel.communityUserProfile.value.followers.isNotEmpty()){
                    if (CMSearchScreen.followersList.isEmpty()){
                        CMSearchScreen.followersList.clear()
                        CMSearchScreen.followersList.addAll(communityViewModel.communityUserProfile.value.followers)
                    }
                    // The same `from` string is passed on, so the view model can tell which
                    // displayed list on CMSearchScreen to work on.
                    communityViewModel.getProfileFromStorage(CMSearchScreen,"My Followers")
                }
            }
            "My Following" -> {
                Log.d("followingListTAG", "CommunitySearchListScreen: ")
                if (communityViewModel.communityUserProfile.value.following.isNotEmpty()){
                    Log.d("followingListTAG", "CommunitySearchListScreen: 2 ${CMSearchScreen.followingList}")
                    if (CMSearchScreen.followingList.isEmpty()){
                        CMSearchScreen.followingList.clear()
                        CMSearchScreen.followingList.addAll(communityViewModel.communityUserProfile.value.following)
                    }
                    communityViewModel.getProfileFromStorage(CMSearchScreen,"My Following")
                }
            }
            "User Profile Followers" -> {
                if (communityViewModel.followersList.isNotEmpty()){
                    if (CMSearchScreen.followersList.isEmpty()){
                        CMSearchScreen.followersList.clear()
                        CMSearchScreen.followersList.addAll(communityViewModel.followersList)
                    }
                    communityViewModel.getProfileFromStorage(CMSearchScreen,"User Profile Followers")
                }
            }
            "User Profile Following" -> {
                if (communityViewModel.followingList.isNotEmpty()){
                    if (CMSearchScreen.followingList.isEmpty()){
                        CMSearchScreen.followingList.clear()
                        CMSearchScreen.followingList.addAll(communityViewModel.followingList)
                    }
                    communityViewModel.getProfileFromStorage(CMSearchScreen,"User Profile Following")
                }
            }
        }

    }

    // Outer column fills the screen and keeps clear of the status and navigation bars. The
    // weighted inner column takes all remaining height for the header, search bar and list.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(C_F4F3F4)
            .systemBarsPadding()
    ) {

        Column(
            modifier = Modifier
                .weight(1f)
        ) {

            Row(
                modifier = Modifier.padding(start = 20.dp, top = 25.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {

                // The back arrow uses the same GoBack navigation as the system back handler at the
                // end of this screen.
                Image(
                    painter = painterResource(id = R.drawable.ic_back),
                    contentDescription = "Back From Search",
                    modifier = Modifier
                        .clickNoAnim {
                            GoBack(navController = navController)
                        }

                )

                Text(
                    text = title,
                    modifier = Modifier.padding(start = 15.dp),
                    color = C_3A3A3A,
                    fontSize = 20.sp,
                    fontFamily = Fonts.innerBold
                )
            }

            // Rounded white search bar holding a search icon, a single-line text field and, only
            // while text is present, a clear icon.
            Row(
                modifier = Modifier
                    .padding(horizontal = 17.dp, vertical = 10.dp)
                    .fillMaxWidth()
                    .height(50.dp)
                    .clip(
                        RoundedCornerShape(
                            topStart = 10.dp,
                            topEnd = 10.dp,
                            bottomStart = 10.dp,
                            bottomEnd = 10.dp
                        )
                    )
                    .background(color = Color.White),
                verticalAlignment = Alignment.CenterVertically
            ) {

                Image(
                    painter = painterResource(id = R.drawable.ic_search_gray),
                    contentDescription = "searchIcon",
                    modifier = Modifier.padding(horizontal = 12.dp)
                )

                // The field takes the remaining row width through weight(1f), so the clear icon
                // keeps its space when it appears.
                BasicTextField(
                    value = searchText,
                    onValueChange = { searchText = it },
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 12.dp),
                    textStyle = TextStyle(
                        color = C_3E3E3E,
                        fontSize = 14.sp,
                        fontFamily = Fonts.innerRegular,
                        textAlign = TextAlign.Start
                    ),
                    maxLines = 1,
                    decorationBox = { innerTextField ->
                        Box(
                            contentAlignment = Alignment.TopStart
                        ) {

                            // The inner text field is drawn first and the placeholder is layered
                            // over it in the same Box. This way the hint sits exactly where typed
                            // text will start.
                            innerTextField()

                            // Placeholder shows only for an empty query and disappears with the
                            // first character.
                            if (searchText.isEmpty()) {
                                Text(
                                    text = stringResource(R.string.search),
                                    modifier = Modifier.background(Color.Unspecified),
                                    color = C_7E7E7E,
                                    fontSize = 14.sp,
                                    fontFamily = Fonts.innerRegular
                                )
                            }
                        }
                    }
                )

                if (searchText.isNotEmpty()) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_close),
                        contentDescription = "clear Search",
                        modifier = Modifier
                            .padding(horizontal = 12.dp)
                            .clickNoAnim {
                                // Clearing the query recomposes the screen. PerformSearch then
                                // takes the empty-query branch and restores the full source list,
                                // when the source has entries.
                                searchText = ""
                            },
                        colorFilter = ColorFilter.tint(Color.Black)
                    )
                }
            }

            // Rows are created by index over the current size of the displayed list, so filtering
            // changes the row count directly. The row composables get CMSearchScreen and the
            // index, not the item itself.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(
                    start = 0.dp,
                    top = 1.dp,
                    end = 0.dp,
                    bottom = 15.dp
                )
            ) {

                // Mirrors the `from` cases above. The "My" cases read CMSearchScreen lists filled
                // from the signed-in profile, and the "User Profile" cases read lists filled from
                // communityViewModel.followersList and followingList.
                when (from) {

                    "My Followers" -> {
                        items(CMSearchScreen.followersList.size) { index ->
                            MyFollowersItem(
                                navController,
                                communityViewModel,
                                CMSearchScreen,
                                index
                            )
                        }
                    }

                    "My Following" -> {
                        items(CMSearchScreen.followingList.size) { index ->
                            MyFollowingItem(navController, communityViewModel, CMSearchScreen, index)
                        }
                    }

                    "User Profile Followers" -> {
                        items(CMSearchScreen.followersList.size) { index ->

                            UserProfileFollowersItem(
                                navController,
                                communityViewModel,
                                CMSearchScreen,
                                index
                            )
                        }
                    }

                    "User Profile Following" -> {

                        items(CMSearchScreen.followingList.size) { index ->

                            UserProfileFollowingItem(navController, communityViewModel, CMSearchScreen, index)
                        }

                    }
                }


            }

        }
    }

    // System back behaves the same as tapping the back arrow in the header.
    BackHandler {
        GoBack(navController = navController)
    }

}

/**
 * Rebuilds CMSearchScreen's displayed list from the source chosen by `from`. Because it is called
 * from composition, it clears and refills the list on each recomposition of the caller.
 */
@Composable
fun PerformSearch(
    searchText:String,
    from: String?,
    CMSearchScreen: CommunityViewModel,
    communityViewModel: CommunityViewModel,
    navController: NavHostController
){
    // Each case follows the same order. A non-empty query replaces the list with the filtered
    // source; otherwise a non-empty source replaces it with the full source. Only "My Following"
    // has a third case, for an empty query over an empty source.
    when(from){
        "My Followers" -> {

            when {

                // A non-empty query always wins, even when the source is empty. In that case the
                // list is cleared and stays empty.
                searchText.isNotEmpty() -> {

                    // The list is cleared before filtering, so a query with no matches shows an
                    // empty list rather than the previous results.
                    CMSearchScreen.followersList.clear()

                    // String.contains is case-sensitive here. Example: for usernames "Rose" and
                    // "rosa", the query "ro" keeps only "rosa", and "Ro" keeps only "Rose".
                    val list = communityViewModel.communityUserProfile.value.followers.filter { it.followers_userName.contains(searchText) }

                    if (list.isNotEmpty()){
                        CMSearchScreen.followersList.addAll(list)
                    }
                }

                // Empty query with a non-empty source restores every follower. If both are empty,
                // no branch matches and the displayed list keeps whatever it last held.
                communityViewModel.communityUserProfile.value.followers.isNotEmpty() -> {
                    CMSearchScreen.followersList.clear()
                    CMSearchScreen.followersList.addAll(communityViewModel.communityUserProfile.value.followers)
                }

            }
        }

        "My Following" -> {

            // Same filter-or-restore order as the followers case, with an extra fallback below.
            when {

                searchText.isNotEmpty() -> {

                    CMSearchScreen.followingList.clear()

                    val list = communityViewModel.communityUserProfile.value.following.filter { it.following_userName.contains(searchText) }

                    if (list.isNotEmpty()){
                        CMSearchScreen.followingList.addAll(list)
                    }
                }

                // Empty query over a non-empty following list shows the whole list again.
                communityViewModel.communityUserProfile.value.following.isNotEmpty() -> {
                    CMSearchScreen.followingList.clear()
                    CMSearchScreen.followingList.addAll(communityViewModel.communityUserProfile.value.following)
                }

                else -> {
                    // Nothing left to show: leave the screen
                    CMSearchScreen.followingList.clear()
                    // Reached only when the query is empty and the user follows nobody, for
                    // example after the last entry is unfollowed. The effect is keyed on Unit, so
                    // the navigation is launched once while this branch stays in composition, not
                    // on every recomposition.
                    LaunchedEffect(Unit) {
                        GoBack(navController)
                    }
                }

            }

        }

        "User Profile Followers" -> {

            // Same order, but the source is the other user's followers held on communityViewModel,
            // not the signed-in profile.
            when {

                searchText.isNotEmpty() -> {

                    CMSearchScreen.followersList.clear()
                    val list = communityViewModel.followersList.filter { it.followers_userName.contains(searchText) }

                    if (list.isNotEmpty()){
                        CMSearchScreen.followersList.addAll(list)
                    }

                }

                // With an empty query and an empty source there is no fallback, so the displayed
                // list is left unchanged.
                communityViewModel.followersList.isNotEmpty() -> {
                    CMSearchScreen.followersList.clear()

                    CMSearchScreen.followersList.addAll(communityViewModel.followersList)
                }

            }

        }

        "User Profile Following" -> {

            // Same order, but over the other user's following list. As with the followers case,
            // there is no fallback.
            when {
                searchText.isNotEmpty() -> {
                    CMSearchScreen.followingList.clear()

                    val list = communityViewModel.followingList.filter { it.following_userName.contains(searchText) }

                    if (list.isNotEmpty()){
                        CMSearchScreen.followingList.addAll(list)
                    }
                }

                communityViewModel.followingList.isNotEmpty() -> {
                    CMSearchScreen.followingList.clear()
                    CMSearchScreen.followingList.addAll(communityViewModel.followingList)
                }
            }

        }
    }

}

/**
 * One row of the list: avatar, name, optional subtitle and a state-dependent action button. `type`
 * takes the same values as the screen's `from`. `userId` is the person the row shows, and it is
 * compared against the signed-in user's blocked, blockedBy and following lists.
 */
@Composable
fun CommunitySearchItemView(
    type: String,
    navController: NavHostController,
    communityViewModel: CommunityViewModel,
    image: String,
    title: String,
    subTitle: String,
    userId: String,
) {
    val context = LocalContext.current
    // Coroutines started from this scope are cancelled when the row leaves composition. That
    // includes a row scrolled out of the lazy list while an action is still running.
    val scope = rememberCoroutineScope()
    var communityMessageDialog by remember { mutableStateOf(false) }
    var message by remember { mutableStateOf("") }
    var toastMessage by remember { mutableStateOf("") }
    var communityToastDialog by remember { mutableStateOf(false) }
    var setDialogProfile by remember { mutableStateOf(false) }
    var dialogProfile by remember { mutableStateOf(false) }
    // Guards the Follow and Unfollow buttons. It is set to false on tap, which disables the button
    // until the action reports back through onSingleClick.
    var singleClick by remember { mutableStateOf(true) }

    // Opened by the row click once CommunitySearchItemAction hands back a message through its
    // callback.
    if (communityMessageDialog) {
        CommunityMessageDialog(
            dismiss = { communityMessageDialog = false },
            communityViewModel,
            message
        )
    }

    if (communityToastDialog) {
        CommunityToastDialog(
            onDismiss = { communityToastDialog = false },
            toastMessage
        )
    }

    // Same two-step chain as on the screen: requestProfileDialog leads to setProfileDialogs. Here
    // the first step is raised by onDialogProfile from the follow or unfollow actions.
    if (setDialogProfile) {
        setProfileDialogs(
            dismiss = { setDialogProfile = false },
            communityViewModel = communityViewModel,
            context = context as Activity
        )
    }

    if (dialogProfile) {
        requestProfileDialog(
            setShowDialog = { dialogProfile = false },
            onClick = { setDialogProfile = true }
        )
    }

    var textType by remember { mutableStateOf("") }

    // State is read from the signed-in user's profile on communityViewModel. When that profile
    // changes, the row recomposes and the flags below are worked out again.
    val profile = communityViewModel.communityUserProfile.value
    // A block in either direction counts. Both directions lead to the same "Blocked" label.
    val isBlocked = profile.blocked.any { it.block_userid == userId }
    val isBlockedBy = profile.blockedBy.any { it.blockBy_userid == userId }
    val isFollowing = profile.following.any { it.following_userid == userId }

    // Assigned on every recomposition, so a label set through onTextType lasts only until the next
    // recomposition, when it is derived again from the profile. The empty string shows no button,
    // because the rendering when below has no branch for it.
    textType = when (type) {
        "My Followers" -> when {
            isBlocked || isBlockedBy -> "Blocked"
            isFollowing -> "Following"
            else -> "Follow"
        }
        "My Following" -> when {
            isBlocked || isBlockedBy -> "Blocked"
            else -> "Unfollow"
        }
        "User Profile Followers", "User Profile Following" -> when {
            // The signed-in user's own entry in someone else's list gets no button. This check
            // runs before the blocked and following checks.
            FirebaseAuth.getInstance().currentUser?.uid == userId -> ""
            isBlocked || isBlockedBy -> "Blocked"
            // On another user's lists, someone the signed-in user already follows gets "Unfollow".
            // On the signed-in user's own followers list the same case gives the passive
            // "Following" label instead.
            isFollowing -> "Unfollow"
            else -> "Follow"
        }
        else -> ""
    }

    // Every branch yields ic_user_s. The value is used only as the Coil placeholder while a remote
    // avatar loads.
    val icUserS = when (type) {
        "Members" -> R.drawable.ic_user_s
        "My Followers" -> R.drawable.ic_user_s
        "My Following" -> R.drawable.ic_user_s
        "User Profile Followers" -> R.drawable.ic_user_s
        "User Profile Following" -> R.drawable.ic_user_s
        else -> R.drawable.ic_user_s
    }

    // Fixed 56dp card with a soft shadow. Tapping anywhere outside the action button launches
    // CommunitySearchItemAction for this user in the row's scope.
    Box(
        modifier = Modifier
            .padding(start = 18.dp, end = 16.dp, bottom = 5.dp)
            .fillMaxWidth()
            .height(56.dp)
            .shadow(
                elevation = 8.dp,
                shape = RoundedCornerShape(
                    topStart = 10.dp,
                    topEnd = 10.dp,
                    bottomEnd = 10.dp,
                    bottomStart = 10.dp
                ),
                spotColor = C_D7D7D7
            )
            .background(
                Color.White,
                shape = RoundedCornerShape(
                    topStart = 10.dp,
                    topEnd = 10.dp,
                    bottomEnd = 10.dp,
                    bottomStart = 10.dp
                )
            )
            .clickNoAnim {
                scope.launch {
                    CommunitySearchItemAction(
                        context,
                        type,
                        userId,
                        communityViewModel,
                        navController
                    ) {
                        // The action reports back with a message string. The row stores it and
                        // opens the message dialog with it.
                        message = it
                        communityMessageDialog = true
                    }
                }
            },
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .padding(8.dp)
                    .fillMaxHeight()
                    .aspectRatio(1f)
                    .clip(
                        RoundedCornerShape(
                            topStart = 8.dp,
                            topEnd = 8.dp,
                            bottomStart = 8.dp,
                            bottomEnd = 8.dp
                        )
                    )
                    .background(Color.White)
            ) {
                // A non-empty image URL loads remotely. Otherwise a green circle shows text
                // derived from the title by DateUtil.firstLater.
                if (image.isNotEmpty()) {
                    // crossfade(true) enables the fade and crossfade(100) then sets it to 100 ms.
                    // Size.ORIGINAL requests the image at full source size instead of the 56dp
                    // slot size, and then it is cropped to fill the square.
                    Image(
                        painter = rememberAsyncImagePainter(
                            ImageRequest.Builder(LocalContext.current)
                                .data(image)
                                .placeholder(icUserS)
                                .crossfade(true)
                                .crossfade(100)
                                .size(Size.ORIGINAL)
                                .build(),
                            contentScale = ContentScale.Crop
                        ),
                        contentDescription = "afterImageInPost",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(CircleShape)
                            .background(C_5CB734),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = DateUtil.firstLater(title),
                            color = Color.White,
                            fontSize = 20.sp,
                            fontFamily = Fonts.innerBold,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }

            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Box(
                    modifier = Modifier.wrapContentWidth()
                ) {
                    // Long names are cut to one line with an ellipsis. The end padding keeps them
                    // clear of the action button.
                    Text(
                        text = title,
                        modifier = Modifier.padding(end = 20.dp),
                        color = C_464646,
                        fontSize = 14.sp,
                        fontFamily = Fonts.innerBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }

                // The subtitle line is left out entirely when empty, so the title centers
                // vertically on its own.
                if (subTitle.isNotEmpty()) {
                    Text(
                        text = subTitle,
                        color = C_3E3E3E,
                        fontSize = 12.sp,
                        fontFamily = Fonts.innerRegular
                    )
                }
            }

            // Four labels produce a button. Follow and Unfollow start actions, while Blocked and
            // Following are shown disabled.
            when (textType) {
                "Follow" -> {
                    // Tapping does nothing while offline, according to isConnected. When online,
                    // the button is disabled before the suspend action starts. The action gets
                    // callbacks to relabel the row, re-enable the button and open the profile
                    // dialog chain.
                    OutlinedButton(
                        onClick = {
                            if (isConnected(context)) {
                                // Disabling before launching means a second tap cannot start a
                                // second follow action while the first is running.
                                singleClick = false
                                scope.launch {
                                    CommunitySearchFollowAction(
                                        communityViewModel,
                                        title,
                                        userId,
                                        type,
                                        onTextType = { textType = it },
                                        onSingleClick = { singleClick = it },
                                        onDialogProfile = { dialogProfile = it }
                                    )
                                }
                            }
                        },
                        modifier = Modifier
                            .padding(end = 13.dp)
                            .width(75.dp)
                            .height(26.dp),
                        enabled = singleClick,
                        border = BorderStroke(1.dp, C_5CB734),
                        contentPadding = PaddingValues()
                    )
                    {
                        Text(
                            text = context.resources.getString(R.string.follow),
                            color = C_5CB734,
                            fontSize = 11.sp,
                            fontFamily = Fonts.innerRegular,
                            letterSpacing = 0.sp
                        )
                    }

                }

                "Blocked" -> {
                    // Purely informational: the button is disabled and has an empty onClick, so a
                    // blocked user cannot be followed from this row.
                    OutlinedButton(
                        onClick = {},
                        modifier = Modifier
                            .padding(end = 13.dp)
                            .width(75.dp)
                            .height(26.dp),
                        enabled = false,
                        border = BorderStroke(1.dp, C_D0342C),
                        contentPadding = PaddingValues()
                    ) {
                        Text(
                            text = context.resources.getString(R.string.blocked),
                            color = C_D0342C,
                            fontSize = 11.sp,
                            fontFamily = Fonts.innerRegular,
                            letterSpacing = 0.sp
                        )
                    }
                }

                "Unfollow" -> {
                    // Same offline check and single-click guard as Follow. Unfollow is not passed
                    // the title, while the follow action is.
                    OutlinedButton(
                        onClick = {
                            if (isConnected(context)) {
                                singleClick = false
                                scope.launch {
                                    CommunitySearchUnfollowAction(
                                        communityViewModel,
                                        type,
                                        userId,
                                        onTextType = { textType = it },
                                        onSingleClick = { singleClick = it },
                                        onDialogProfile = { dialogProfile = it }
                                    )
                                }
                            }
                        },
                        modifier = Modifier
                            .padding(end = 13.dp)
                            .width(75.dp)
                            .height(26.dp),
                        enabled = singleClick,
                        border = BorderStroke(1.dp, C_5CB734),
                        contentPadding = PaddingValues()
                    ) {
                        Text(
                            text = context.resources.getString(R.string.unfollow),
                            color = C_5CB734,
                            fontSize = 11.sp,
                            fontFamily = Fonts.innerRegular,
                            letterSpacing = 0.sp
                        )
                    }
                }

                "Following" -> {
                    // Disabled like Blocked, but disabledBackgroundColor is set to the same green.
                    // The button therefore looks active while doing nothing.
                    Button(
                        onClick = { },
                        modifier = Modifier
                            .padding(end = 13.dp)
                            .width(75.dp)
                            .height(26.dp),
                        enabled = false,
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = C_5CB734,
                            disabledBackgroundColor = C_5CB734
                        ),
                        contentPadding = PaddingValues()
                    ) {
                        Text(
                            text = context.resources.getString(R.string.following),
                            color = Color.White,
                            fontSize = 11.sp,
                            fontFamily = Fonts.innerBold,
                            letterSpacing = 0.sp
                        )
                    }
                }
            }
        }
    }
}
