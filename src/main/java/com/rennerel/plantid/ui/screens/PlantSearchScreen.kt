/*
 * Builds a plant search screen that sends a typed plant query to PlantSearchViewModel.searchPlant
 * and shows the returned answer text below the field. The request's token limit and model name
 * come from DataStoreViewModel flows and depend on whether the user is premium. Non-premium users
 * whose stored freeInputCount has reached freeInput are sent to the premium screen instead of
 * searching. The view model's resultData, a Resource, drives the outcome: a success is parsed with
 * Gson into AIResponseModel, and a failure shows a toast through the shared appToastValue. A local
 * isLoading flag locks the field, hides the submit arrow, shows a Lottie loader and hides the
 * answer until a Success or Failure arrives.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.google.gson.Gson
import com.rennerel.plantid.R
import com.rennerel.plantid.dataclass.AppToastValue
import com.rennerel.plantid.dataclass.aiResponse.AIResponseModel
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.ui.theme.C_424242
import com.rennerel.plantid.ui.theme.C_54B32A
import com.rennerel.plantid.ui.theme.C_8DDA55
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import com.rennerel.plantid.utils.FirebaseEvent
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.Resource
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.navBack
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.PlantSearchViewModel

@Composable
fun PlantSearchScreen(
    navController: NavHostController,
    viewModel: PlantSearchViewModel,
    dataStoreViewModel: DataStoreViewModel,
    appToastValue: MutableState<AppToastValue>
) {
    val context = LocalContext.current
    val systemUiController = rememberSystemUiController()
    // SideEffect runs after every successful composition, so the transparent status bar with dark
    // icons is applied again each time this screen recomposes.
    SideEffect {
        systemUiController.setStatusBarColor(
            color = Color.Transparent,
            darkIcons = true
        )
    }
    // An empty resultText means no answer is shown (see the check near the end). Because this is
    // only remembered, it is lost when the screen leaves the composition or the configuration
    // changes.
    var resultText by remember { mutableStateOf("") }
    // Set to true by a submit and back to false only inside the Success and Failure effects. While
    // it is true, the field is disabled, the arrow is hidden, the loader is shown and the result
    // is hidden.
    var isLoading by remember { mutableStateOf(false) }

    // A null value means no search has produced a Resource yet. Loading needs no handling below
    // because isLoading was already set when the user submitted.
    val resultData = viewModel.resultData.collectAsStateWithLifecycle().value

    resultData?.let {
        when (it) {
            Resource.Loading -> {}
            is Resource.Success -> {
                // This effect is keyed on Unit, so the block runs when this branch enters the
                // composition and does not rerun on later recompositions. That keeps the parse and
                // any toast from repeating on every frame.
                LaunchedEffect(Unit) {
                    isLoading = false
                    val receivedResult = it.result
                    // receivedResult is a response object. Its isSuccessful flag chooses between
                    // parsing the body and showing the error toast.
                    if (receivedResult.isSuccessful) {
                        // A null body skips this block entirely, which leaves isLoading false and
                        // keeps any earlier resultText on screen.
                        receivedResult.body()?.let {
                            // first() needs at least one choice and throws NoSuchElementException
                            // on an empty list. Only the first choice's message content is kept.
                            resultText =
                                Gson().fromJson(it, AIResponseModel::class.java).choices.first().message.content
                        }
                    } else {
                        // On a failed response resultText is not cleared, so an earlier answer
                        // shows again once isLoading is false.
                        appToastValue.value = AppToastValue(
                            isVisible = mutableStateOf(true),
                            message = mutableStateOf("Something went wrong!")
                        )
                    }
                }
            }
            is Resource.Failure -> {
                // Failure takes the same path as an unsuccessful response: it ends loading, keeps
                // the old text and shows the fixed toast.
                LaunchedEffect(Unit) {
                    isLoading = false
                    appToastValue.value = AppToastValue(
                        isVisible = mutableStateOf(true),
                        message = mutableStateOf("Something went wrong!")
                    )
                }
            }
        }
    }

    // These defaults apply until the stored values emit. With the integer defaults of 0, the check
    // freeInputCount < freeInput is 0 < 0, which is false, so a non-premium submit made before the
    // store loads opens the premium screen.
    val freeModelName by dataStoreViewModel.readString(DataStorePreferenceHelper.modelName)
        .collectAsStateWithLifecycle("gpt-3.5-turbo")
    val premiumModelName by dataStoreViewModel.readString(DataStorePreferenceHelper.premiumModelName)
        .collectAsStateWithLifecycle("gpt-3.5-turbo")
    val freeMaxToken by dataStoreViewModel.readInt(DataStorePreferenceHelper.freeMaxToken)
        .collectAsStateWithLifecycle(0)
    val premiumMaxToken by dataStoreViewModel.readInt(DataStorePreferenceHelper.premiumMaxToken)
        .collectAsStateWithLifecycle(0)
    val freeInput by dataStoreViewModel.readInt(DataStorePreferenceHelper.freeInput)
        .collectAsStateWithLifecycle(0)
    val freeInputCount by dataStoreViewModel.readInt(DataStorePreferenceHelper.freeInputCount)
        .collectAsStateWithLifecycle(0)
    // This flow is collected without an initial value, and the submit lambdas read .value at the
    // moment of the tap.
    val isPremiumUser = dataStoreViewModel.isPremiumUser().collectAsStateWithLifecycle()

    // Cleared on the first tap so that a quick second tap cannot call navBack again. Nothing in
    // this screen sets it back to true.
    var backBtnEnable by remember { mutableStateOf(true) }
    var plantSearch by remember {
        mutableStateOf("")
    }
    // plantName records the query at submit time, so the heading in ResultBody stays the same if
    // the user later edits the field. It keeps the untrimmed text, while the request itself sends
    // the trimmed text.
    var plantName by remember {
        mutableStateOf("")
    }

    val focusManager = LocalFocusManager.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .systemBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_back),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(horizontal = 16.dp)
                    .size(25.dp)
                    .clickNoAnim(enabled = backBtnEnable) {
                        backBtnEnable = false
                        navBack(navController)
                    },
                tint = Color.Black
            )
        }

        // The field is disabled while a request is in flight, which also keeps the query fixed
        // until the response arrives.
        TextField(
            modifier = Modifier
                .padding(horizontal = 26.dp)
                .fillMaxWidth()
                .background(
                    shape = CircleShape,
                    brush = Brush.horizontalGradient(listOf(C_8DDA55, C_54B32A))
                ),
            enabled = !isLoading,
            value = plantSearch,
            onValueChange = { plantSearch = it },
            textStyle = TextStyle(
                color = Color.White,
                fontSize = 15.sp,
                fontFamily = Fonts.innerMedium
            ),
            placeholder = {
                Text(
                    text = "Search plant",
                    color = Color.White,
                    fontSize = 15.sp,
                    fontFamily = Fonts.innerMedium
                )
            },
            leadingIcon = {
                Icon(
                    imageVector = Icons.Default.Search,
                    contentDescription = null,
                    tint = Color.White
                )
            },
            trailingIcon = {
                if (plantSearch.trim().isNotEmpty() && !isLoading) {
                    // The arrow is shown only when the trimmed text is non-empty and no request is
                    // running. Whitespace-only input therefore offers no way to submit.
                    Icon(
                        painter = painterResource(R.drawable.ic_arrow_next),
                        contentDescription = null,
                        modifier = Modifier
                            .size(25.dp)
                            .clickNoAnim {
                                // This is the quota gate. For example, with freeInput 3 a count of
                                // 2 passes, while a count of 3 goes to the premium screen unless
                                // the user is premium.
                                if (freeInputCount < freeInput || isPremiumUser.value) {
                                    focusManager.clearFocus(force = true)
                                    isLoading = true
                                    // Premium users get premiumMaxToken and premiumModelName, and
                                    // all other users get the free values. freeInputCount is
                                    // passed along unchanged.
                                    viewModel.searchPlant(
                                        plantSearch.trim(),
                                        if (isPremiumUser.value) premiumMaxToken else freeMaxToken,
                                        if (isPremiumUser.value) premiumModelName else freeModelName,
                                        freeInputCount
                                    )
                                    plantName = plantSearch
                                } else {
                                    // The prefix is set before navigating so the premium screen
                                    // can read it. Unlike the keyboard path below, this branch
                                    // logs no FirebaseEvent.
                                    dataStoreViewModel.proScreenEventPrefix.value = "plant_search_pro"
                                    navController.navigate(Screen.PremiumScreen.route)
                                }
                            },
                        tint = Color.White
                    )
                }
            },
            singleLine = true,
            maxLines = 1,
            shape = CircleShape,
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = Color.Transparent,
                cursorColor = Color.White,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent,
                errorIndicatorColor = Color.Transparent
            ),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Go),
            keyboardActions = KeyboardActions(onGo = {
                if (plantSearch.trim().isNotEmpty()) {
                    // This is the same quota gate and request as the arrow. The trimmed non-empty
                    // check above plays the role of the arrow's visibility rule.
                    if (freeInputCount < freeInput || isPremiumUser.value) {
                        focusManager.clearFocus(force = true)
                        isLoading = true
                        viewModel.searchPlant(
                            plantSearch.trim(),
                            if (isPremiumUser.value) premiumMaxToken else freeMaxToken,
                            if (isPremiumUser.value) premiumModelName else freeModelName,
                            freeInputCount
                        )
                        plantName = plantSearch
                    } else {
                        // This logs a view event before the premium screen opens, and only when
                        // the search is started from the keyboard.
                        FirebaseEvent(context, "plant_search_pro_view")
                        dataStoreViewModel.proScreenEventPrefix.value = "plant_search_pro"
                        navController.navigate(Screen.PremiumScreen.route)
                    }
                }
            })
        )

        // The composition is loaded whether or not a search is running. It stays null until the
        // raw resource is parsed, so the loader can appear only after that.
        val composition by rememberLottieComposition(
            LottieCompositionSpec.RawRes(
                R.raw.plant_loader
            )
        )
        if (isLoading) {
            composition?.let {
                // weight(1f) lets the loader take the height left in the Column.
                // fillMaxWidth(0.25f) together with aspectRatio(1f) makes it a square a quarter of
                // the width wide.
                LottieAnimation(
                    modifier = Modifier
                        .fillMaxWidth(0.25f)
                        .aspectRatio(1f)
                        .weight(1f),
                    iterations = LottieConstants.IterateForever,
                    isPlaying = true,
                    restartOnPlay = false,
                    composition = it
                )
            }
        }

        // Both conditions are needed so that an older answer stays hidden while a new search is
        // loading.
        if (!isLoading && resultText.isNotEmpty()) {
            ResultBody(plantName, resultText)
        }
    }
}

/**
 * Shows the submitted query as an 18sp heading above the answer text in 15sp, inside a vertically
 * scrolling column so that long answers can be read in full.
 */
@Composable
fun ResultBody(searchText: String, resultText: String) {
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(Modifier.height(20.dp))
        Text(
            modifier = Modifier.padding(horizontal = 36.dp),
            text = searchText,
            color = C_424242,
            fontSize = 18.sp,
            fontFamily = Fonts.innerMedium,
            lineHeight = 21.sp
        )

        Spacer(Modifier.height(25.dp))
        Text(
            modifier = Modifier.padding(horizontal = 36.dp),
            text = resultText,
            color = C_424242,
            fontSize = 15.sp,
            fontFamily = Fonts.innerMedium,
            lineHeight = 21.sp
        )
        Spacer(Modifier.height(20.dp))
    }
}
