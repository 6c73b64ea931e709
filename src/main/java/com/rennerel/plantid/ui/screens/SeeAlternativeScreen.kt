/*
 * Lists the scan's remaining plant suggestions and opens a detail page for the one tapped. It
 * reads plantResponse from the view model as lifecycle-aware state, drops the first suggestion and
 * shows each remaining one as a card in a lazy list below a header with a back icon. Every card's
 * route carries the same historyId it was given, along with that suggestion's id.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.rennerel.plantid.R
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_7C7C7C
import com.rennerel.plantid.ui.theme.C_F6F6F6
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.navBack
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel

/**
 * The other suggestions of the scan in plantViewModel.plantResponse (the first one is the plant it
 * was identified as); each opens its own page for the scan's history row historyId.
 */
@Composable
fun SeeAlternativeScreen(
    navController: NavHostController,
    plantViewModel: PlantViewModel,
    dataStoreViewModel: DataStoreViewModel,
    eventNav: String,
    historyId: String
) {
    // Collecting with the lifecycle stops updates while the screen is not at least started, and
    // the list recomposes whenever the response changes.
    val plantResponse by plantViewModel.plantResponse.collectAsStateWithLifecycle()
    // drop(1) never fails on short lists: one or zero suggestions give an empty list, while four
    // give three cards.
    val alternatives = plantResponse.suggestions.drop(1)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .systemBarsPadding()
    ) {
        // The back icon and the title are aligned separately inside the Box, so the title stays
        // centred on the full width whatever the icon's size.
        Box(modifier = Modifier.fillMaxWidth().height(56.dp)) {
            Icon(
                painter = painterResource(R.drawable.ic_back), contentDescription = "",
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .size(25.dp)
                    .clickNoAnim { navBack(navController) }
                    .align(Alignment.CenterStart),
                tint = Color.Black
            )
            Text(
                text = "Alternatives", modifier = Modifier.align(Alignment.Center),
                color = Color.Black, fontSize = 17.sp, fontFamily = Fonts.innerSemiBold
            )
        }
        // The message appears above the list, which is still composed but holds no items.
        if (alternatives.isEmpty()) {
            Text(
                text = "No other plants match this photo.", modifier = Modifier.padding(16.dp),
                color = C_7C7C7C, fontSize = 14.sp, fontFamily = Fonts.innerMedium
            )
        }
        LazyColumn(
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Keying items by suggestion id keeps each card's remembered state, such as its loaded
            // image, with the same suggestion if the list changes.
            items(alternatives, key = { it.id }) { plant ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(C_F6F6F6, RoundedCornerShape(13.dp))
                        .clickNoAnim {
                            // The suggestion id is turned into text for the route, and historyId
                            // is passed on unchanged.
                            navController.navigate(Screen.AlternativeDetailsScreen.passAltPlantId(plant.id.toString(), historyId))
                        }
                        .padding(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // When a suggestion has no similar images, firstOrNull gives a null url. The
                    // placeholder stands in while an image loads, and the crossfade blends it into
                    // the picture. Crop fills the 60dp square, and the clip rounds its corners.
                    Image(
                        painter = rememberAsyncImagePainter(
                            ImageRequest.Builder(LocalContext.current)
                                .data(plant.similar_images.firstOrNull()?.url)
                                .placeholder(R.drawable.ic_plant)
                                .crossfade(true)
                                .build()
                        ),
                        contentDescription = "",
                        modifier = Modifier
                            .size(60.dp)
                            .clip(RoundedCornerShape(10.dp)),
                        contentScale = ContentScale.Crop
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                    // The weighted column takes the width between the image and the arrow.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(text = plant.plant_name, color = C_2A2A2A, fontSize = 15.sp, fontFamily = Fonts.innerSemiBold)
                        // Common names are joined with commas, e.g. ["Rose", "Garden rose"]
                        // becomes "Rose, Garden rose". An empty list gives an empty line, and a
                        // long list is cut off after two lines.
                        Text(
                            text = plant.plant_details.common_names.joinToString(", "),
                            color = C_7C7C7C, fontSize = 13.sp, fontFamily = Fonts.innerMedium, maxLines = 2
                        )
                    }
                    // The trailing arrow has no click handler of its own, so taps on it go to the
                    // row's handler.
                    Icon(
                        painter = painterResource(R.drawable.ic_arrow_next), contentDescription = "",
                        modifier = Modifier.size(16.dp), tint = C_2A2A2A
                    )
                }
            }
        }
    }
}
