package com.rennerel.plantid.ui.screens

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import androidx.navigation.NavHostController
import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.utils.CommunityPostScreen
import com.rennerel.plantid.viewmodel.CommunityViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Lazy-list item content that draws the post through CommunityPostScreen and wires ten callback
 * objects built from the captured navigation, view-model and UI state.
 */
class CommentPostItem(private val navController: NavHostController, private val context: Context?, private val communityViewModel: CommunityViewModel, private val communityPostState: MutableState<CommunityPost>, private val scope: CoroutineScope, private val cmComment: CommunityViewModel, private val dialogProfileState: MutableState<Boolean>, private val focusRequester: FocusRequester, private val keyboard: SoftwareKeyboardController?, private val commentState: MutableState<TextFieldValue>) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        // Skip recomposition when nothing relevant changed
        if ((changed and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Trace events are emitted only while a trace is running; this start pairs with the
        // traceEventEnd after the CommunityPostScreen call.
        if (isTraceInProgress()) {
            traceEventStart(
                -1133419644,
                changed,
                -1,
                "com.rennerel.plantid.ui.screens.CommunityCommentScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CommunityCommentScreen.kt:279)"
            )
        }
        // The cast throws if context is null or not an Activity, so this item must be hosted with
        // an Activity context. All callback objects are created anew on every recomposition that
        // is not skipped.
        CommunityPostScreen(navController, communityPostState.value, context as Activity, communityViewModel, "Comment", CommentCallback1(
            scope,
            cmComment,
            communityViewModel,
            communityPostState
        ), CommentCallback2(communityViewModel, cmComment, communityPostState, dialogProfileState), CommentCallback3(communityViewModel, cmComment, navController), CommentCallback4(scope, communityViewModel, focusRequester, keyboard, commentState), CommentCallback5(cmComment, communityViewModel, communityPostState), CommentCallback6(communityViewModel, cmComment, communityPostState), CommentCallback7(communityViewModel, cmComment, communityPostState), CommentCallback8(cmComment, communityViewModel, navController), CommentCallback9(scope, communityViewModel, cmComment, navController), CommentCallback10(
            cmComment,
            communityPostState
        ), composer, 29256, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

}
