/*
 * Lists the user's garden plants, newest first, so one can be picked. Picking one stores that
 * plant's id in the previous back-stack entry's saved state and then navigates back. The list
 * comes from a view-model flow that is collected as Compose state. If that state is empty, the
 * screen shows a looping animation and a hint instead of rows. PlantNameScreen draws the header
 * and chooses between the empty view and the list, and PlantNameItem draws each row and handles
 * the selection.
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
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.rennerel.plantid.R
import com.rennerel.plantid.database.model.MyGardenTable
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_7C7C7C
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.navBack
import com.rennerel.plantid.viewmodel.PlantViewModel

@Composable
fun PlantNameScreen(
    navController: NavHostController,
    plantViewModel: PlantViewModel
) {

    // The initial value is emptyList, so the first frames show the empty view even when the garden
    // has rows, until the flow emits its first list.
    val gardenList by plantViewModel.readAllGardenTable(SortAs.Newest).collectAsState(
        initial = emptyList()
    )

    // Held in remember so the flag survives recomposition. Nothing in this screen sets it back to
    // true, so after one tap it stays false for the rest of this composition.
    var backButtonEnable by remember { mutableStateOf(true) }



    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .systemBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start

    ) {

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_back),
                contentDescription = "",
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .size(25.dp)
                    .clickNoAnim(backButtonEnable) {
                        // Disable the button so repeated taps don't pop the back stack twice
                        backButtonEnable = false
                        navBack(navController)
                    }
                    .align(Alignment.CenterStart),
                tint = Color.Black

            )

            // Centred in the 56dp box on its own, so the title stays in the middle no matter how
            // wide the back icon is.
            Text(
                "Plant Name",
                modifier = Modifier.align(Alignment.Center),
                color = Color.Black,
                fontSize = 17.sp,
                fontFamily = Fonts.innerSemiBold
            )

        }

        // This branch covers both a garden with no plants and the short time before the flow has
        // emitted.
        if (gardenList.isEmpty()){

            // weight(1f) gives this column all the height left below the header, so the centred
            // content sits in the middle of the rest of the screen.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Half the screen width, made square by aspectRatio(1f). clipToBounds keeps the
                // animation's drawing inside that square.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(0.5f)
                        .aspectRatio(1f)
                        .clipToBounds()
                ) {

                    // The composition loads asynchronously and is null until it is ready.
                    // LottieAnimation draws nothing until then, so the box stays blank at first.
                    val lottieComposition by
                    rememberLottieComposition(spec = LottieCompositionSpec.RawRes(R.raw.mygarden))

                    LottieAnimation(
                        composition = lottieComposition,
                        modifier = Modifier
                            .fillMaxSize()
                            .align(Alignment.Center),
                        isPlaying = true,
                        iterations = LottieConstants.IterateForever
                    )

                }

                Spacer(Modifier.height(10.dp))

                Text(
                    "No plants added",
                    fontSize = 17.sp,
                    fontFamily = Fonts.innerSemiBold,
                    color = C_2A2A2A
                )

                Spacer(Modifier.height(10.dp))

                Text(
                    "Add plants to My Garden for them\nto appear here",
                    fontSize = 14.sp,
                    fontFamily = Fonts.innerMedium,
                    color = C_7C7C7C,
                    textAlign = TextAlign.Center
                )
            }

        }else{

            // The 100dp bottom padding leaves empty scroll space after the last row.
            LazyColumn(
                modifier = Modifier,
                contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 100.dp)
            ) {
                // Rows are made by index and have no key, so Compose tells them apart only by
                // position. Each row reads gardenList at that index from the current state.
                items(gardenList.size){
                    PlantNameItem(
                        gardenList[it],
                        navController
                    )

                }
            }

        }



    }




}

// One garden plant of the picker: tapping it hands its garden id back to the reminder screen.
@Composable
fun PlantNameItem(gardenItem: MyGardenTable, navController: NavHostController) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickNoAnim {
                // The write happens before navBack so the value is already in place when the
                // earlier entry is on top again. The key string must match the one that entry
                // reads. If there is no previous entry, the safe calls skip the write but navBack
                // still runs.
                navController.previousBackStackEntry?.savedStateHandle?.set("select_garden_id", gardenItem.id)
                navBack(navController)
            }
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Coil loads thumbnailURL, shows ic_image while loading, and fades the result in. The
        // image is cropped to a 56dp square with 13dp rounded corners.
        Image(
            painter = rememberAsyncImagePainter(
                ImageRequest.Builder(LocalContext.current).data(gardenItem.thumbnailURL)
                    .placeholder(R.drawable.ic_image).crossfade(true).build(),
                contentScale = ContentScale.Crop
            ),
            contentDescription = "",
            modifier = Modifier
                .size(56.dp)
                .clip(RoundedCornerShape(13.dp)),
            contentScale = ContentScale.Crop
        )
        Spacer(modifier = Modifier.width(16.dp))
        Column {
            // maxLines = 1 cuts long names to a single line, so every row keeps the same height
            // beside the 56dp image.
            Text(text = gardenItem.editableName, color = C_2A2A2A, fontSize = 17.sp, fontFamily = Fonts.innerSemiBold, maxLines = 1)
            Text(text = gardenItem.scientific_name, color = C_7C7C7C, fontSize = 14.sp, fontFamily = Fonts.innerMedium, maxLines = 1)
        }
    }
}
