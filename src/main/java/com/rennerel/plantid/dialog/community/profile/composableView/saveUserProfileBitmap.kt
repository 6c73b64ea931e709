/*
 * Uploads the chosen profile bitmap to storage through the view model for the signed-in Firebase
 * user, switching the loader on first.
 */
package com.rennerel.plantid.dialog.community.profile.composableView

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import com.google.firebase.auth.FirebaseAuth
import com.rennerel.plantid.viewmodel.CommunityViewModel

fun saveUserProfileBitmap(
    userProfileBitmap: MutableState<Bitmap?>,
    communityViewModel: CommunityViewModel,
    loaderDialog: MutableState<Boolean>
){
    val firebaseAuth = FirebaseAuth.getInstance()
    val userId = firebaseAuth.currentUser?.uid
    if (userId != null) {
        // Nothing happens when no user is signed in or no bitmap is set, and the loader flag stays
        // unchanged in both cases.
        userProfileBitmap
            .value?.let { profileBitmap->
                loaderDialog.value = true
                communityViewModel
                    .addUserProfileInStorage(profileBitmap, userId)
            }
    }
}
