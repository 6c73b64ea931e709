/*
 * Reports the post at a given feed position on an IO coroutine, and only when a user is signed in.
 * The reason named by the view model's reportText is either incremented or appended in the post's
 * reportReason list. The updated list is sent through reportPost, keyed by reportPostId, then the
 * post leaves the feed and both report fields are cleared.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.google.firebase.auth.FirebaseAuth
import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.dataclass.community.CommunityReportPost
import com.rennerel.plantid.viewmodel.CommunityViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ReportPostAction(
    private val scope: CoroutineScope,
    private val listHome: SnapshotStateList<CommunityPost>,
    private val index: Int,
    private val communityViewModel: CommunityViewModel
) : Function0<Unit> {
    override fun invoke() {
        // The work runs on Dispatchers.IO in the caller's scope, so invoke returns before any of
        // it completes.
        scope.launch(Dispatchers.IO) {
            val auth = FirebaseAuth.getInstance()
            val user = auth.currentUser
            val userId = user?.uid

            if (userId != null) {
                val listReportReasons = listHome[index].reportReason

                // Reasons match reportText by exact equality; an unmatched reason is appended to
                // the post with a count of 1.
                val reportReasonToFind =
                    listReportReasons.any { it.reason == communityViewModel.reportText.value }

                if (reportReasonToFind) {
                    // The preceding any() found a match, so this index is never -1.
                    val reportReasonIndex =
                        listReportReasons.indexOfFirst { it.reason == communityViewModel.reportText.value }

                    // The existing reason's count rises by one
                    val oldCount =
                        listHome.toList()[index].reportReason[reportReasonIndex].count
                    // The count changes in place on the shared object, for example a reason
                    // holding count 2 becomes 3.
                    listHome[index].reportReason[reportReasonIndex].count = oldCount + 1

                } else {
                    listHome.toList()[index].reportReason.add(
                        CommunityReportPost(
                            communityViewModel.reportText.value, 1
                        )
                    )
                }


                // The post is passed before removeAt so reportPost still receives it.
                communityViewModel.reportPost(
                    communityViewModel.reportPostId.value,
                    listHome[index].reportReason,
                    communityViewModel,
                    listHome[index]
                )

                listHome.removeAt(index)

                // Clearing both fields means the next report starts from empty values.
                communityViewModel.reportPostId.value = ""
                communityViewModel.reportText.value = ""

            }


        }


    }
}
