/*
 * Shows a white panel with rounded top corners where the user types a bio of up to 500 characters,
 * then either skips or continues. The text lives only in the local `bioValue` state until a button
 * is pressed. Both Skip and Next launch a coroutine on `scope` that hides the keyboard, writes
 * `user_about` on `communityViewModel.communityUserProfile.value`, and then animates
 * `screenPagerState` to page index 2. Skip writes an empty string and Next writes the typed text.
 * The write always happens before the page animation starts.
 */
package com.rennerel.plantid.dialog.community.profile.composableView

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rennerel.plantid.ui.theme.C_424242
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.noElevation
import com.rennerel.plantid.viewmodel.CommunityViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The caller's pager must have a page at index 2, because both buttons scroll there. By default
 * `scope` is remembered from this composition, so coroutines launched on it are tied to this
 * screen's lifetime in the composition.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CommunityUserBio(
    communityViewModel: CommunityViewModel,
    screenPagerState : PagerState,
    scope : CoroutineScope = rememberCoroutineScope(),
    ) {

    // Focus
    val focusRequester = remember { FocusRequester() }
    // Used by the IME Done action and by the Next button to take focus away from the text field.
    val focusManager = LocalFocusManager.current
    // Attached to the TextField modifier so each edit can ask any scrollable parent to scroll the
    // field back into view as it grows toward five lines.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }

    // Form Data
    var bioValue by remember { mutableStateOf("") }

    // Keyboard
    val keyboardController = LocalSoftwareKeyboardController.current

    // Screen Structure
    Box(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding(),
        contentAlignment = Alignment.BottomCenter
    ){
            // Takes 93% of the height left after system bar padding and sits at the bottom of the
            // outer Box. Its four weighted children sum to 0.96, so they split the height
            // proportionally: Skip and title about 10.4% each, the input about 66.1%, and Next
            // about 13.0%.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.93f)
                    .clip(RoundedCornerShape(topEnd = 20.dp, topStart = 20.dp))
                    .background(color = Color.White),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Skip Btn
                Column(
                    horizontalAlignment = Alignment.End,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(0.1f),

                    ) {
                    // Gives Skip a fixed 80×50 dp tap area in the top-end corner. The work runs in
                    // a coroutine because `animateScrollToPage` is a suspend function.
                    Row(
                        modifier = Modifier
                            .width(80.dp)
                            .height(50.dp)
                            .clickNoAnim(onClick = {
                                scope.launch {
                                    // Safe call: if no software keyboard controller is available,
                                    // the hide step is simply skipped.
                                    keyboardController?.hide()
                                    // Skip discards whatever was typed and stores an empty bio.
                                    // The local `bioValue` is left unchanged, so the text is still
                                    // there if this page is shown again in the same composition.
                                    communityViewModel.communityUserProfile.value.user_about = ""
                                    // Suspends until the scroll animation finishes. It uses the
                                    // same target page as Next, so both paths lead to the same
                                    // place.
                                    screenPagerState.animateScrollToPage(2)
                                }
                            }),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A plain label with no colour set, so it takes the default text colour
                        // rather than the theme greens used elsewhere.
                        Text(
                            text = "Skip",
                            fontSize = 12.sp,
                            fontFamily = Fonts.innerRegular,
                            textAlign = TextAlign.Center,
                        )
                    }

                }

                // Title
                Column(
                    verticalArrangement = Arrangement.spacedBy(5.dp, Alignment.Bottom),
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier.weight(0.1f)
                ){
                    // Fills the width so centred alignment applies across the whole panel. The
                    // surrounding Column pushes it to the bottom of its 10% slot.
                    Text(
                        text = "Enter your bio",
                        modifier = Modifier.fillMaxWidth(),
                        color = C_424242,
                        fontSize = 26.sp,
                        fontFamily = Fonts.innerBold,
                        textAlign = TextAlign.Center,
                    )
                }

                // Bio Value
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier.weight(0.635f)
                ){

                    // Form Start
                    Box(
                        modifier = Modifier.wrapContentSize(),
                        contentAlignment = Alignment.TopStart
                    ) {

                        // BioValue
                        val style = TextStyle(
                            color = C_5CB734,
                            fontSize = 22.sp,
                            fontFamily = Fonts.innerMedium,
                            textAlign = TextAlign.Center,
                        )

                        // A multi-line field whose background and underline colours are all
                        // transparent. With `maxLines = 5`, longer text scrolls inside the field
                        // instead of growing further. The Done IME action hides the keyboard and
                        // clears focus.
                        TextField(
                            value = bioValue,

                            onValueChange = {
                                // Bio is limited to 500 characters
                                if (it.length <= 500) {
                                    // Any edit whose result would exceed 500 characters is dropped
                                    // whole, not truncated. For example, pasting 20 characters
                                    // into a 490-character bio leaves the 490 characters
                                    // unchanged.
                                    bioValue = it
                                }
                                scope.launch {
                                    // Launched on every change, including rejected ones, so the
                                    // field is brought into view even when the text did not
                                    // change.
                                    bringIntoViewRequester.bringIntoView()
                                }

                            },
                            placeholder = {
                                Text(
                                    text = "Enter Name",
                                    color = C_5CB734.copy(alpha = 0.5f),
                                    textAlign = TextAlign.Start,
                                    fontSize = 22.sp,
                                    fontFamily = Fonts.innerMedium,
                                )
                            },
                            interactionSource = remember { MutableInteractionSource() },
                            colors = TextFieldDefaults.textFieldColors(
                                textColor = C_5CB734 ,
                                disabledTextColor = Color.LightGray,
                                backgroundColor = Color.Transparent,
                                cursorColor = C_5CB734,
                                focusedIndicatorColor = Color.Transparent,
                                unfocusedIndicatorColor = Color.Transparent,
                                disabledIndicatorColor = Color.Transparent,
                            ),
                            singleLine = false,

                            keyboardOptions = KeyboardOptions.Default.copy(
                                keyboardType = KeyboardType.Text,
                                imeAction = ImeAction.Done
                            ),
                            keyboardActions = KeyboardActions(onDone = {
                                keyboardController?.hide()
                                focusManager.clearFocus()
                            }),
                            textStyle = style,
                            modifier = Modifier
                                .fillMaxWidth(1f)
                                .padding(horizontal = 20.dp, vertical = 10.dp)
                                .background(Color.Transparent)
                                .focusRequester(focusRequester)
                                .bringIntoViewRequester(bringIntoViewRequester),
                            maxLines = 5,
                        )
                    }
                }

            // Next Button
            Box(
                modifier = Modifier.weight(0.125f),
                contentAlignment = Alignment.BottomCenter
            ){
                // Enabled only for 1 to 500 characters. Because input is already capped at 500, an
                // empty bio is the case that actually disables it. When disabled, the background
                // is the brand green at half alpha.
                Button(
                    onClick = {
                        scope.launch {
                            // Passing `true` forces focus to be released, even if the focused
                            // element would otherwise keep it, before the keyboard is hidden.
                            focusManager.clearFocus(true)
                            // Hiding the keyboard before scrolling means the next page does not
                            // open with this field's keyboard still covering it.
                            keyboardController?.hide()
                            // Copies the typed bio into the view model's current profile object
                            // before the page change, so the value is stored by the time the
                            // scroll starts.
                            communityViewModel.communityUserProfile.value.user_about = bioValue
                            // Same destination as Skip. The only difference between the two paths
                            // is the value written to `user_about` just above.
                            screenPagerState.animateScrollToPage(2)
                        }
                    },
                    modifier = Modifier
                        .padding(horizontal = 20.dp, vertical = 20.dp)
                        .fillMaxWidth()
                        .height(52.dp)
                        .clip(shape = RoundedCornerShape(10.dp)),
                    enabled = (bioValue.isNotEmpty() && bioValue.length <= 500),
                    elevation = ButtonDefaults.noElevation(),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = C_5CB734,
                        disabledBackgroundColor = C_5CB734.copy(alpha = 0.5f)
                    )
                ){
                    // The label's background repeats the button's enable condition. It is solid
                    // green when enabled and transparent when disabled, so the half-alpha disabled
                    // background shows through behind the label.
                    Text(
                        text = "Next",
                        modifier = Modifier.background(
                            color = if (bioValue.isNotEmpty() && bioValue.length <= 500)
                                C_5CB734 else Color.Transparent
                        ),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontFamily = Fonts.innerBold,
                        letterSpacing = 0.5.sp
                    )
                }

            }

        }
    }
}
