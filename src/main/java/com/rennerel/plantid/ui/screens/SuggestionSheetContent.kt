/*
 * Shows the chat suggestions held by the view model inside a modal bottom sheet. The list comes
 * from the view model's `chatSuggestion` flow, collected as Compose state, so any new value
 * recomposes the list. Each row is drawn by `SuggestionSheetItem`, which gets the prompt callback,
 * the shared coroutine scope and the sheet state. The back icon closes the sheet through the same
 * scope.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_4D3C3C43
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.viewmodel.FirebaseAppDataViewModel
import kotlinx.coroutines.launch

// Bottom sheet with a drag handle, a back icon and title, and a lazy list of suggestion prompts.
@Composable
fun SuggestionSheetContent(
    sheetState: ModalBottomSheetState,
    firebaseAppDataViewModel: FirebaseAppDataViewModel,
    promptText: (String) -> Unit
) {
    // Hiding the sheet is a suspend call, so clicks need a composition-bound scope; the same scope
    // is passed to every item.
    val scope = rememberCoroutineScope()
    // Caps the sheet at 80% of the available height.
    Column(
        modifier = Modifier
            .fillMaxHeight(0.8f)
            .fillMaxWidth()
    ) {
        Spacer(modifier = Modifier.height(4.dp))
        // Drag handle
        Box(
            modifier = Modifier
                .height(5.dp)
                .width(36.dp)
                .background(C_4D3C3C43, CircleShape)
                .align(Alignment.CenterHorizontally)
        )
        Spacer(modifier = Modifier.height(4.dp))
        // Header
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_back),
                contentDescription = "",
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .size(25.dp)
                    .clickNoAnim {
                        // The click handler is not a coroutine, so the suspending hide() must be
                        // launched.
                        scope.launch { sheetState.hide() }
                    }
                    .align(Alignment.CenterStart),
                tint = Color.Black
            )
            Text(
                text = "Suggestions",
                modifier = Modifier.align(Alignment.Center),
                color = Color.Black,
                fontSize = 17.sp,
                fontFamily = Fonts.innerSemiBold
            )
        }

        // Collection pauses while the lifecycle is below STARTED, and a new list value recomposes
        // the sheet.
        val suggestionsList by firebaseAppDataViewModel.chatSuggestion.collectAsStateWithLifecycle()
        val density = LocalDensity.current
        // getBottom gives pixels; converting to dp lets it be added to 30.dp. For example, 126 px
        // at density 3 gives 42 dp, so the bottom padding becomes 72 dp.
        val navigationBarHeight = with(density) { WindowInsets.navigationBars.getBottom(density).toDp() }

        LazyColumn(
            contentPadding = PaddingValues(
                start = 16.dp,
                top = 10.dp,
                end = 16.dp,
                bottom = navigationBarHeight + 30.dp
            ),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Rows are built by count, and each gets the whole list plus its index. An empty list
            // leaves only the header.
            items(suggestionsList.size) { index ->
                SuggestionSheetItem(promptText, suggestionsList, scope, sheetState, index)
            }
        }
    }
}
