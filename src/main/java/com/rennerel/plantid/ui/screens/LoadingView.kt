/*
 * Draws a reply bubble that follows the view model's responseString flow. While the string is
 * empty it plays a looping typing animation. Once the string has any text, it shows that text and
 * the time of the given chat entry instead. Each new value of the string recomposes the bubble, so
 * the view switches from animation to text with no extra calls.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.rennerel.plantid.R
import com.rennerel.plantid.database.model.ChatTable
import com.rennerel.plantid.ui.theme.C_424242
import com.rennerel.plantid.ui.theme.C_AFAFAF
import com.rennerel.plantid.ui.theme.C_DADADA
import com.rennerel.plantid.ui.theme.C_FAFAFA
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.viewmodel.AIChatViewModel

// Chat bubble that shows a typing animation while a reply is awaited,
// or the reply text with its timestamp.
@Composable
fun LoadingView(
    chatValue: ChatTable?,
    aiChatViewModel: AIChatViewModel
) {
    // Reading value during composition makes this composable recompose on every new string, and
    // collection pauses while the lifecycle is below STARTED.
    val responseString = aiChatViewModel.responseString.collectAsStateWithLifecycle()
    // Only three corners are rounded, and the same shape is given to both border and background,
    // so the bottom-left corner stays square on both.
    Column(
        modifier = Modifier
            .padding(start = 16.dp, end = 26.dp, top = 16.dp, bottom = 16.dp)
            .border(
                0.5.dp,
                C_DADADA,
                RoundedCornerShape(topStart = 21.dp, topEnd = 21.dp, bottomEnd = 21.dp)
            )
            .background(
                C_FAFAFA,
                RoundedCornerShape(topStart = 21.dp, topEnd = 21.dp, bottomEnd = 21.dp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Emptiness is the only loading signal, so a string holding only a space already counts as
        // a reply and shows the text branch.
        if (responseString.value.isEmpty()) {
            val animationComposition =
                rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.typing))

            // The composition is null until the raw resource has loaded, so nothing is drawn in
            // that short gap.
            animationComposition.value?.let { composition ->
                LottieAnimation(
                    composition = composition,
                    modifier = Modifier
                        .width(65.dp)
                        .height(40.dp),
                    isPlaying = true,
                    restartOnPlay = false,
                    iterations = LottieConstants.IterateForever
                )
            }
        } else {
            val text = buildAnnotatedString {
                withStyle(
                    SpanStyle(
                        color = C_424242,
                        fontSize = 15.sp,
                        fontFamily = Fonts.innerRegular
                    )
                ) {
                    append(responseString.value)
                }
            }
            Text(
                text = text,
                modifier = Modifier
                    .padding(12.dp)
                    .animateContentSize(),
                color = C_424242
            )

            // If the entry or its date is null, the text is empty, but its bottom padding still
            // adds 12dp below the reply.
            Text(
                text = chatValue?.date?.toChatTime() ?: "",
                modifier = Modifier.padding(start = 15.dp, end = 15.dp, bottom = 12.dp, top = 0.dp),
                color = C_AFAFAF,
                fontSize = 12.sp,
                fontFamily = Fonts.innerMedium
            )
        }
    }
}
