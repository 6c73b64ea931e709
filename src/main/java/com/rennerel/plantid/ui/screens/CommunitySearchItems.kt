package com.rennerel.plantid.ui.screens

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.rennerel.plantid.R
import com.rennerel.plantid.dataclass.community.CommunityFollowers
import com.rennerel.plantid.dataclass.community.CommunityFollowing
import com.rennerel.plantid.dialog.Loader
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.utils.isConnected
import com.rennerel.plantid.viewmodel.CommunityViewModel
import java.util.Date

// Rows and actions of the followers / following lists (CommunitySearchListScreen).

/** Content of the search screen's waiting dialog. */
@Composable
fun CommunitySearchDialogContent() = Loader()

@Composable
fun MyFollowersItem(navController: NavHostController, communityViewModel: CommunityViewModel, CMSearchScreen: CommunityViewModel, index: Int) =
    FollowersRow("My Followers", navController, communityViewModel, CMSearchScreen.followersList.getOrNull(index))

@Composable
fun MyFollowingItem(navController: NavHostController, communityViewModel: CommunityViewModel, CMSearchScreen: CommunityViewModel, index: Int) =
    FollowingRow("My Following", navController, communityViewModel, CMSearchScreen.followingList.getOrNull(index))

@Composable
fun UserProfileFollowersItem(navController: NavHostController, communityViewModel: CommunityViewModel, CMSearchScreen: CommunityViewModel, index: Int) =
    FollowersRow("User Profile Followers", navController, communityViewModel, CMSearchScreen.followersList.getOrNull(index))

@Composable
fun UserProfileFollowingItem(navController: NavHostController, communityViewModel: CommunityViewModel, CMSearchScreen: CommunityViewModel, index: Int) =
    FollowingRow("User Profile Following", navController, communityViewModel, CMSearchScreen.followingList.getOrNull(index))

// The search can shorten the list while a row is composed; a row past its end draws nothing.
@Composable
private fun FollowersRow(type: String, navController: NavHostController, communityViewModel: CommunityViewModel, item: CommunityFollowers?) {
    item?.let {
        CommunitySearchItemView(type, navController, communityViewModel, it.followers_userImage_url, it.followers_userName, "", it.followers_userid)
    }
}

@Composable
private fun FollowingRow(type: String, navController: NavHostController, communityViewModel: CommunityViewModel, item: CommunityFollowing?) {
    item?.let {
        CommunitySearchItemView(type, navController, communityViewModel, it.following_userImage_url, it.following_userName, "", it.following_userid)
    }
}

/**
 * A row tap opens that user's profile (my own row opens mine). A user blocked in either direction
 * is not opened; onMessage gets the reason instead. Offline, nothing happens.
 */
suspend fun CommunitySearchItemAction(
    context: Context,
    type: String,
    userId: String,
    communityViewModel: CommunityViewModel,
    navController: NavHostController,
    onMessage: (String) -> Unit
) {
    if (!isConnected(context)) return
    val profile = communityViewModel.communityUserProfile.value
    when {
        FirebaseAuth.getInstance().currentUser?.uid == userId -> navController.navigate(Screen.CommunityProfileScreen.route)
        profile.blocked.any { it.block_userid == userId } -> onMessage(context.resources.getString(R.string.you_are_blocked_this_person))
        profile.blockedBy.any { it.blockBy_userid == userId } -> onMessage(context.resources.getString(R.string.you_are_blocked_by_this_person))
        else -> navController.navigate(Screen.CommunityUserProfile.route.replace("{UserId}", userId))
    }
}

/**
 * Follows the user of a row (with the follow notification) and adds them to my following list.
 * Without a community profile the profile dialog is asked for instead. The button is enabled again
 * in every case.
 */
suspend fun CommunitySearchFollowAction(
    communityViewModel: CommunityViewModel,
    title: String,
    userId: String,
    type: String,
    onTextType: (String) -> Unit,
    onSingleClick: (Boolean) -> Unit,
    onDialogProfile: (Boolean) -> Unit
) {
    val profile = communityViewModel.communityUserProfile.value
    if (communityViewModel.communityUserAvailable.value) {
        val timestamp = Timestamp(Date())
        communityViewModel.followUser(timestamp, title, userId, profile.user_name, communityViewModel)
        if (profile.following.none { it.following_userid == userId }) {
            profile.following.add(CommunityFollowing(timestamp, "", title, userId))
        }
        // In my followers list a followed-back user shows "Following"; elsewhere "Unfollow".
        onTextType(if (type == "My Followers") "Following" else "Unfollow")
    } else {
        onDialogProfile(true)
    }
    onSingleClick(true)
}

/**
 * Unfollows the user of a row and drops them from my following list (so "My Following" loses the
 * row). Without a community profile the profile dialog is asked for instead.
 */
suspend fun CommunitySearchUnfollowAction(
    communityViewModel: CommunityViewModel,
    type: String,
    userId: String,
    onTextType: (String) -> Unit,
    onSingleClick: (Boolean) -> Unit,
    onDialogProfile: (Boolean) -> Unit
) {
    val profile = communityViewModel.communityUserProfile.value
    if (communityViewModel.communityUserAvailable.value) {
        profile.following.firstOrNull { it.following_userid == userId }?.let { following ->
            communityViewModel.unFollowUser(following, profile.user_name, communityViewModel)
            profile.following.remove(following)
        }
        onTextType("Follow")
    } else {
        onDialogProfile(true)
    }
    onSingleClick(true)
}
