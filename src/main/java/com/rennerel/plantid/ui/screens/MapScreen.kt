/*
 * Shows the plant-map list tab, built from MapsViewModel.mapData, which is observed with the
 * lifecycle and filled by a single readMapData call on first composition. When the list is empty,
 * a centred two-line placeholder takes the remaining height. Otherwise a LazyColumn shows one row
 * per pin, keyed by its id. A tap first stores the pin's plant_infojson in the view model through
 * selectPlant and then navigates. The details route carries no argument, so the selection reaches
 * it only through the shared view model.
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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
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
import com.rennerel.plantid.dataclass.AppToastValue
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_9C9C9C
import com.rennerel.plantid.ui.theme.C_F1F1F1
import com.rennerel.plantid.utils.FirebaseEvent
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.MapsViewModel

/**
 * The Map tab: every plant put on the shared plant map, with its photo, name and coordinates.
 * Tapping one opens its details on MapPlantScreen.
 */
@Composable
fun MapScreen(
    mapsViewModel: MapsViewModel,
    dataStoreViewModel: DataStoreViewModel,
    navController: NavHostController,
    appToastValue: MutableState<AppToastValue>
) {
    // Read once here for the FirebaseEvent call. Each image row reads LocalContext again inside
    // its own lambda.
    val context = LocalContext.current
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so
    // updates made while the screen is in the background are picked up on return. Through the by
    // delegate, a new list recomposes the whole Column.
    val mapData by mapsViewModel.mapData.collectAsStateWithLifecycle()

    // The Unit key makes this run when MapScreen enters composition, not on recompositions. It
    // runs again after leaving and re-entering, such as coming back from MapPlantScreen.
    // FirebaseEvent runs before readMapData in the same coroutine.
    LaunchedEffect(Unit) {
        FirebaseEvent(context, "home_map_view")
        mapsViewModel.readMapData()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .navigationBarsPadding()
    ) {
        // The placeholder and the list are exclusive. The LazyColumn is composed only when mapData
        // holds at least one pin.
        if (mapData.isEmpty()) {
            // weight(1f) gives this column all the height left in the parent Column, so
            // Arrangement.Center centres the two texts in the visible area.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = "No plants on the map", color = C_2A2A2A, fontSize = 17.sp, fontFamily = Fonts.innerSemiBold)
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = "Add a scanned plant to the map from its details",
                    color = C_9C9C9C, fontSize = 14.sp, fontFamily = Fonts.innerMedium
                )
            }
        } else {
            // The 100dp bottom padding adds scrollable space after the last row, so that row can
            // be scrolled above the lower edge.
            LazyColumn(contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 100.dp)) {
                // key = it.id keeps each row's composition tied to its pin when the list changes
                // order or size. Ids must be unique within mapData, because LazyColumn throws on
                // duplicate keys.
                items(mapData, key = { it.id }) { pin ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickNoAnim {
                                // selectPlant has to run before navigate. The route passes no
                                // plant argument, so the tapped pin is handed over only through
                                // the view model.
                                mapsViewModel.selectPlant(pin.plant_infojson)
                                navController.navigate(Screen.MapPlantScreen.route)
                            }
                            .padding(vertical = 14.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Coil loads plant_imageurl asynchronously, showing ic_image until the
                        // image arrives and then cross-fading it in. The crop and the 13dp clip
                        // give a 70dp rounded square thumbnail.
                        Image(
                            painter = rememberAsyncImagePainter(
                                ImageRequest.Builder(LocalContext.current).data(pin.plant_imageurl)
                                    .placeholder(R.drawable.ic_image).crossfade(true).build(),
                                contentScale = ContentScale.Crop
                            ),
                            contentDescription = "",
                            modifier = Modifier
                                .size(70.dp)
                                .clip(RoundedCornerShape(13.dp)),
                            contentScale = ContentScale.Crop
                        )
                        Spacer(modifier = Modifier.width(16.dp))
                        Column {
                            // ifEmpty falls back to plant_name only when plant_title is exactly
                            // empty. A title of spaces is shown as it is, blank.
                            Text(text = pin.plant_title.ifEmpty { pin.plant_name }, color = C_2A2A2A, fontSize = 17.sp, fontFamily = Fonts.innerSemiBold, maxLines = 1)
                            Text(text = pin.plant_scientific_name, color = C_9C9C9C, fontSize = 14.sp, fontFamily = Fonts.innerMedium, maxLines = 1)
                            Spacer(modifier = Modifier.height(4.dp))
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(
                                    painter = painterResource(R.drawable.ic_location_on),
                                    contentDescription = null,
                                    modifier = Modifier.size(14.dp),
                                    tint = C_5CB734
                                )
                                Spacer(modifier = Modifier.width(4.dp))
                                // The string template prints both values unrounded in their
                                // default form. For example, latitude 48.2 and longitude 16.37
                                // show as "48.2, 16.37".
                                Text(
                                    text = "${pin.latitude_map}, ${pin.longitude_map}",
                                    color = C_9C9C9C, fontSize = 13.sp, fontFamily = Fonts.innerMedium
                                )
                            }
                        }
                    }
                    // The divider is part of every item, so it also follows the last row.
                    Divider(color = C_F1F1F1)
                }
            }
        }
    }
}
