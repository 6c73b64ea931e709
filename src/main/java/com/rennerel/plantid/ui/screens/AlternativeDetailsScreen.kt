/*
 * Shows the details of one alternative suggestion taken from the current plant identification
 * response, and lets the user file that suggestion into a garden folder. AlternativeDetailsScreen
 * finds the suggestion by id in the view model's response and reads the matching history row and
 * any existing garden row. It builds a scrolling page of images, description, taxonomy, edible
 * parts, propagation methods and an optional light meter entry. A modal bottom sheet hosts
 * SheetContent, which shares the sheet state: the screen's button opens the sheet, and
 * SheetContent hides it after a folder is picked. SheetContent stores the garden row, raises a
 * stored add counter, shows a short confirmation and may then show a rating prompt.
 */
package com.rennerel.plantid.ui.screens

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.core.net.toUri
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.rennerel.plantid.R
import com.rennerel.plantid.admobutils.AdmobBanner
import com.rennerel.plantid.database.model.HistoryTable
import com.rennerel.plantid.database.model.MyGardenTable
import com.rennerel.plantid.dialog.AddGardenRatingDialog
import com.rennerel.plantid.dialog.AddedToGardenDialog
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.response.plantDetails.PlantIdResponse
import com.rennerel.plantid.response.plantDetails.Suggestion
import com.rennerel.plantid.ui.theme.*
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.noElevation
import com.rennerel.plantid.utils.FirebaseEvent
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Screen for a single suggestion. altPlantId is matched against each suggestion id as a string,
 * and historyId selects the history row used for sharing and for the garden row. When no
 * suggestion matches, both the sheet and the body draw nothing, so only the white background is
 * left.
 */
@SuppressLint("RestrictedApi")
@OptIn(ExperimentalFoundationApi::class,
    ExperimentalMaterialApi::class, ExperimentalLayoutApi::class, ExperimentalGlideComposeApi::class
)
@Composable
fun AlternativeDetailsScreen(navController: NavHostController, plantViewModel: PlantViewModel,historyId:String,altPlantId:String,dataStoreViewModel: DataStoreViewModel){

    // The context is used for analytics events, the share call, the light sensor lookup and
    // nothing else here.
    val context = LocalContext.current
    // Both flags must be false for the banner further down to be shown. A premium user or a set
    // hideAd flag hides it.
    val isPremium: Boolean by dataStoreViewModel.isPremiumUser().collectAsStateWithLifecycle()
    val hideAd: Boolean by dataStoreViewModel.hideAd.collectAsStateWithLifecycle()

    // Scope tied to this composition, used to run the share work on the IO dispatcher and to call
    // the suspending sheet show().
    val scope = rememberCoroutineScope()

    val systemUiController = rememberSystemUiController()
    // SideEffect runs after every successful recomposition, so the transparent bars and dark
    // status icons are applied again each time. Dark icons are needed because the content behind
    // them is white.
    SideEffect {
        systemUiController.setStatusBarColor(
            color = Color.Transparent,
            darkIcons = true
        )
        systemUiController.setNavigationBarColor(
            color = Color.Transparent
        )
    }


    // Remove the identify-loading and camera screens from the back stack once
    LaunchedEffect(Unit) {
        // Keyed on Unit, this effect runs only when the screen first enters composition and not on
        // later recompositions. The Boolean results of both clearBackStack calls are ignored.
        navController.clearBackStack(Screen.PlantIdentifyLoadingScreen.eventNav(""))
        navController.clearBackStack(Screen.CameraScreen.eventNav(""))
    }

    // FirebaseEvents
    LaunchedEffect(Unit) {
        // Also keyed on Unit, so this view event is logged once for each time the screen enters
        // composition.
        FirebaseEvent(context, "plantview_alternatives_plantinfo")
    }

    // Reading the collected state's value makes the screen recompose whenever the view model
    // publishes a new response.
    val responseObj: PlantIdResponse = plantViewModel.plantResponse.collectAsStateWithLifecycle().value
    // find returns the first suggestion whose id string equals altPlantId, or null. When it is
    // null, plantObj?.id.toString() further down yields the text "null", so the garden lookups
    // query with "null".
    val plantObj = responseObj.suggestions.find{ it.id.toString() == altPlantId }
    // Until the history flow emits, this holds a default HistoryTable(). Both the share action and
    // the garden row take whatever value is current when they are tapped.
    val history_item = plantViewModel.readHistoryTable(historyId).collectAsStateWithLifecycle(HistoryTable()).value
    //  MyGarden table Data
    val seeAlternativeFromGardenTable = MyGardenTable()
    // The number of garden rows stored for this suggestion id. It starts at 0 before the first
    // emission, which selects the default branch below.
    val checkAlternativeCount by plantViewModel.checkGardenList(plantObj?.id.toString()).collectAsStateWithLifecycle(0)
    // The stored garden row is read only when the count is non-zero. Otherwise a fresh
    // MyGardenTable stands in, so its isMyGarden value decides the button state and label further
    // down.
    val readSeeAlternativeFromGardenTable = if(checkAlternativeCount != 0){
        plantViewModel.readSeeAlternativeFromGardenTable(plantObj?.id.toString()).collectAsStateWithLifecycle(seeAlternativeFromGardenTable).value
    }else{
        seeAlternativeFromGardenTable
    }
    // Raised by the share action while the photo is prepared.
    val shareLoader = remember { mutableStateOf(false) }

    // launcher for the share intent
    val launcher = rememberLauncherForActivityResult(contract =
    ActivityResultContracts.StartActivityForResult(),
        onResult = {}
    )

    // The sheet starts hidden. Because skipHalfExpanded is true, show() opens it fully rather than
    // stopping halfway. The same state object is handed to SheetContent so that it can hide the
    // sheet itself.
    val modalBottomSheetState = androidx.compose.material.rememberModalBottomSheetState(
        initialValue = androidx.compose.material.ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )
    // The layout wraps the whole screen. Its sheet holds the folder picker only when a suggestion
    // was found.
    ModalBottomSheetLayout(
        sheetContent = {
            if (plantObj != null) {
                SheetContent(
                    plantViewModel,dataStoreViewModel,history_item,modalBottomSheetState,
                    plantObj
                )
            }
        },
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        sheetState = modalBottomSheetState,
        sheetShape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
        sheetContentColor = Color.White,
    ) {
        // Everything on the page depends on the found suggestion. With no match, the layout has no
        // body at all.
        if (plantObj != null) {
            // listImg is used only to size the page indicator. The pager counts pages on its own.
            val listImg = plantObj.similar_images
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .systemBarsPadding()
            ) {

                // A 56dp top bar with the back icon at the start, the plant name centred and the
                // overflow menu at the end.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                ) {
                    // Logs the back event before popping, so the event is sent even though the
                    // screen leaves right after.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_back),
                        "", modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .size(25.dp)
                            .clickNoAnim(onClick = { FirebaseEvent(context, FirebaseAnalyticsUtils.plantviewalternatisplantinfobackbtn)
                                navController.popBackStack() })
                            .align(Alignment.CenterStart), tint = Color.Black
                    )
                    // The name is centred over the whole bar width, so a long name can run under
                    // the icons on either side.
                    androidx.compose.material.Text(
                        text = plantObj.plant_name,
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.Black,
                        fontSize = 17.sp,
                        fontFamily = Fonts.innerSemiBold
                    )
                    // Menu open flag. The overflow icon sets it to true, dismissing sets it back
                    // to false, and it is also passed into shareImage.
                    val menuExpanded = remember {
                        mutableStateOf(false)
                    }
                    // Anchor box for the overflow icon. The DropdownMenu is placed relative to
                    // this box and moved by the offset given below.
                    Box(
                        modifier = Modifier
                            .padding(end = 16.dp)
                            .align(Alignment.CenterEnd)
                    )
                    {
                        // Tapping the icon only opens the menu. Nothing else happens until an item
                        // is chosen.
                        Icon(
                            imageVector = Icons.Default.MoreVert, contentDescription = "",
                            modifier = Modifier
                                .size(28.dp)
                                .clickNoAnim(onClick = { menuExpanded.value = true }),
                            tint = Color.Black
                        )
                        // The Material DropdownMenu draws its surface with the theme's medium
                        // shape. Overriding it here gives the menu 17dp rounded corners that match
                        // its background modifier.
                        MaterialTheme(shapes = MaterialTheme.shapes.copy(medium = RoundedCornerShape(17.dp))){
                            // The share item shares the scan's photo and a store link through the
                            // launcher, closing the menu.
                            DropdownMenu(
                                expanded = menuExpanded.value,
                                onDismissRequest = { menuExpanded.value = false },
                                modifier = Modifier.background(Color.White, RoundedCornerShape(17.dp)),
                                offset = DpOffset((-14).dp, 5.dp)
                            ) {
                                // Share
                                DropdownMenuItem(
                                    onClick = {
                                        FirebaseEvent(context, FirebaseAnalyticsUtils.indentifyalternatisplantinfosharebtn)
                                        scope.launch(Dispatchers.IO) {
                                            // Runs on Dispatchers.IO so the share preparation
                                            // stays off the main thread. history_item is whatever
                                            // history row is current at the moment of the tap.
                                            shareImage(context, false, null, history_item, launcher, shareLoader, menuExpanded)
                                        }

                                    },
                                    contentPadding = PaddingValues(start = 12.dp, end = 24.dp),
                                    modifier = Modifier.height(40.dp)
                                ) {
                                    // Share icon and label, sized to fit the 40dp menu row.
                                    Icon(
                                        painter = painterResource(id = R.drawable.ic_share),
                                        contentDescription = "",
                                        tint=Color(0xff2A2A2A),
                                        modifier = Modifier.size(17.dp)
                                    )
                                    Spacer(modifier = Modifier.width(10.dp))
                                    Text(
                                        text = stringResource(id = R.string.share),
                                        color = Color(0xff2A2A2A),
                                        fontFamily = Fonts.innerSemiBold,
                                        fontSize = 14.sp,
                                        lineHeight = 16.sp
                                    )
                                }
                            }
                        }


                    }
                }

                // AdMob
                if (isPremium == false && !hideAd){
                    // Shown only when both the premium flag and hideAd are false, placed between
                    // the top bar and the scrolling content.
                    AdmobBanner(dataStoreViewModel.adRequest)
                }

                // weight(1f) gives this column the height left under the top bar and any banner.
                // That bounded height is what lets verticalScroll scroll the content inside it.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                ) {

                    // The header box stacks the pager, the page dots and the scan thumbnail card
                    // on top of each other.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                    ) {

                        // The pager starts on page 0 with no offset. Its page count falls back to
                        // 1 when there are no similar images, so an empty list still shows one
                        // page: 0 images gives 1 page, 4 images give 4 pages.
                        val pagerState = rememberPagerState(
                            0,
                            0f,
                            pageCount = {
                                if (plantObj.similar_images.isEmpty()) {
                                    1
                                } else {
                                    plantObj.similar_images.size
                                }
                            })
                        // The width-to-height ratio of 1.56 fixes the header height from the
                        // screen width. For example, a 360dp width gives about 231dp.
                        HorizontalPager(
                            state = pagerState,
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(1.56f)
                        ) { page ->
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(Color.White)
                            ) {
                                // On the single fallback page the model is null. Otherwise the
                                // page number indexes the similar image list directly.
                                GlideImage(
                                    model = if (plantObj.similar_images.isEmpty()) null else plantObj.similar_images[page].url,
                                    contentDescription = "",
                                    loading = placeholder(R.drawable.ic_plant),
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .fillMaxHeight()
                                )
                                // A half-transparent black layer over every page darkens the photo
                                // under the white dots and the thumbnail.
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .fillMaxHeight()
                                        .background(Color.Black.copy(alpha = 0.5f))
                                )
                            }
                        }
                        // pagerState indicator
                        Row(
                            Modifier
                                .padding(bottom = 16.dp)
                                .align(Alignment.BottomCenter),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The dots count listImg, not the pager, so when there are no images
                            // no dots are drawn even though the pager shows one page.
                            repeat(listImg.size) {
                                // The current page's dot grows to 20dp wide and the others shrink
                                // to 6dp, animated over 500ms when the page changes.
                                val aniWidth by animateDpAsState(
                                    if (pagerState.currentPage == it) 20.dp
                                    else 6.dp, animationSpec = tween(500), label = ""
                                )
                                // The current dot is solid white and the others are white at half
                                // alpha, animated over the same 500ms.
                                val aniColor by animateColorAsState(
                                    if (pagerState.currentPage == it) Color.White
                                    else Color.White.copy(alpha = 0.5f), animationSpec = tween(500), label = ""
                                )
                                // Each dot is a 6dp-high pill. The clip to CircleShape rounds the
                                // ends at any width.
                                Box(
                                    modifier = Modifier
                                        .padding(2.5.dp)
                                        .clip(CircleShape)
                                        .background(aniColor)
                                        .height(6.dp)
                                        .width(aniWidth)
                                )
                            }

                        }
                        // With no alignment set, the card sits at the box's top start, over the
                        // pager, as a 75dp thumbnail with a white border.
                        Card(
                            modifier = Modifier
                                .padding(16.dp)
                                .size(75.dp),
                            RoundedCornerShape(13.dp),
                            border = BorderStroke(2.dp, Color.White),
                            elevation = 5.dp
                        ) {
                            // Comparing with == true works whether the flag is nullable or not.
                            // False or null selects the issue drawable, and true shows the first
                            // image of the response.
                            GlideImage(
                                model = if (responseObj.result.is_plant.binary == true) responseObj.images[0].url else R.drawable.ic_issue,
                                contentDescription = "",
                                loading = placeholder(R.drawable.ic_plant),
                                modifier = Modifier
                                    .fillMaxSize()
                            )
                        }
                    }

                    // Spacing between the image header and the plant name.
                    Spacer(modifier = Modifier.height(16.dp))


                    // The plant name is repeated as the page heading under the images.
                    Text(
                        text = plantObj.plant_name,
                        color = Color.Black,
                        fontSize = 17.sp,
                        modifier = Modifier.padding(horizontal = 16.dp),
                        fontFamily = Fonts.innerSemiBold
                    )

                    Spacer(modifier = Modifier.height(10.dp))
                    // The description text comes from the wiki description value, and an empty
                    // value stays empty.
                    val description = if (plantObj.plant_details.wiki_description.value.isEmpty()) "" else plantObj.plant_details.wiki_description.value
                    // Local expand flag for the description. It is not kept across leaving the
                    // screen because it uses remember, not rememberSaveable.
                    val expanded = remember { mutableStateOf(false) }
                    // Collapsed, the description shows 3 lines with an ellipsis; expanded, it has
                    // no line limit. animateContentSize animates the height change over 400ms.
                    Text(
                        text =  description,
                        color = C_5A5A5A,
                        fontSize = 14.sp,
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .animateContentSize(tween(400)),
                        fontFamily = Fonts.innerMedium,
                        lineHeight = 19.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = if(expanded.value) Int.MAX_VALUE else 3
                    )
                    // The toggle is shown even when the description fits in 3 lines or is empty.
                    // Each tap flips the expand flag.
                    Text(
                        text =  if (expanded.value) "read less" else "read more",
                        color =  C_5CB734,
                        fontSize = 14.sp,
                        modifier = Modifier.padding(horizontal = 16.dp).clickNoAnim(onClick = { expanded.value = !expanded.value }),
                        fontFamily = Fonts.innerMedium,
                        lineHeight = 19.sp
                    )

                    // Spacing before the garden button.
                    Spacer(modifier = Modifier.height(12.dp))

                    // The button is disabled once the suggestion is stored in the garden. The
                    // disabled colours equal the enabled ones, so only the label shows the change.
                    Button(
                        modifier = Modifier
                            .height(43.dp)
                            .padding(horizontal = 16.dp),
                        enabled = !readSeeAlternativeFromGardenTable.isMyGarden,
                        elevation = ButtonDefaults.noElevation(),
                        shape = CircleShape,
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = C_5CB734,
                            contentColor = Color.White,
                            disabledBackgroundColor = C_5CB734,
                            disabledContentColor = Color.White
                        ), onClick = {
                            FirebaseEvent(context, FirebaseAnalyticsUtils.plantviewaltplantinfoaddtogardenbtn)
                            scope.launch {
                                // show() is a suspending call, so it runs in the screen's scope.
                                // The folder choice then happens in SheetContent.
                                modalBottomSheetState.show()
                            }
                        }
                    ) {
                        // The label follows the same isMyGarden flag that enables the button.
                        Text(
                            text = if(readSeeAlternativeFromGardenTable.isMyGarden)
                                "Added to My Garden" else "Add To My Garden",
                            modifier = Modifier.padding(horizontal = 20.dp),
                            textDecoration   = TextDecoration.Underline,
                            fontSize = 14.sp,
                            lineHeight = 15.sp,
                            fontFamily = Fonts.innerMedium
                        )
                    }

                    // Spacing and a 10dp grey band that separate the header part from the sections
                    // below.
                    Spacer(modifier = Modifier.height(16.dp))
                    // The same 10dp grey divider is repeated before every later section.
                    Divider(modifier = Modifier
                        .fillMaxWidth()
                        .height(10.dp), color= C_F6F6F6)

                    // Each taxonomy value is replaced by an empty string when it is null or empty,
                    // so Text always gets a non-null string.
                    ExpandableView(title = "SCIENTIFIC CLASSIFICATION") {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 16.dp)
                        ) {
                            // Kingdom, Phylum and Class rows have no background of their own and
                            // are spaced 8dp apart.
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                Text(
                                    text = "Kingdom: ",
                                    color = C_2A2A2A,
                                    fontSize = 14.sp,
                                    lineHeight = 16.sp,
                                    fontFamily = Fonts.innerSemiBold
                                )
                                // A null or empty kingdom shows the label with nothing after it.
                                val kingdomText= if (plantObj.plant_details.taxonomy.kingdom.isNullOrEmpty()) "" else plantObj.plant_details.taxonomy.kingdom

                                Text(
                                    text = kingdomText,
                                    color = C_2A2A2A,
                                    fontSize = 14.sp,
                                    lineHeight = 16.sp,
                                    fontFamily = Fonts.innerRegular
                                )
                            }

                            // Spacing between the kingdom and phylum rows.
                            Spacer(modifier = Modifier.height(8.dp))
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // Bold label, then the value in regular weight, the same pattern
                                // as every taxonomy row.
                                Text(
                                    text = "Phylum: ",
                                    color = C_2A2A2A,
                                    fontSize = 14.sp,
                                    lineHeight = 16.sp,
                                    fontFamily = Fonts.innerSemiBold
                                )
                                // The phylum value falls back to empty text the same way.
                                val phylumText= if (plantObj.plant_details.taxonomy.phylum.isNullOrEmpty()) "" else plantObj.plant_details.taxonomy.phylum
                                Text(
                                    text = phylumText,
                                    color = C_2A2A2A,
                                    fontSize = 14.sp,
                                    lineHeight = 16.sp,
                                    fontFamily = Fonts.innerRegular
                                )
                            }

                            // Spacing before the class row.
                            Spacer(modifier = Modifier.height(8.dp))

                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // The class row uses the same label and value layout.
                                Text(
                                    text = "Class: ",
                                    color = C_2A2A2A,
                                    fontSize = 14.sp,
                                    lineHeight = 16.sp,
                                    fontFamily = Fonts.innerSemiBold
                                )
                                // The taxonomy field for class is read from classstr.
                                val classText= if (plantObj.plant_details.taxonomy.classstr.isNullOrEmpty()) "" else plantObj.plant_details.taxonomy.classstr
                                Text(
                                    text = classText,
                                    color = C_2A2A2A,
                                    fontSize = 14.sp,
                                    lineHeight = 16.sp,
                                    fontFamily = Fonts.innerRegular
                                )
                            }

                            // Spacing before the grey-backed rows.
                            Spacer(modifier = Modifier.height(8.dp))

                            // Order, Family and Genus rows fill the width with a grey background
                            // and their own 16dp padding. Order and Family have no spacer between
                            // them, so their backgrounds join.
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top, modifier = Modifier
                                    .fillMaxWidth()
                                    .background(C_F6F6F6)
                                    .padding(16.dp)
                            ) {
                                // Order label in bold.
                                Text(
                                    text = "Order: ",
                                    color = C_2A2A2A,
                                    fontSize = 14.sp,
                                    lineHeight = 16.sp,
                                    fontFamily = Fonts.innerSemiBold
                                )
                                // The order value falls back to empty text when null or empty.
                                val orderText= if (plantObj.plant_details.taxonomy.order.isNullOrEmpty()) "" else plantObj.plant_details.taxonomy.order
                                Text(
                                    text = orderText,
                                    color = C_2A2A2A,
                                    fontSize = 14.sp,
                                    lineHeight = 16.sp,
                                    fontFamily = Fonts.innerRegular
                                )
                            }
                            // The family row is built the same way, except that its value is
                            // computed before the label.
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top, modifier = Modifier
                                    .fillMaxWidth()
                                    .background(C_F6F6F6)
                                    .padding(16.dp)
                            ) {
                                // The family value falls back to empty text when null or empty.
                                val familyText= if (plantObj.plant_details.taxonomy.family.isNullOrEmpty()) "" else plantObj.plant_details.taxonomy.family
                                // Family label in bold.
                                Text(
                                    text = "Family: ",
                                    color = C_2A2A2A,
                                    fontSize = 14.sp,
                                    lineHeight = 16.sp,
                                    fontFamily = Fonts.innerSemiBold
                                )
                                // Family value in regular weight.
                                Text(
                                    text = familyText,
                                    color = C_2A2A2A,
                                    fontSize = 14.sp,
                                    lineHeight = 16.sp,
                                    fontFamily = Fonts.innerRegular
                                )
                            }
                            // The spacer shows as a white gap between the Family and Genus
                            // backgrounds.
                            Spacer(modifier = Modifier.height(8.dp))

                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top, modifier = Modifier
                                    .fillMaxWidth()
                                    .background(C_F6F6F6)
                                    .padding(16.dp)
                            ) {
                                // Genus label in bold.
                                Text(
                                    text = "Genus: ",
                                    color = C_2A2A2A,
                                    fontSize = 14.sp,
                                    lineHeight = 16.sp,
                                    fontFamily = Fonts.innerSemiBold
                                )
                                // The genus value falls back to empty text when null or empty.
                                val genusText= if (plantObj.plant_details.taxonomy.genus.isNullOrEmpty()) "" else plantObj.plant_details.taxonomy.genus
                                // Genus value in regular weight.
                                Text(
                                    text = genusText,
                                    color = C_2A2A2A,
                                    fontSize = 14.sp,
                                    lineHeight = 16.sp,
                                    fontFamily = Fonts.innerRegular
                                )
                            }

                        }
                    }
                    // Edible view
                    val edibleParts = plantObj.plant_details.edible_parts
                    // The section is skipped only when the list is null. An empty list still shows
                    // the divider and header with no items.
                    if(edibleParts != null) {
                        // Grey divider before the edible parts section.
                        Divider(modifier = Modifier
                            .fillMaxWidth()
                            .height(10.dp), color= C_F6F6F6)
                        // The edible parts are listed inside an expandable section.
                        ExpandableView(title = "EDIBLE PARTS") {

                            // The column adds 16dp padding around the flowing list.
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp, vertical = 16.dp)
                            ) {

                                // At most 3 entries per row, spaced 10dp, wrapping sooner if the
                                // width runs out. For example, 5 parts fill a row of 3 and a row
                                // of 2.
                                FlowRow(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(10.dp, alignment = Alignment.Start),
                                    verticalArrangement = Arrangement.spacedBy(10.dp),
                                    maxItemsInEachRow = 3
                                ) {
                                    // Each entry is a green bullet followed by the part's value
                                    // text.
                                    for (i in edibleParts) {
                                        // Each entry takes only the width of its own content.
                                        Row(
                                            modifier = Modifier.wrapContentWidth(),
                                            horizontalArrangement = Arrangement.Start,
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            // A 6dp green bullet with 4dp of space before the
                                            // text.
                                            Icon(
                                                painter = painterResource(id = R.drawable.ic_bullet),
                                                contentDescription = "",
                                                modifier = Modifier.padding(end = 4.dp).size(6.dp),
                                                tint= Color(0xFF5CB734)
                                            )
                                            // The entry shows the part's value text.
                                            Text(
                                                text = i.value,
                                                fontSize = 14.sp,
                                                lineHeight = 16.sp,
                                                color = C_5C83B7,
                                                fontFamily = Fonts.innerRegular
                                            )
                                        }
                                    }
                                }
                            }


                        }
                    }
                    // Propagation view
                    val propagationMethods = plantObj.plant_details.propagation_methods
                    // Like the edible parts, only a null list hides the section. An empty one
                    // shows just the header.
                    if(propagationMethods != null) {
                        // Grey divider before the propagation section.
                        Divider(modifier = Modifier
                            .fillMaxWidth()
                            .height(10.dp), color= C_F6F6F6)
                        // Propagation methods use the same flowing three-per-row bullet layout as
                        // the edible parts.
                        ExpandableView(title = "PROPOGATION") {
                            // The column adds 16dp padding around the flowing list.
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp, vertical = 16.dp)
                            ) {
                                // The same FlowRow settings as the edible parts: 10dp spacing and
                                // at most 3 per row.
                                FlowRow(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(10.dp, alignment = Alignment.Start),
                                    verticalArrangement = Arrangement.spacedBy(10.dp),
                                    maxItemsInEachRow = 3
                                ) {
                                    // One bullet row per propagation method.
                                    for (i in propagationMethods) {
                                        // Each entry takes only the width of its own content.
                                        Row(
                                            modifier = Modifier.wrapContentWidth(),
                                            horizontalArrangement = Arrangement.Start,
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            // A 6dp green bullet with 4dp of space before the
                                            // text.
                                            Icon(
                                                painter = painterResource(id = R.drawable.ic_bullet),
                                                contentDescription = "",
                                                modifier = Modifier.padding(end = 4.dp).size(6.dp),
                                                tint = Color(0xFF5CB734)
                                            )
                                            // The entry shows the method's value text.
                                            Text(
                                                text = i.value,
                                                fontSize = 14.sp,
                                                lineHeight = 16.sp,
                                                color = C_5C83B7,
                                                fontFamily = Fonts.innerRegular
                                            )
                                        }
                                    }
                                }
                            }


                        }
                    }

                    // The sensor service lookup is remembered per context, so it is not repeated
                    // on each recomposition.
                    val sensorManager = remember(context) {
                        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
                    }

                    // getDefaultSensor returns null when the device has no light sensor, and that
                    // null hides the whole light meter section below.
                    val lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT)

                    // Light meter section only when the device has a light sensor
                    if (lightSensor != null) {
                        // Grey divider, drawn only when the light meter section is shown.
                        Divider(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(10.dp),
                            color = C_F6F6F6
                        )

                        // The light meter block is a heading, a short explanation and a full-width
                        // button.
                        Column( modifier = Modifier.fillMaxWidth().padding(16.dp)){
                            // Section heading in green.
                            androidx.compose.material.Text(
                                text = "LIGHT METER",
                                color = C_5CB734,
                                fontSize = 13.sp,
                                fontFamily = Fonts.innerSemiBold
                            )
                            // Spacing between the heading and its explanation.
                            Spacer(modifier = Modifier.height(16.dp))
                            // Fixed explanation text, not taken from the plant data.
                            androidx.compose.material.Text(
                                text = "Check whether your plants are receiving adequate sunlight for a healthy growth.",
                                color = C_2A2A2A,
                                fontSize = 15.sp,
                                fontFamily = Fonts.innerMedium,
                                lineHeight = 19.sp
                            )
                            // Spacing before the button.
                            Spacer(modifier = Modifier.height(16.dp))
                            // The button opens the light meter; this screen stays on the back
                            // stack underneath it.
                            androidx.compose.material.Button(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(48.dp),
                                elevation = ButtonDefaults.noElevation(),
                                shape = CircleShape,
                                colors = androidx.compose.material.ButtonDefaults.buttonColors(backgroundColor = C_5CB734, contentColor = Color.White),
                                onClick = {
                                    FirebaseEvent(context, FirebaseAnalyticsUtils.plantviewaltplantinfosunlightcheckbtn)
                                    navController.navigate(Screen.LightMeterScreen.route)
                                }){
                                // Button label, white on the green background.
                                androidx.compose.material.Text(
                                    "CHECK SUNLIGHT",
                                    color = Color.White,
                                    fontSize = 14.sp,
                                    lineHeight = 15.sp,
                                    fontFamily = Fonts.innerMedium
                                )
                            }
                        }
                    }
                    // The bottom spacer keeps the last section clear of the scroll end.
                    Spacer(modifier = Modifier.height(20.dp))
                }
            }
        }
    }
}
/**
 * Folder picker shown in the bottom sheet. Tapping a folder stores a garden row made of that
 * folder, the suggestion and the history row, logs an event, raises the stored add counter, hides
 * the sheet and starts the confirmation and rating sequence through addToGardenBool.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SheetContent(plantViewModel: PlantViewModel,dataStoreViewModel: DataStoreViewModel,historyItem: HistoryTable,sheetState:ModalBottomSheetState,suggestionPlant:Suggestion){

    // Context for the store intent, the preference writes and the analytics event.
    val context = LocalContext.current
    //  custom  rating
    val customRating= remember { mutableStateOf(false) }
    // The counter is read as it stands when this function composes. Both the click handler and the
    // rating checks use this captured number.
    val addGardenCount = dataStoreViewModel.addGardenCount.value.toInt()
    // This flag blocks the rating prompt at the first and second adds. The prompt at multiples of
    // 4 uses a different flag.
    val prefDontShowRatings = dataStoreViewModel.readRatings.value
    // The scope runs the counter write and the suspending sheet hide after a folder tap.
    val scope = rememberCoroutineScope()
    // The rating dialog's dismiss request does nothing, so only its yes or no buttons close it.
    if (customRating.value) {
        Dialog(onDismissRequest = { }) {
            // Yes opens the app's store page through ACTION_VIEW for this package name. At a count
            // of 1 or 2 it calls readRatings(context, true), and at any multiple of 4 (such as 4
            // or 8) it calls setCustomThreeRating(context, true). Then it closes the dialog.
            AddGardenRatingDialog(yes = {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        "https://play.google.com/store/apps/details?id=${context.packageName}".toUri()
                    )
                )
                if (addGardenCount==1) dataStoreViewModel.readRatings(
                    context, true
                )
                if (addGardenCount==2) dataStoreViewModel.readRatings(
                    context, true
                )
                if (addGardenCount % 4 ==0 ) dataStoreViewModel.setCustomThreeRating(
                    context, true
                )
                customRating.value=false
            },
                no = {
                    customRating.value = false
                })
        }
    }
    // Show addedTOGarden Dialog
    val addToGardenDialog = remember {
        // Controls the added-to-garden confirmation dialog. Only the effect below turns it on and
        // off.
        mutableStateOf(false)
    }
    if (addToGardenDialog.value) {
        // The user cannot dismiss this dialog. It closes when the effect clears the flag after
        // 1500ms.
        Dialog(onDismissRequest = { }) {
            // The confirmation content comes from AddedToGardenDialog.
            AddedToGardenDialog()
        }
    }
    //  check if added to garden table
    val addToGardenBool = remember {
        // A folder tap sets this flag. Nothing in this function sets it back to false, so while
        // this state is kept, later taps do not start the confirmation sequence again.
        mutableStateOf(false)
    }
    //  preference
    val boolAddGardenFirst by dataStoreViewModel.readBoolean(DataStorePreferenceHelper.prefS1R2isActive).collectAsStateWithLifecycle(
        false
    )
    // This flag enables the prompt at the second add.
    val boolAddGardenSecond by dataStoreViewModel.readBoolean(DataStorePreferenceHelper.prefS2R3isActive).collectAsStateWithLifecycle(
        false
    )
    // This flag enables the prompt at every multiple of 4.
    val boolAddGardenThird by dataStoreViewModel.readBoolean(DataStorePreferenceHelper.prefS3R3isActive).collectAsStateWithLifecycle(
        false
    )
    // When true, this flag suppresses the multiple-of-4 prompt.
    val boolCustomRating by dataStoreViewModel.readBoolean(DataStorePreferenceHelper.customRatingThree).collectAsStateWithLifecycle(
        false
    )

    // Runs when the flag changes. The first launch with false returns at once. The counts and
    // flags checked are the values captured when the effect started.
    LaunchedEffect(addToGardenBool.value){
        // Rating
        if(!addToGardenBool.value){return@LaunchedEffect}
        // The confirmation stays up for 1.5 seconds before any rating prompt can appear.
        addToGardenDialog.value = true
        delay(1500)
        addToGardenDialog.value = false
        // For example, count 2 with the second flag on and the preference false opens the prompt.
        // Count 0 also passes the modulo test, because 0 % 4 == 0.
        if (addGardenCount == 1 && boolAddGardenFirst && !prefDontShowRatings ) customRating.value = true
        if (addGardenCount == 2  && boolAddGardenSecond && !prefDontShowRatings) customRating.value = true
        if (addGardenCount % 4 == 0 && boolAddGardenThird && !boolCustomRating) customRating.value = true
    }

    //  Folder List
    val getFolderList = plantViewModel.readAllFolder().collectAsStateWithLifecycle(emptyList()).value

    // Sheet header: a folder icon and the "Choose Folder" title, centred.
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 14.dp), horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ){
        // Folder icon, 25dp, tinted dark grey.
        Icon(painter = painterResource(id = R.drawable.ic_head_folder),
            contentDescription = "delete",
            modifier = Modifier.size(25.dp),
            tint = C_2A2A2A
        )
        // Gap between the icon and the title.
        Spacer(modifier = Modifier.width(5.dp))
        // Fixed title text.
        Text(text = "Choose Folder",
            fontSize = 17.sp,
            lineHeight = 19.sp,
            fontFamily = Fonts.innerSemiBold,
            color = C_2A2A2A,

            )
    }

    // The list is capped at 65% of the screen height. For example, an 800dp-tall screen gives a
    // maximum of 520dp.
    val configuration = LocalConfiguration.current
    val screenHeight = configuration.screenHeightDp*0.65f

    // The density converts the navigation bar inset from pixels to dp.
    val density = LocalDensity.current

    // The navigation bar inset is added to the 28dp bottom padding, so the last folder stays above
    // the bar. For example, a 48dp inset gives 76dp.
    val bottomPadding = with(density){ WindowInsets.navigationBars.getBottom(this).toDp()}
    // Items are keyed by folder id.
    androidx.compose.foundation.lazy.LazyColumn(
        modifier = Modifier.heightIn(max = screenHeight.dp),
        contentPadding = PaddingValues(start = 28.dp, top = 10.dp, end = 28.dp, bottom = bottomPadding+ 28.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        content = {
            items(count = getFolderList.size, key = { i ->
                val id = getFolderList[i].folder_ID

                id
            }, itemContent = { i ->
                val context = LocalContext.current

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(C_F6F6F6)
                        .padding(start = 12.dp)
                        .clickNoAnim(onClick = {
                            plantViewModel.addToGardenTable(MyGardenTable(folderTable = getFolderList[i], alternativePlant = suggestionPlant, historyTable = historyItem))
                            FirebaseEvent(context, FirebaseAnalyticsUtils.plantviewaltplantinfoaddtogardenfoldernamebtn)
                            addToGardenBool.value = true
                            scope.launch {
                                // Writes the captured count plus one, so 3 becomes 4. Two taps
                                // before a recomposition would both write the same number.
                                dataStoreViewModel.addGardenCount(
                                    context, addGardenCount + 1
                                )
                                // The sheet hides in the same coroutine, after the counter call
                                // returns.
                                sheetState.hide()
                            }
                        }),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // Small lead space before the folder text.
                    Spacer(modifier = Modifier.width(6.dp))
                    // Shows the folder emoji, a space, then the folder name.
                    Text(
                        text = getFolderList[i].folder_Emoji + " " + getFolderList[i].folder_Name,
                        fontSize = 14.sp,
                        lineHeight = 16.sp,
                        fontFamily = Fonts.innerSemiBold,
                        color = C_2A2A2A,
                        modifier = Modifier.padding(vertical = 10.dp)
                    )
                }

            })

        })
}
