/*
 * Shows a sheet where the user types a community username. Once the name is valid, it stores the
 * name on the view model's profile and moves the pager to the next page. The typed text lives in
 * local Compose state. The field's change handler filters each edit, and the hint text and the
 * Next button both read that state again on every recomposition. The click handler writes the name
 * first and only then animates the pager, inside a coroutine scope tied to this composable.
 */
package com.rennerel.plantid.dialog.community.profile.composableView

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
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
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rennerel.plantid.ui.theme.C_424242
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_D0342C
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.noElevation
import com.rennerel.plantid.viewmodel.CommunityViewModel

import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class, ExperimentalFoundationApi::class, ExperimentalComposeUiApi::class)
@Composable
fun CommunityUserName(communityViewModel: CommunityViewModel, screenPagerState: PagerState) {
    val context = LocalContext.current
    // The scope is needed because animateScrollToPage is a suspend function that cannot be called
    // directly from a click lambda. The scope is cancelled when this composable leaves
    // composition.
    val coroutineScope = rememberCoroutineScope()
    // This is the only copy of the name until Next is pressed. It starts empty, so the button
    // starts disabled. Plain remember keeps the value across recompositions but not across
    // activity recreation.
    var userName by remember { mutableStateOf("") }
    // matches() tests the whole string, and "+" needs at least one character, so an empty string
    // never matches. Keeping the Regex in remember builds it once instead of on every
    // recomposition.
    val pattern = remember { Regex("[A-Za-z0-9]+") } // to check alphanumeric
    // The controller can be null when no software keyboard is available, which is why every call
    // to it uses ?.
    val keyboardController = LocalSoftwareKeyboardController.current

    // The box fills the screen inside the system bars and pins the sheet to the bottom edge.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding(),
        contentAlignment = Alignment.BottomCenter) {
        // The sheet takes 93% of the height with rounded top corners. Its child sections use
        // weights 0.25, 0.3, 0.25 and 0.15, so they split the height in those proportions.
        Column(modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.93f)
            .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
            .background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally){

            //title and subtitle
            Column(modifier = Modifier
                .weight(0.25f),
                verticalArrangement = Arrangement.spacedBy(5.dp, Alignment.Bottom),
                horizontalAlignment = Alignment.Start) {
                Text(
                    modifier = Modifier
                        .fillMaxWidth(),
                    text = "What's your name?",
                    color = C_424242,
                    textAlign = TextAlign.Center,
                    fontFamily = Fonts.innerBold,
                    fontSize = 26.sp
                )
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp),
                    text = "Your username is your identifier in community",
                    color = C_424242,
                    textAlign = TextAlign.Center,
                    fontFamily = Fonts.innerRegular,
                    fontSize = 18.sp
                )
            }

            //text field
            Column(modifier = Modifier
                .fillMaxWidth()
                .weight(0.3f),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally){
                // The field is controlled: it always shows userName, so an edit the handler
                // rejects leaves the old text on screen.
                TextField(
                    value = userName,
                    onValueChange = {
                        if (it.trim().length <= 14 && it.trim().matches(pattern) && it.trim().first().isLetter()) {
                            userName = it.trim()
                        } else if (it.trim().isEmpty()) {
                            userName = it.trim()
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 50.dp, vertical = 50.dp)
                        .background(color = Color.Transparent),
                    textStyle = TextStyle(
                        color = C_5CB734,
                        fontFamily = Fonts.innerMedium,
                        fontSize = 22.sp,
                        textAlign = TextAlign.Center),
                    placeholder = {
                        Text(
                            modifier = Modifier
                                .fillMaxWidth(),
                            text = "Username",
                            color = Color.LightGray,
                            textAlign = TextAlign.Center,
                            fontFamily = Fonts.innerMedium,
                            fontSize = 22.sp
                        )
                    },
                    colors = TextFieldDefaults
                        .textFieldColors(
                            textColor = C_5CB734,
                            disabledTextColor = Color.LightGray,
                            backgroundColor = Color.Transparent,
                            cursorColor = C_5CB734,
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent,
                            disabledIndicatorColor = Color.Transparent
                        ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            keyboardController?.hide()
                        }
                    ),
                    singleLine = true
                )
            }

            //Validate username
            Column(modifier = Modifier
                .fillMaxWidth()
                .weight(0.25f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally) {
                // The text and colour are chosen fresh from userName on each recomposition;
                // nothing is stored.
                val message: String
                val messageColor: Color
                // The empty state shows the naming rules in neutral grey rather than an error.
                if (userName.isEmpty()) {
                    message = "The username should be 4 to 14 characters which should only comprise uppercase letters, lowercase letters, and numbers."
                    messageColor = C_424242
                } else if (userName.isNotEmpty() && userName.length < 4 || userName.length > 14) {
                    message = "Invalid Username"
                    messageColor = C_D0342C
                } else {
                    // A valid name shows no message; the colour is set only so the val is assigned
                    // on every path.
                    message = ""
                    messageColor = C_D0342C
                }
                Text(modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                    text = message,
                    color = messageColor,
                    fontSize = 12.sp,
                    fontFamily = Fonts.innerRegular,
                    textAlign = TextAlign.Center)
            }

            //next button
            Column(modifier = Modifier
                .weight(0.15f),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.Start) {
                Text(modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp),
                    text = "Username once set, cannot be changed",
                    color = Color.Black,
                    fontSize = 12.sp,
                    fontFamily = Fonts.innerRegular,
                    textAlign = TextAlign.Center)
                // Together with the input filter, the enabled check means Next can only be pressed
                // for 4 to 14 characters.
                Button(
                    onClick = {
                        coroutineScope.launch {
                            // The keyboard is hidden before the page animation starts, so it does
                            // not stay over the next page.
                            keyboardController?.hide()
                            // This sets user_name on the profile object currently held by the view
                            // model; it does not create a new profile value.
                            communityViewModel.communityUserProfile.value.user_name = userName
                            // Page 1 is the page after this one in the screen pager. The call
                            // suspends until the scroll animation finishes.
                            screenPagerState.animateScrollToPage(1)
                        }
                    },
                    modifier = Modifier
                        .padding(horizontal = 20.dp, vertical = 20.dp)
                        .fillMaxWidth()
                        .height(52.dp)
                        .clip(RoundedCornerShape(10.dp)),
                    enabled = (userName.isNotEmpty() && userName.length >= 4),
                    elevation = ButtonDefaults.noElevation(),
                    colors = ButtonDefaults.buttonColors(backgroundColor = C_5CB734,
                        disabledBackgroundColor = C_5CB734.copy(alpha = 0.5f))
                ) {
                    // The label's background matches the button colour only when the button is
                    // enabled. When disabled it is transparent, so the button's half-alpha
                    // disabled colour shows through.
                    Text(modifier = Modifier
                        .background(if (userName.isNotEmpty() && userName.length >= 4) C_5CB734 else Color.Transparent),
                        text = "Next",
                        color = Color.White,
                        fontSize = 16.sp,
                        fontFamily = Fonts.innerBold,
                        letterSpacing = 0.5.sp)
                }
            }
        }
    }
}
