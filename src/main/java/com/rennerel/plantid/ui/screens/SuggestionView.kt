/*
 * Shows a card above the chat input with up to three randomly picked chat suggestions. Suggestions
 * come from FirebaseAppDataViewModel.chatSuggestion. They are shuffled and trimmed here, then
 * written into AIChatViewModel's state, which the card reads back to draw its chips. Tapping a
 * chip passes its text to promptText, then hides the bottom sheet in a coroutine. The robot image
 * is drawn last so it overlaps the card's top edge.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_424242
import com.rennerel.plantid.ui.theme.C_D6EDCC
import com.rennerel.plantid.ui.theme.C_DADADA
import com.rennerel.plantid.ui.theme.C_FAFAFA
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.viewmodel.AIChatViewModel
import com.rennerel.plantid.viewmodel.FirebaseAppDataViewModel
import kotlinx.coroutines.launch

// The suggestion view: a bottom panel that lists shuffled chat
// suggestions and the robot image, and forwards a tapped suggestion as a prompt.
@Composable
fun BoxScope.SuggestionView(
    aiChatViewModel : AIChatViewModel,
    sheetState: ModalBottomSheetState,
    firebaseAppDataViewModel: FirebaseAppDataViewModel,
    inputHeightDp: Dp,
    promptText: (prompt: String) -> Unit
) {

    // hide() suspends and click handlers do not, so it runs in this scope, which is cancelled when
    // SuggestionView leaves the composition.
    val coroutineScope = rememberCoroutineScope()

    // Paddings apply outside in: with a 56dp input, the card's bottom sits 16dp + navigation bar
    // inset + 56dp above the screen bottom.
    Box(
        modifier = Modifier
            .padding(16.dp)
            .navigationBarsPadding()
            .padding(bottom = inputHeightDp)
            .align(Alignment.BottomCenter)
    ) {
        // Border and background share the 15dp rounded shape, so the outline follows the fill's
        // corners.
        Column(
            modifier = Modifier
                .border(0.5.dp, C_DADADA,RoundedCornerShape(15.dp))
                .fillMaxWidth()
                .background(C_FAFAFA, RoundedCornerShape(15.dp)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                modifier = Modifier.padding(horizontal = 10.dp),
                text = "What would you like to know more about?",
                color = Color.Black,
                fontSize = 17.sp,
                fontFamily = Fonts.innerSemiBold
            )
            Spacer(modifier = Modifier.height(16.dp))

            // Reading value subscribes this composable, so each emission recomposes it, and
            // collection pauses while the lifecycle is below STARTED.
            val suggestions = firebaseAppDataViewModel.chatSuggestion.collectAsStateWithLifecycle().value

            // Keyed on the flow object, not its contents, this runs on first composition and again
            // only for a different flow instance, using the list captured at that launch.
            LaunchedEffect(firebaseAppDataViewModel.chatSuggestion) {
                // From 8 suggestions this keeps a random 3; from 2 it keeps both; from none it
                // stores an empty list and no chips render.
                val shuffled = suggestions.shuffled().take(3).toMutableList()
                aiChatViewModel._shuffledSuggestion.value = shuffled
            }

            // Chips are read back from AIChatViewModel, so the picked three stay the same across
            // recompositions.
            val shuffledSuggestions = aiChatViewModel.shuffledSuggestion.collectAsStateWithLifecycle().value

            shuffledSuggestions.forEach {
                Box(
                    modifier = Modifier
                        .padding(start = 10.dp, end = 10.dp, bottom = 8.dp)
                        .background(C_D6EDCC, RoundedCornerShape(19.dp))
                        .clickNoAnim {
                            // The prompt is handed over before the hide is launched, so the caller
                            // gets it even if the sheet animation is cancelled.
                            promptText(it.suggestionString)
                            coroutineScope.launch {
                                sheetState.hide()
                            }
                        }
                        .padding(vertical = 10.dp, horizontal = 15.dp),
                            contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = it.suggestionString,
                        color = C_424242,
                        fontSize = 14.sp,
                        fontFamily = Fonts.innerRegular,
                        textAlign = TextAlign.Center,
                    )
                }

            }

            Spacer(modifier = Modifier.height(16.dp))
        }


        // Drawn after the Column in the same Box, the image paints over the card, and the -25dp
        // offset lifts it above the card's top without changing layout size.
        Image(
            painterResource(R.drawable.img_robot),
            modifier = Modifier
                .padding(start = 20.dp)
                .height(35.dp)
                .offset(y = (-25).dp),
            contentDescription = null
        )
    }

}
