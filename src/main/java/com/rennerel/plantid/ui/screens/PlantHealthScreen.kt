/*
 * Shows the health result for one stored plant record, picked by altId, and reads from the garden
 * table when navFrom is the MyGardenScreen route or from the history table otherwise. The chosen
 * record's stored health string is decoded from JSON into PlantHealth with Gson and written into
 * the view model's health state, which this screen also collects to build the disease text and
 * sections. Images and the plant name come from the view model's separate identification response,
 * not from the stored record. Leaving by the back icon or system back sets the view model's
 * health-checked flag before navigating back, and TreatmentView draws each titled list inside a
 * disease section.
 */
package com.rennerel.plantid.ui.screens

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.google.gson.Gson
import com.rennerel.plantid.admobutils.AdmobBanner
import com.rennerel.plantid.database.model.HistoryTable
import com.rennerel.plantid.database.model.MyGardenTable
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.response.plantHealth.PlantHealth
import com.rennerel.plantid.ui.theme.C_5A5A5A
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_F1F1F1
import com.rennerel.plantid.ui.theme.C_F6F6F6
import com.rennerel.plantid.ui.theme.C_FF0527
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.ResponseFlag
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.FirebaseEvent
import com.rennerel.plantid.utils.navBack
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel
import com.rennerel.plantid.R

@Composable
fun PlantHealthScreen(
    navController: NavHostController,
    plantViewModel: PlantViewModel,
    dataStoreViewModel: DataStoreViewModel,
    navFrom: String,
    altId: String
) {
    // Runs on every recomposition, not once, so this log can repeat many times for one visit.
    Log.i("TAG_health", "PlantHealthScreen: ${altId}")
    // Both flags must be false for the banner further down to be shown.
    val isPremium by dataStoreViewModel.isPremiumUser().collectAsStateWithLifecycle()
    val hideAd by dataStoreViewModel.hideAd.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Keyed on Unit, so the health loader flag is reset to NONE only on first composition and not
    // on later recompositions.
    LaunchedEffect(Unit) {
        plantViewModel._isHealthLoader.value = ResponseFlag.NONE
    }
    // Also keyed on Unit, so the view event is sent once each time the screen enters composition.
    LaunchedEffect(Unit) {
        FirebaseEvent(context, "checkhealth_unhealthy_view")
    }

    // Set to false on the first back-icon tap so a quick second tap cannot trigger a second
    // navBack.
    var backButtonEnable by remember { mutableStateOf(true) }

    val plantInfoResponse by plantViewModel.plantResponse.collectAsStateWithLifecycle()
    val plantHealthResponse by plantViewModel.plantHealthResponse.collectAsStateWithLifecycle()

    // Both flows are collected whatever navFrom is, and each starts from a default-constructed
    // table, so the screen has a non-null object before the database emits.
    val historyTable by plantViewModel.readHistoryTable(altId).collectAsStateWithLifecycle(HistoryTable())
    val gardenTable by plantViewModel.readGardenItem(altId).collectAsStateWithLifecycle(MyGardenTable())
    // The same navFrom test picks between gardenTable and historyTable again for the content
    // check, the title and the thumbnail, so all of them read the same record.
    if (navFrom == Screen.MyGardenScreen.route) {
        // Keyed on gardenTable, so decoding runs again each time a new row is emitted; an empty
        // health string decodes nothing and leaves the previous health response in place.
        LaunchedEffect(gardenTable) {
            if(gardenTable!!.isHealthString().isNotEmpty()) {
                val healthResponse =
                    Gson().fromJson<PlantHealth>(gardenTable!!.isHealthString(), PlantHealth::class.java)

                // Writing the view model's backing state makes plantHealthResponse, collected
                // above, recompose the disease text and sections.
                plantViewModel._plantHealthResponse.value = healthResponse
            }
        }
    } else {
        // Same decoding path as the garden branch, fed from the history row instead.
        LaunchedEffect(historyTable) {
            if(historyTable!!.isHealthString().isNotEmpty()) {
            val plantHealthResponse =
                Gson().fromJson<PlantHealth>(historyTable!!.isHealthString(), PlantHealth::class.java)
            plantViewModel._plantHealthResponse.value = plantHealthResponse
            }
        }
    }

    // Always enabled, so system back is always intercepted; it does the same flag update and
    // navigation as the back icon but sends no analytics event.
    BackHandler(true) {
        plantViewModel._isHealthChecked.value = true
        navBack(navController)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .systemBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // If the chosen record emits null, nothing inside this check is drawn and the screen stays
        // a blank white column.
        if ((if (navFrom == Screen.MyGardenScreen.route) gardenTable else historyTable) != null) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_back), contentDescription = "",
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .size(25.dp)
                        .clickNoAnim(backButtonEnable, onClick = {
                            FirebaseEvent(context, "checkhealth_unhealthy_close")
                            backButtonEnable = false
                            plantViewModel._isHealthChecked.value = true
                            navBack(navController)
                        })
                        .align(Alignment.CenterStart),
                    tint = Color.Black
                )

                // Any exception from the !! or the property read falls back to an empty title
                // instead of crashing.
                val editedName = try {
                    (if (navFrom == Screen.MyGardenScreen.route) gardenTable!!.editableName else historyTable!!.editableName)
                } catch (e: Exception) {
                    ""
                }

                Text(
                    text = editedName, color = Color.Black, fontSize = 17.sp,
                    fontFamily = Fonts.innerSemiBold,
                    modifier = Modifier.align(Alignment.Center)
                )
            }

            if (!isPremium && !hideAd) {
                AdmobBanner(dataStoreViewModel.getAdRequest())
            }

            // weight(1f) gives the scrolling column the height that is left under the header and
            // the optional banner.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
            ) {

                Box(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The page count is the number of similar images of the first suggestion, and
                    // it falls to 0 when the response, the suggestions, the first entry or its
                    // image list is missing; four images give four pages.
                    val pageState =
                        rememberPagerState(pageCount = { plantInfoResponse?.suggestions?.getOrNull(0)?.similar_images?.size ?: 0 })
                    HorizontalPager(
                        state = pageState,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1.56f)
                    ) {
                        // Pages are composed only for indices below the page count, which is 0
                        // unless the first suggestion has images, so the !! and the [0] index here
                        // are reached only when they exist.
                        val painter = rememberAsyncImagePainter(
                            model = ImageRequest.Builder(LocalContext.current)
                                .data(plantInfoResponse!!.suggestions[0].similar_images[it].url).placeholder(R.drawable.ic_image)
                                .crossfade(true)
                                .build(), contentScale = ContentScale.Crop,
                        )
                        Image(
                            painter = painter, contentDescription = "",
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(1.56f),
                            contentScale = ContentScale.Crop
                        )

                    }
                    // Dot indicators drawn over the bottom centre of the pager inside the same
                    // Box.
                    Row(
                        modifier = Modifier
                            .padding(bottom = 16.dp)
                            .align(Alignment.BottomCenter),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        if (plantInfoResponse?.suggestions?.isNotEmpty() == true) {
                            // One dot per similar image, the same count the pager uses, so dot i
                            // matches page i.
                            for (i in 0 until (plantInfoResponse!!.suggestions.getOrNull(0)?.similar_images?.size ?: 0)) {
                                // The dot for the current page grows to 20dp and the others shrink
                                // to 6dp over 500ms; on page 2 of 4, dot 2 is wide and dots 0, 1
                                // and 3 are narrow.
                                val width by animateDpAsState(
                                    if (pageState.currentPage == i) 20.dp else 6.dp,
                                    tween(500), label = ""
                                )

                                // The colour animates in step with the width, full white for the
                                // current dot and half alpha for the rest.
                                val color by animateColorAsState(
                                    if (pageState.currentPage == i) Color.White else Color.White.copy(alpha = 0.5f),
                                    tween(500), label = ""
                                )
                                Box(
                                    modifier = Modifier
                                        .padding(2.5.dp)
                                        .clip(RoundedCornerShape(50))
                                        .background(color)
                                        .height(6.dp)
                                        .width(width)
                                )
                            }
                        }
                    }
                }

                Card(
                    modifier = Modifier
                        .padding(16.dp)
                        .size(75.dp),
                    shape = RoundedCornerShape(13.dp),
                    border = BorderStroke(2.dp, Color.White),
                    elevation = 5.dp
                ) {

                    // The thumbnail comes from the stored record, while the pager images above
                    // come from the identification response.
                    val thumbnailUrl =
                        if (navFrom == Screen.MyGardenScreen.route) gardenTable!!.thumbnailURL else historyTable!!.thumbnailURL
                    val painter = rememberAsyncImagePainter(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(thumbnailUrl)
                            .placeholder(R.drawable.ic_image)
                            .crossfade(true)
                            .build(), contentScale = ContentScale.Crop,
                    )
                    Image(
                        painter = painter, contentDescription = "",
                        modifier = Modifier
                            .fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                // The first suggestion's name is used; with no suggestions the text is empty.
                val plantName =
                    if (plantInfoResponse?.suggestions?.isNotEmpty() == true) plantInfoResponse!!.suggestions[0].plant_name else ""
                Text(
                    text = plantName, fontSize = 17.sp, color = Color.Black,
                    fontFamily = Fonts.innerSemiBold,
                    modifier = Modifier.padding(horizontal = 16.dp)
                )

                Spacer(modifier = Modifier.height(16.dp))

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp)
                        .padding(start = 16.dp, end = 20.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "STATUS", color = C_5CB734, fontSize = 13.sp,
                        fontFamily = Fonts.innerSemiBold,
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    // The status icon and the "UnHealthy" text are fixed and do not depend on the
                    // health response.
                    Icon(
                        painter = painterResource(R.drawable.ic_unhealthy), contentDescription = "",
                        modifier = Modifier.size(23.dp),
                        tint = Color.Unspecified
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Text(
                        text = "UnHealthy", color = C_FF0527,
                        fontSize = 15.sp,
                        fontFamily = Fonts.innerBold,
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = "DISEASE", color = C_5CB734, fontSize = 13.sp,
                    fontFamily = Fonts.innerSemiBold,
                    modifier = Modifier.padding(horizontal = 16.dp)
                )
                Spacer(modifier = Modifier.height(10.dp))
                // Kept in remember so the joined disease names survive recomposition until the
                // effect below rebuilds them.
                var desc by remember {
                    mutableStateOf("")
                }
                // Keyed on plantHealthResponse, and desc is cleared first so names from an earlier
                // response do not pile up.
                LaunchedEffect(plantHealthResponse) {
                    desc = ""
                    plantHealthResponse?.let {
                        for ((i, item) in it.health_assessment.diseases.withIndex()) {
                            // A separator is added after every name but the last; diseases A, B, C
                            // give "A, B, C", one disease gives "A", and an empty list leaves "".
                            desc += item.name + if (i < it.health_assessment.diseases.size - 1) ", " else ""
                        }

                    }
                }

                // Switches the description between 3 lines with an ellipsis and no line limit.
                var readMore by remember {
                    mutableStateOf(false)
                }


                // animateContentSize lets the height change from the maxLines switch play over
                // 400ms instead of jumping.
                Text(
                    text = desc, color = C_5A5A5A,
                    fontSize = 14.sp,
                    lineHeight = 19.sp,
                    fontFamily = Fonts.innerMedium,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .animateContentSize(tween(400)),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = if (readMore) Int.MAX_VALUE else 3
                )
                // The toggle label is always shown, even when the text already fits in three
                // lines.
                Text(
                    text = if (readMore) "read less" else "read more", color = C_5CB734,
                    fontSize = 14.sp,
                    lineHeight = 19.sp,
                    fontFamily = Fonts.innerMedium,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .clickNoAnim(onClick = { readMore = !readMore })
                )


                Spacer(modifier = Modifier.height(16.dp))
                Divider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(10.dp),
                    color = C_F6F6F6,
                )
                // Builds one section per disease, titled with the upper-cased disease name; a null
                // response or disease list draws no sections.
                plantHealthResponse?.health_assessment?.diseases?.let {
                    for ((i, item) in it.withIndex()) {
                        val name = item.name.uppercase()
                        ExpandableView(name, false) {
                            Column(
                                modifier = Modifier
                            ) {
                                Divider(
                                    color = C_F1F1F1,
                                    thickness = 2.dp,
                                    modifier = Modifier.padding(bottom = 10.dp)
                                )

                                // Also true when treatment itself is null, because the safe calls
                                // then give null for both fields.
                                if (item.disease_details.treatment?.biological == null && item.disease_details.treatment?.prevention == null) {
                                    Text(
                                        text = "No information available", fontSize = 15.sp,
                                        lineHeight = 19.sp,
                                        fontFamily = Fonts.innerMedium,
                                        color = C_2A2A2A,
                                        modifier = Modifier.padding(horizontal = 16.dp)
                                    )
                                    Spacer(modifier = Modifier.height(10.dp))
                                }
                                item.disease_details.treatment?.let {
                                    if (item.disease_details.treatment.biological != null) {
                                        TreatmentView(title = "BIOLOGICAL TREATMENT", desc = item.disease_details.treatment.biological,)
                                    }

                                    // The divider between the two lists appears only when both
                                    // biological and prevention are present.
                                    if (item.disease_details.treatment.biological != null && item.disease_details.treatment.prevention != null) {
                                        Divider(
                                            color = C_F1F1F1,
                                            thickness = 2.dp,
                                            modifier = Modifier.padding(bottom = 10.dp)
                                        )
                                    }

                                    if (item.disease_details.treatment.prevention != null) {
                                        TreatmentView(title = "PREVENTION", desc = item.disease_details.treatment.prevention,)
                                    }

                                }

                            }
                        }
                        // The thick divider separates sections and is left out after the last one.
                        if (i < it.size - 1) {
                            Divider(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(10.dp),
                                color = C_F6F6F6,
                            )
                        }
                    }
                }
            }
        }
    }

}


/**
 * Draws the title as an upper-cased bullet heading, then each entry of desc between 10dp spacers,
 * with a thin divider between entries; an empty list draws only the heading.
 */
@Composable
fun TreatmentView(title: String, desc: List<String>) {
    val name = title.uppercase()
    Text(
        text = "\u2022 $name", fontSize = 13.sp,
        fontFamily = Fonts.innerSemiBold, color = C_5CB734,
        modifier = Modifier.padding( horizontal = 16.dp)
    )

    // j is the position and i is the entry text.
    for ((j, i) in desc.withIndex()) {
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            text = i, fontSize = 15.sp,
            lineHeight = 19.sp,
            fontFamily = Fonts.innerMedium,
            color = C_2A2A2A,
            modifier = Modifier.padding(horizontal = 16.dp)
        )
        Spacer(modifier = Modifier.height(10.dp))

        // The divider goes only between entries, so three entries give two dividers.
        if (j < desc.size - 1) {
            Divider(
                modifier = Modifier.padding(horizontal = 16.dp), color = C_F1F1F1
            )
        }
    }
}
