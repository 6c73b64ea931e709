/*
 * Compose screen for the community home feed, backed by the shared CommunityViewModel. On entry it
 * loads the user profile when connected, fetches posts if the home list is empty, then edits
 * postListHome in place: it drops deleted, reported and blocked posts and merges in created,
 * edited and common versions of posts. A create or edit tag shows a two-second toast first. The
 * list is drawn by communityPostItems, which can open the profile dialogs and set
 * communityPostState, and pull-to-refresh calls refreshCommunityPosts.
 */
package com.rennerel.plantid.ui.screens

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.rennerel.plantid.R
import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.dialog.community.CommunityToastDialog
import com.rennerel.plantid.dialog.community.profile.setProfileDialogs
import com.rennerel.plantid.dialog.community.requestProfileDialog
import com.rennerel.plantid.ui.theme.C_F4F3F4
import com.rennerel.plantid.utils.isConnected
import com.rennerel.plantid.viewmodel.CommunityViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun  CommunityScreen(
    navController: NavHostController,
    communityViewModel:CommunityViewModel,
    context: Context = LocalContext.current,
    scope: CoroutineScope = rememberCoroutineScope()
){

    // Text for CommunityToastDialog, filled from string resources by the create or edit branch of
    // the entry effect.
    val toastMessage=remember {
        mutableStateOf("")

    }
    val communityToastDialog=remember {
        mutableStateOf(false)

    }
   // The dialog stays up while the flag is true, and its dismiss callback clears the flag.
   if(communityToastDialog.value){
       CommunityToastDialog({
           communityToastDialog.value=false
       }, toastMessage.value)

    }


    // This is the view model's list itself, so edits made below through
    // communityViewModel.postListHome also show here.
    val postListHome = communityViewModel.postListHome

    // The key is the connectivity result from this composition, so the profile load runs again
    // only when that Boolean changes between recompositions.
    LaunchedEffect(key1 = isConnected(context)) {
        if (isConnected(context)) {
            communityViewModel.getCommunityUserProfile(communityViewModel)
        }
    }
    // Both keys are constants, so the block runs once each time the screen enters composition.
    // Dispatchers.Default is only a key and does not change the coroutine context.
    LaunchedEffect(key1 = Unit, key2 = Dispatchers.Default, block = {
            if (postListHome.isEmpty()) {
                // Every later step works on whatever postListHome holds when this call returns.
                communityViewModel.getPostForHome(communityViewModel)
            }

            /*
             removes every deleted post id from createEditPostList, commonPostList and postListHome
             */
            if (communityViewModel.deletedPostIdList.isNotEmpty()) {
                // Each id is removed from all three lists. deletedPostIdList is not cleared here,
                // so the same ids are applied again on each later entry.
                for (i in 0 until communityViewModel.deletedPostIdList.size) {
                    communityViewModel.createEditPostList.removeIf {
                        it.post_id == communityViewModel.deletedPostIdList[i]
                    }
                    communityViewModel.commonPostList.removeIf {
                        it.post_id == communityViewModel.deletedPostIdList[i]
                    }
                    communityViewModel.postListHome.removeIf {
                        it.post_id == communityViewModel.deletedPostIdList[i]
                    }
                }
            }
            /*
            removes reported and blocked entries of the current user's profile from the home list
            */
            val userProfile = communityViewModel.communityUserProfile.value

            if (postListHome.isNotEmpty()) {
                // Reported entries are matched directly against post_id.
                if (userProfile.reported.isNotEmpty()) {
                    for (key in userProfile.reported) {
                        communityViewModel.postListHome.removeIf {
                            key == it.post_id
                        }
                    }
                }
            }

            if (postListHome.isNotEmpty()) {
                // Blocked entries are matched by block_userid against each post's author, so every
                // post by a blocked user is removed.
                if (userProfile.blocked.isNotEmpty()) {
                    for (blockedList in userProfile.blocked) {
                        // One removeIf pass runs for each blocked entry.
                        communityViewModel.postListHome.removeIf(BlockedUserPostFilter(blockedList))
                    }
                }
            }

            /*
           toast handling for created and edited posts
         */

            if (communityViewModel.createEditToastTag.value == "Edit") {
                // The tag chooses the message. delay suspends this effect for 2000 ms, so the
                // merging below waits until the toast is gone.
                toastMessage.value=context.resources.getString(R.string.your_post_edited_successfully)
                communityToastDialog.value=true
                delay(2000)
                // The tag is reset before the dialog is hidden, so the toast does not repeat on
                // the next entry.
                communityViewModel.createEditToastTag.value = ""
                communityToastDialog.value=false
            } else if (communityViewModel.createEditToastTag.value == "Create") {
                toastMessage.value = context.resources.getString(R.string.your_post_created_successfully)
                communityToastDialog.value=true
                delay(2000)
                communityViewModel.createEditToastTag.value = ""
                communityToastDialog.value=false
            }

            /*
            replaces posts already in home with their edited version and adds new posts at the top
        */

            if (communityViewModel.createEditPostList.isNotEmpty()) {
                if (postListHome.isNotEmpty()) {
                    // Each created or edited post replaces the home entry with the same post_id,
                    // or is inserted at index 0 if no entry matches. Example: home [A, B] with
                    // createEditPostList [B', C] becomes [A, B'] and then [C, A, B']. Nothing is
                    // merged when the home list is empty.
                    for (i in 0 until communityViewModel.createEditPostList.size) {
                        if (postListHome.any {
                            it.post_id == communityViewModel.createEditPostList.toList()[i].post_id
                        }) {
                            Log.d("checkBeforeAfterTAG", "home page edited:")
                            val mainFilteredIndex = postListHome.indexOfFirst {
                                it.post_id == communityViewModel.createEditPostList.toList()[i].post_id
                            }
                            communityViewModel.postListHome[mainFilteredIndex] = communityViewModel.createEditPostList.toList()[i]
                        } else {
                            communityViewModel.postListHome.add(
                                0,
                                communityViewModel.createEditPostList.toList()[i]
                            )
                        }
                    }
                }
            }

            /*
            replaces posts already in home with their version from commonPostList
             */
            if (communityViewModel.commonPostList.isNotEmpty()) {
                if (postListHome.isNotEmpty()) {
                    // Common posts only replace existing entries and are never added. Because this
                    // pass runs after the create and edit merge, the commonPostList version wins
                    // when both lists hold the same id.
                    for (i in 0 until communityViewModel.commonPostList.size) {
                        if (postListHome.any {
                            it.post_id == communityViewModel.commonPostList.toList()[i].post_id
                        }) {
                            val mainFilteredIndex = postListHome.indexOfFirst {
                                it.post_id == communityViewModel.commonPostList.toList()[i].post_id
                            }
                            communityViewModel.postListHome[mainFilteredIndex] = communityViewModel.commonPostList.toList()[i]
                        }
                    }
                }
            }

    })



    // Opened from the onClick of requestProfileDialog. context must be an Activity, or the cast
    // throws.
    val setProfileDialogState=remember {
        mutableStateOf(false)

    }
    if(setProfileDialogState.value){
        setProfileDialogs(
            dismiss = {
                setProfileDialogState.value=false

            },
            communityViewModel = communityViewModel,
            context = context as Activity
        )


    }

    // to show dialog
    val dialogProfileState=remember {
        mutableStateOf(false)

    }
    // Passed to communityPostItems as profileDialogState so that list items can raise this prompt.
    // Its onClick opens the set-profile dialogs.
    if(dialogProfileState.value){
        requestProfileDialog(
            setShowDialog = {
                dialogProfileState.value=false
                      },
            onClick = {
                setProfileDialogState.value=true
            }
        )



    }

    // Holds a post handed to communityPostItems. An empty post_id means no post is pending.
    val communityPostState=remember {
        mutableStateOf(CommunityPost())

    }

    // Reruns when the list or the pending post_id changes.
    LaunchedEffect(postListHome, communityPostState.value.post_id){
        if(postListHome.isNotEmpty()) {

                if (communityPostState.value.post_id.isNotEmpty()) {
                    // map keeps the size of the list, so index is non-empty whenever postListHome
                    // is. A set post_id is therefore always reset to a blank CommunityPost, which
                    // relaunches this effect with an empty id that does nothing.
                    val index = postListHome.map { post ->
                        if (post.post_id == communityPostState.value.post_id) {
                            communityPostState.value
                        } else {
                            post
                        }

                    }
                    if (index.isNotEmpty()) {
                        communityPostState.value = CommunityPost()
                    }

                }

        }
    }

    /*
       Pull to refresh Start
    */

    val pullRefreshState = rememberPullRefreshState(communityViewModel.isRefreshing.value, {
        // Runs in the screen's remembered scope. The spinner follows
        // communityViewModel.isRefreshing, not this coroutine.
        scope.launch {
            refreshCommunityPosts(communityViewModel)
        }
    })


    // The Box carries pullRefresh, so drag gestures on the list drive pullRefreshState.
    Scaffold(
        modifier = Modifier.fillMaxSize()
            .background(C_F4F3F4),
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(C_F4F3F4)
                .pullRefresh(pullRefreshState),
            contentAlignment = Alignment.TopStart

        ) {

            // The bottom content padding adds 100 dp of scrollable space after the last item.
            LazyColumn(
                modifier = Modifier.padding(innerPadding),
                contentPadding = PaddingValues(bottom = 100.dp)
            ) {
                communityPostItems(
                    postList = postListHome,
                    context = context,
                    communityViewModel = communityViewModel,
                    navController = navController,
                    profileDialogState=dialogProfileState,
                    scope = scope,
                    communityPostState=communityPostState
                )
            }

            // Drawn after the LazyColumn in the same Box, so it sits above the list at the top
            // center.
            PullRefreshIndicator(
                refreshing = communityViewModel.isRefreshing.value,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter)
            )
        }

    }



}
