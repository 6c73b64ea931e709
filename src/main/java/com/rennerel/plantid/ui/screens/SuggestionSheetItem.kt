/*
 * Renders one suggestion as a rounded, tappable chip inside a lazy list shown in a modal bottom
 * sheet. A tap passes that suggestion's text to the caller's promptText callback and then launches
 * a coroutine in the given scope that closes the sheet through hideSuggestionSheet.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.dataclass.ChatSuggestionTable
import com.rennerel.plantid.ui.theme.C_424242
import com.rennerel.plantid.ui.theme.C_F1F1F1
import com.rennerel.plantid.ui.theme.C_F6F6F6
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun LazyItemScope.SuggestionSheetItem(
    promptText : (String) -> Unit,
    suggestionsList : List<ChatSuggestionTable>,
    scope : CoroutineScope,
    sheetState : ModalBottomSheetState,
    itemIndex: Int
) {
    // Background and border use the same 14.dp shape so the outline follows the filled corners;
    // padding comes after clickNoAnim, so the padded area is also tappable.
    Box(
        modifier = Modifier
            .background(
                color = C_F6F6F6,
                shape = RoundedCornerShape(14.dp)
            )
            .border(
                width = 1.22.dp,
                color = C_F1F1F1,
                shape = RoundedCornerShape(14.dp)
            )
            .clickNoAnim {
                // Sends the tapped suggestion as the prompt and closes the sheet
                promptText.invoke(
                    suggestionsList.get(
                        index = itemIndex
                    ).suggestionString
                )
                // hideSuggestionSheet suspends, so it needs a coroutine; promptText has already
                // run synchronously before the sheet starts closing.
                scope.launch {
                    hideSuggestionSheet(
                        sheetState = sheetState
                    )
                }
            }
            .padding(horizontal = 11.dp, vertical = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = suggestionsList[itemIndex].suggestionString,
            color = C_424242,
            fontFamily = Fonts.innerMedium,
            fontSize = 15.sp
        )
    }
}
