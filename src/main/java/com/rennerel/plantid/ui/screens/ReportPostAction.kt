package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.google.firebase.auth.FirebaseAuth
import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.dataclass.community.CommunityReportPost
import com.rennerel.plantid.viewmodel.CommunityViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private class ReportPostAction(
    private val scope: CoroutineScope,
    private val listHome: SnapshotStateList<CommunityPost>,
    private val index: Int,
    private val communityViewModel: CommunityViewModel
) : Function0<Unit> {
    override fun invoke() {
        // Runs on Dispatchers.IO and does nothing when FirebaseAuth has no signed-in user.
        scope.launch(Dispatchers.IO) {
            val auth = FirebaseAuth.getInstance()
            val user = auth.currentUser
            val userId = user?.uid

            if (userId != null) {
                val listReportReasons = listHome[index].reportReason

                // Reasons match reportText by exact equality; an unmatched reason is appended to
                // the post in postListHome with a count of 1.
                val reportReasonToFind =
                    listReportReasons.any { it.reason == communityViewModel.reportText.value }

                if (reportReasonToFind) {
                    val reportReasonIndex =
                        listReportReasons.indexOfFirst { it.reason == communityViewModel.reportText.value }

                    // The existing count is only read, not updated
                    val oldCount =
                        communityViewModel.postListHome.toList()[index].reportReason[reportReasonIndex].count

                } else {
                    communityViewModel.postListHome.toList()[index].reportReason.add(
                        CommunityReportPost(
                            communityViewModel.reportText.value, 1
                        )
                    )
                }


                val reportCount = communityViewModel.postListHome.toList()[index].reportCount

                communityViewModel.reportPost(
                    communityViewModel.reportPostId.value,
                    listHome[index].reportReason,
                    communityViewModel,
                    listHome[index]
                )

                // index must point to the same post in listHome and postListHome, since it reads
                // from one and removes from the other.
                communityViewModel.postListHome.removeAt(index)

                // reportPostId and reportText are cleared only after a report is sent; without a
                // signed-in user they keep their values.
                communityViewModel.reportPostId.value = ""
                communityViewModel.reportText.value = ""

            }


        }


    }
}
