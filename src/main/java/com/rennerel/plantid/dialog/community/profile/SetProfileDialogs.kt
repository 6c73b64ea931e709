/*
 * Shows a full-screen dialog that walks a user through setting up a community profile across four
 * pager pages: name, bio, profile screen, then completion. The dialog slides up from the bottom
 * when it opens. A dismiss request first starts the slide-down, resets the view model's profile
 * when no community user is available, and calls dismiss once the exit animation has had time to
 * run. Every page receives the shared pager state and view model, so pages can move the pager and
 * share profile data.
 */
package com.rennerel.plantid.dialog.community.profile

import android.app.Activity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.google.accompanist.systemuicontroller.SystemUiController
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.rennerel.plantid.dataclass.community.CommunityUserProfile
import com.rennerel.plantid.dialog.community.profile.composableView.CommunityProfileComplete
import com.rennerel.plantid.dialog.community.profile.composableView.CommunityUserBio
import com.rennerel.plantid.dialog.community.profile.composableView.CommunityUserName
import com.rennerel.plantid.dialog.community.profile.composableView.CommunityUserProfileScreen
import com.rennerel.plantid.viewmodel.CommunityViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun setProfileDialogs(dismiss: () -> Unit,communityViewModel: CommunityViewModel,
                      context : Activity,
                      systemUiController: SystemUiController = rememberSystemUiController())
{

    // SideEffect runs after each successful recomposition, so the navigation bar is set to black
    // with dark icons every time this composes.
    SideEffect {
        systemUiController.setNavigationBarColor(
            color = Color.Black,
            darkIcons = true,
        )

    }

    // Starting at false with a target of true makes AnimatedVisibility play its enter slide on
    // first show; setting targetState to false later starts the exit.
    val state = remember { MutableTransitionState(false).apply { targetState = true } }
    val scope = rememberCoroutineScope()



    Dialog(onDismissRequest = {

        state.targetState = false
        scope.launch {
            // The draft profile is cleared only when no community user exists, so an existing
            // user's profile is kept.
            if(!communityViewModel.communityUserAvailable.value){
                communityViewModel.communityUserProfile.value = CommunityUserProfile()
            }
            // 500 ms is longer than the 400 ms exit tween, so the slide-out finishes before the
            // caller removes the dialog.
            delay(500)
            dismiss()
        }

    }, properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true,
        usePlatformDefaultWidth =  false)
        ) {

        // The page count is fixed at 4 to match branches 0 to 3 below, so changing one requires
        // changing the other.
        val screenPagerState = rememberPagerState(0) { 4 }

        // An offset of `it` is the full content height, so the content slides in from just below
        // the bottom edge and leaves the same way.
        AnimatedVisibility(state,enter = slideInVertically(initialOffsetY = { it }, animationSpec =
        tween(400)), exit = slideOutVertically(targetOffsetY = { it }, animationSpec = tween(400))
        ) {

            Box {
                HorizontalPager(state = screenPagerState) { page ->
                    when(page){
                        0 ->
                        {
                            CommunityUserName(communityViewModel,screenPagerState)
                        }
                        1 ->
                        {
                            CommunityUserBio(communityViewModel,screenPagerState)
                        }
                        2 ->
                        {
                            CommunityUserProfileScreen(screenPagerState,communityViewModel,context)
                        }

                        3 ->
                        {
                            // This path calls dismiss directly, which skips the exit animation and
                            // the profile reset done in onDismissRequest.
                            CommunityProfileComplete(screenPagerState,communityViewModel) {

                                dismiss()

                            }

                        }
                    }
                }
            }

        }

    }
}
