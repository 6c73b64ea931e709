/*
 * Toggles the signed-in user's like on one feed post. It adds or removes the user id in the post's
 * like_counter, reports the change to the view model, and then writes the post into the shared
 * state.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.google.firebase.auth.FirebaseAuth
import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.viewmodel.CommunityViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ToggleLikeAction(
    private val scope: CoroutineScope,
    private val listHome: SnapshotStateList<CommunityPost>,
    private val index: Int,
    private val communityViewModel: CommunityViewModel,
    private val communityPost: MutableState<CommunityPost>
): () -> Unit {
    override fun invoke() {
        // Runs on Main, so the list reads, the in-place like_counter edit and the state write all
        // happen on the UI thread.
        scope.launch(Dispatchers.Main) {
            val auth = FirebaseAuth.getInstance().currentUser?.uid
            // With no signed-in user, the tap does nothing.
            if (auth != null) {
                // The index is read when the coroutine runs, not when the action was created, so
                // it must still be valid in listHome at that moment.
                val post_id = listHome[index].post_id
                // The flag passed to likeDislike is true when an existing like is removed and
                // false when a like is added. For example, if the uid is already in like_counter,
                // it is removed and true is sent.
                if (listHome[index].like_counter.contains(auth)) {
                    listHome[index].like_counter.remove(auth)
                    communityViewModel.likeDislike(
                        auth,
                        post_id,
                        true,
                        communityViewModel,
                        listHome[index].post_userId
                    )
                } else {
                    listHome[index].like_counter.add(auth)
                    communityViewModel.likeDislike(
                        auth,
                        post_id,
                        false,
                        communityViewModel,
                        listHome[index].post_userId
                    )
                }
                // Sets communityPost to the list entry after the toggle, so holders of that state
                // get the updated post.
                communityPost.value = listHome[index]
            }

        }
    }
}
