/*
 * Starts creating the community profile for the signed-in Firebase user from the view model's
 * current profile value, raising the loader flag first.
 */
package com.rennerel.plantid.dialog.community.profile.composableView

import androidx.compose.runtime.MutableState
import com.google.firebase.auth.FirebaseAuth
import com.rennerel.plantid.viewmodel.CommunityViewModel

fun createCommunityUserProfileIfSignedIn(
    communityViewModel: CommunityViewModel,
    loaderDialog: MutableState<Boolean>
){
    val firebaseAuth = FirebaseAuth.getInstance()
    val userId = firebaseAuth.currentUser?.uid
    // With no signed-in user nothing is sent and loaderDialog keeps its previous value.
    if (userId != null) {
        loaderDialog.value = true
        communityViewModel
            .createCommunityUserProfile(
                communityViewModel.communityUserProfile.value,
                userId)
    }
}
