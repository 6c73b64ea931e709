/*
 * Handles a click on the profile entry, but only while online: it either raises a dialog flag
 * asking for a community profile or opens the user's posts screen.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.utils.isConnected
import com.rennerel.plantid.viewmodel.CommunityViewModel

internal class ConnectedProfileClick(
    private val context: Context,
    private val communityViewModel: CommunityViewModel,
    private val navController: NavHostController,
    private val dialogProfileState: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        // Without a connection the click is ignored and no state changes.
        if (isConnected(context)) {
            // Without a community profile, ask for one first instead of opening the user's posts
            if (!communityViewModel.communityUserAvailable.value!!) {
                dialogProfileState.value = true
            } else {
                // The literal {From} placeholder in the route template is swapped for Home before
                // navigating.
                navController.navigate(Screen.CommunityUserPost.route.replace("{From}","Home"))
            }
        }
    }

}
