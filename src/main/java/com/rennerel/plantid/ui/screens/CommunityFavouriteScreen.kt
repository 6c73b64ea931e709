/*
 * Shows the user's favourite community posts. Each time the screen enters composition, a
 * LaunchedEffect clears the view model's favourite lists, copies the ids from the profile's favs,
 * and calls getFavouritePost only when there is at least one id. The LazyColumn reads
 * postListFavourite straight from the view model, so the rows appear as that list fills. Every row
 * is drawn by CommunityPostItem, and all rows share one communityPostState. When the list is
 * empty, an empty-post animation is shown in its place.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.rennerel.plantid.R
import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.ui.theme.C_F4F3F4
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.navBack
import com.rennerel.plantid.viewmodel.CommunityViewModel

/**
 * The posts I marked as favourite, drawn with the feed's post items. The list is loaded afresh
 * from my profile's favs on each visit.
 */
@Composable
fun CommunityFavouriteScreen(navController: NavHostController, communityViewModel: CommunityViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // One holder is shared by every row. A row's action can put a post here, and the check below
    // empties it again.
    val communityPostState = remember { mutableStateOf(CommunityPost()) }
    // Loaded once and remembered, so the empty state does not reload its animation on each
    // recomposition.
    val emptyComposition = rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.empty_post))

    // The Unit key runs this once each time the screen is composed, not on every recomposition, so
    // the list is fetched again on each visit.
    LaunchedEffect(Unit) {
        // The clear comes before the load, so posts from an earlier visit or an earlier favs list
        // never mix with the new result.
        communityViewModel.postListFavourite.clear()
        communityViewModel.favPostListAdded.value = false
        communityViewModel.favouritePostIdList.clear()
        // The ids are copied from the profile as they are at this moment; favs changed later are
        // not picked up until the next visit.
        communityViewModel.favouritePostIdList.addAll(communityViewModel.communityUserProfile.value.favs)
        // With no favs, nothing is requested, postListFavourite stays empty, and the empty content
        // is shown.
        if (communityViewModel.favouritePostIdList.isNotEmpty()) {
            // toList passes a separate copy, so later edits to favouritePostIdList do not change
            // the list the request works on.
            communityViewModel.getFavouritePost(communityViewModel.favouritePostIdList.toList(), communityViewModel)
        }
    }
    // A post changed by an action is shown again, as in the feed: the state is set to it and reset.
    if (communityPostState.value.post_id.isNotEmpty()) {
        // Setting the holder back to a blank post makes post_id empty, so this branch runs once
        // for each change rather than on every pass.
        communityPostState.value = CommunityPost()
    }

    Column(modifier = Modifier
        .fillMaxSize()
        .background(C_F4F3F4)
        .systemBarsPadding()) {
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)) {
            Icon(painter = painterResource(R.drawable.ic_back), contentDescription = "", tint = Color.Black,
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .size(25.dp)
                    .clickNoAnim { navBack(navController) }
                    .align(Alignment.CenterStart))
            Text(text = "Favourites", modifier = Modifier.align(Alignment.Center), color = Color.Black, fontSize = 17.sp,
                fontFamily = Fonts.innerSemiBold)
        }
        LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 20.dp)) {
            if (communityViewModel.postListFavourite.isNotEmpty()) {
                // Rows are keyed by post_id, so a row keeps its state when posts are removed or
                // reordered. The keys must be unique, because LazyColumn rejects duplicate keys.
                items(count = communityViewModel.postListFavourite.size, key = { communityViewModel.postListFavourite[it].post_id }) {
                    // The row gets the whole list and its index, not a single post. The type
                    // "Favourite" tells the shared row which list it belongs to.
                    CommunityPostItem(communityViewModel.postListFavourite, it, context, communityViewModel, navController, scope,
                        communityPostState, "Favourite")
                }
            } else {
                // The list is cleared when the screen opens, so this also shows until
                // getFavouritePost adds the first post.
                item { EmptyPostContent(emptyComposition) }
            }
        }
    }
}
