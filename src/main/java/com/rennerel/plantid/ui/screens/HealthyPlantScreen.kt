/*
 * Shows the result screen for a plant whose health check found no disease. The composable reads
 * one record by altId from either the garden table or the history table, and navFrom decides which
 * one is shown. It then draws that record's name and thumbnail above a fixed healthy message. Both
 * flows start from empty default objects, so the first frames use default values until the
 * database emits. Leaving by system back or by the top-left icon sets the view model's
 * _isHealthChecked flag to true before popping the back stack.
 */
package com.rennerel.plantid.ui.screens

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.rennerel.plantid.R
import com.rennerel.plantid.admobutils.AdmobBanner
import com.rennerel.plantid.database.model.HistoryTable
import com.rennerel.plantid.database.model.MyGardenTable
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_7C7C7C
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.FirebaseEvent
import com.rennerel.plantid.utils.navBack
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel

@Composable
fun HealthyPlantScreen(
    navController: NavHostController,
    plantViewModel: PlantViewModel,
    dataStoreViewModel: DataStoreViewModel,
    navFrom: String,
    altId: String
) {
    // This sits in the composable body outside any effect, so it logs again on every
    // recomposition.
    Log.i("TAG_health", "PlantHealthScreen: $altId")
    val con = LocalContext.current
    // isPremium and hideAd together decide whether the ad banner further down is composed.
    val isPremium = dataStoreViewModel.isPremiumUser().collectAsState()
    val hideAd = dataStoreViewModel.hideAd.collectAsStateWithLifecycle()

    // Keying on Unit runs the block once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(key1 = Unit, block = {
        FirebaseEvent(con, "checkhealth_healthy_view")
    })

    // Both reads are collected whatever navFrom is, though only one result is used. The null
    // checks below show that the emitted value may be null.
    val historyTable by plantViewModel.readHistoryTable(altId)
        .collectAsStateWithLifecycle(initialValue = HistoryTable())
    val gardenItem by plantViewModel.readGardenItem(altId)
        .collectAsStateWithLifecycle(initialValue = MyGardenTable())

    // Enabled with true, this catches every system back press while the screen is shown. It logs
    // the close event, sets the health-checked flag, then navigates back.
    BackHandler(true) {
        FirebaseEvent(con, "checkhealth_healthy_close")
        plantViewModel._isHealthChecked.value = true
        navBack(navController)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.White)
            .systemBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only the exact MyGardenScreen route selects the garden record. Any other navFrom value,
        // including an empty one, falls through to the history record.
        val item = if (navFrom == Screen.MyGardenScreen.route) {
            gardenItem
        } else {
            historyTable
        }
        // While the chosen record is null, nothing is drawn below and the screen stays plain
        // white.
        if (item != null) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp), contentAlignment = Alignment.TopStart
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_back),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .size(25.dp)
                        .clickNoAnim {
                            // This does the same as the back handler, except that it logs no close
                            // event.
                            plantViewModel._isHealthChecked.value = true
                            navBack(navController)
                        }
                        .align(alignment = Alignment.CenterStart),
                    tint = Color.Black
                )

                // The route choice is made again here. A null record or a null editableName both
                // give an empty title.
                val plantName =
                    if (navFrom == Screen.MyGardenScreen.route) gardenItem?.editableName
                        ?: "" else historyTable?.editableName ?: ""

                Text(
                    text = plantName.ifEmpty { "" },
                    modifier = Modifier.align(alignment = Alignment.Center),
                    color = Color.Black,
                    fontSize = 17.sp,
                    fontFamily = Fonts.innerSemiBold
                )
            }

            // The banner appears only when the user is neither premium nor has hideAd set.
            if (!isPremium.value && !hideAd.value) {
                AdmobBanner(adRequest = dataStoreViewModel.adRequest)
            }

            // weight(1f) gives this column all the height left below the header and banner, so its
            // content is centred in that space.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The !! calls depend on the null check above, which tested the same route's
                // record in this same composition.
                val img = if (navFrom == Screen.MyGardenScreen.route) {
                    gardenItem!!.thumbnailURL
                } else {
                    historyTable!!.thumbnailURL
                }
                // Coil loads the thumbnail URL asynchronously and shows ic_image until the image
                // arrives or if loading fails.
                val painter = rememberAsyncImagePainter(
                    model = ImageRequest.Builder(con)
                        .data(img)
                        .placeholder(R.drawable.ic_image)
                        .build(),
                    contentScale = ContentScale.Crop
                )

                // The frame is 70% of the column width with width divided by height equal to 0.83.
                // On a 400dp-wide column it is 280dp wide and about 337dp tall, and the image
                // fills 85% of it, about 238 by 287dp, centred.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(0.7f)
                        .aspectRatio(0.83F)
                        .clipToBounds(),
                    contentAlignment = Alignment.TopStart
                ) {
                    Image(
                        painter = painter,
                        contentDescription = "",
                        modifier = Modifier
                            .fillMaxSize(0.85f)
                            .clip(RoundedCornerShape(20.dp))
                            .align(
                                Alignment.Center
                            ),
                        contentScale = ContentScale.Crop
                    )
                }

                Spacer(modifier = Modifier.height(15.dp))
                // This text is fixed and does not depend on the record's contents.
                Text(
                    text = "Your plant looks good.\nNeed details and cure for your plant?",
                    modifier = Modifier.padding(horizontal = 25.dp),
                    color = C_2A2A2A,
                    fontSize = 17.sp,
                    fontFamily = Fonts.innerSemiBold,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(15.dp))
                Text(
                    text = "No diseases were detected.",
                    color = C_7C7C7C,
                    fontSize = 14.sp,
                    fontFamily = Fonts.innerMedium
                )
            }
        }
    }
}
