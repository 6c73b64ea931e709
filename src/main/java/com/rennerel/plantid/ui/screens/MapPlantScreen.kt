/*
 * Builds a detail screen for the first plant suggestion in MapsViewModel.plantData. It shows a
 * fixed header with a back icon and the plant name, an ad banner for non-premium users, and a
 * scrolling body. The body holds a swipeable gallery of similar images with animated page dots and
 * a thumbnail of the first submitted image. Below that come a collapsible description and
 * expandable sections for classification, edible parts and propagation. Premium status is
 * collected from DataStoreViewModel as lifecycle-aware state, while plant data is read directly
 * from MapsViewModel. The only local UI state is the scroll position, the pager page and the
 * read-more toggle.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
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
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.rennerel.plantid.R
import com.rennerel.plantid.admobutils.AdmobBanner
import com.rennerel.plantid.ui.theme.C_5A5A5A
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_F6F6F6
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.navBack
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.MapsViewModel

@Composable
fun MapPlantScreen(
    mapsViewModel: MapsViewModel,
    dataStoreViewModel: DataStoreViewModel,
    navController: NavHostController
) {

    // SideEffect runs after every successful composition, so both bar colours are re-applied on
    // each recomposition; darkIcons keeps status bar icons readable over the white background.
    val systemUiController = rememberSystemUiController()
    // Transparent system bars
    SideEffect {
        systemUiController.setStatusBarColor(
            color = Color.Transparent, darkIcons = true
        )
        systemUiController.setNavigationBarColor(
            color = Color.Transparent
        )
    }

    // Requires at least one suggestion: an empty list throws here before anything is drawn, and
    // every section below reads from this one entry.
    val plant = mapsViewModel.plantData.suggestions[0]

    // systemBarsPadding insets the content so it does not sit under the transparent status and
    // navigation bars set above.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .systemBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The back icon is aligned to the start and the title to the centre of the full 56dp box,
        // so the title stays centred on the screen, not in the space after the icon.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            contentAlignment = Alignment.TopStart
        ) {

            Icon(
                painter = painterResource(id = R.drawable.ic_back),
                contentDescription = "",
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .size(25.dp)
                    .clickNoAnim { navBack(navController) }
                    .align(Alignment.CenterStart),
                tint = Color.Black
            )

            Text(
                text = plant.plant_name,
                modifier = Modifier.align(Alignment.Center),
                color = Color.Black,
                fontFamily = Fonts.innerSemiBold,
                fontSize = 17.sp
            )

        }

        // Collection pauses while the lifecycle is below STARTED; the banner is composed only
        // while the collected value is false.
        val isPremiumUser = dataStoreViewModel.isPremiumUser()
            .collectAsStateWithLifecycle()
        if (!isPremiumUser.value) {
            AdmobBanner(dataStoreViewModel.adRequest)
        }

        val scrollState = rememberScrollState()
        // weight(1f) gives this column all height left after the header and banner, so only the
        // body scrolls and the header stays fixed.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Children of this Box are stacked in order: the pager first, then the dots and
            // thumbnail card drawn on top of it.
            Box(
                modifier = Modifier
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {

                // The page count lambda uses getOrNull and a null fallback, so it yields 0 pages
                // instead of throwing; with 4 similar images the pages are 0 to 3.
                val pagerState = rememberPagerState {
                    mapsViewModel.plantData.suggestions.getOrNull(0)?.similar_images?.size ?: 0
                }
                // aspectRatio makes the height width divided by 1.56, so a 360dp-wide screen gives
                // a gallery about 231dp tall.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1.56f)
                ) {

                    // getOrNull keeps an out-of-range page from throwing; a null image leaves that
                    // page blank.
                    val image = plant.similar_images.getOrNull(it)
                    if (image != null) {
                        Image(
                            painter = rememberAsyncImagePainter(
                                model = ImageRequest.Builder(LocalContext.current)
                                    .data(image.url)
                                    .placeholder(R.drawable.ic_blog_placeholder)
                                    .crossfade(true)
                                    .build(),
                                contentScale = ContentScale.Crop
                            ),
                            contentDescription = "",
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(1.56f),
                            contentScale = ContentScale.Crop
                        )
                    }

                }

                // The dot row is centred along the bottom edge of the gallery, 16dp above it.
                Row(
                    modifier = Modifier
                        .padding(bottom = 16.dp)
                        .align(Alignment.BottomCenter),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {

                    if (plant.similar_images.isNotEmpty()) {
                        for (itemIndex in plant.similar_images.indices) {
                            // Each dot animates its own width over 500ms: the dot matching the
                            // pager's current page grows to 20dp and the rest shrink to 6dp.
                            // Animation state is tied to the dot's position in the loop.
                            val width by animateDpAsState(
                                targetValue = if (pagerState.currentPage == itemIndex) 20.dp else 6.dp,
                                animationSpec = tween(500),
                                label = ""
                            )

                            // The current page's dot fades to solid white and the others to 50%
                            // alpha, on the same 500ms timing as the width.
                            val color by animateColorAsState(
                                targetValue = if (pagerState.currentPage == itemIndex) Color.White else Color.White.copy(
                                    0.5f
                                ), animationSpec = tween(500), label = ""
                            )
                            // Padding comes before clip, so the 2.5dp gap lies outside the
                            // coloured pill. An inactive dot takes 11dp of row width and the
                            // active one 25dp.
                            Box(
                                modifier = Modifier
                                    .padding(2.5.dp)
                                    .clip(CircleShape)
                                    .background(color)
                                    .height(6.dp)
                                    .width(width = width)
                            )
                        }
                    }

                }


                // With the Box's TopStart default, this 75dp card sits over the gallery's top-left
                // corner, 16dp in from the edges. When plantData.images is empty, the request data
                // is null.
                Card(
                    modifier = Modifier
                        .padding(16.dp)
                        .size(75.dp),
                    shape = RoundedCornerShape(13.dp),
                    border = BorderStroke(2.dp, Color.White),
                    elevation = 5.dp
                ) {
                    Image(
                        painter = rememberAsyncImagePainter(
                            model = ImageRequest.Builder(LocalContext.current)
                                .data(mapsViewModel.plantData.images.getOrNull(0)?.url)
                                .placeholder(R.drawable.ic_image)
                                .crossfade(true)
                                .build(),
                            contentScale = ContentScale.Crop
                        ),
                        contentDescription = "",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }

            }

            Spacer(Modifier.height(16.dp))
            // The name is repeated under the gallery as the body's heading, separate from the
            // header title.
            Text(
                text = plant.plant_name,
                modifier = Modifier
                    .padding(horizontal = 16.dp),
                color = Color.Black,
                fontSize = 17.sp,
                fontFamily = Fonts.innerSemiBold
            )
            Spacer(Modifier.height(10.dp))
            // The description and its read-more toggle are both left out when wiki_description is
            // null.
            if (plant.plant_details.wiki_description != null) {
                var textToShow = plant.plant_details.wiki_description.value.ifEmpty { "" }
                // remember keeps the toggle across recompositions, but it starts collapsed again
                // whenever this block re-enters composition.
                var isReadMore by remember { mutableStateOf(false) }
                // Collapsed text is capped at 3 lines with an ellipsis and expanded text is
                // unbounded. animateContentSize smooths the height change over 400ms.
                Text(
                    text = textToShow,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .animateContentSize(animationSpec = tween(400)),
                    color = C_5A5A5A,
                    fontSize = 14.sp,
                    fontFamily = Fonts.innerMedium,
                    maxLines = if (isReadMore) Int.MAX_VALUE else 3,
                    overflow = TextOverflow.Ellipsis,
                    lineHeight = 19.sp
                )
                // Tapping flips isReadMore, which changes both the maxLines above and this label.
                // The label is shown even when the text fits in 3 lines.
                Text(
                    text = if (isReadMore) "read less" else "read more",
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .clickNoAnim { isReadMore = !isReadMore },
                    color = C_5CB734,
                    fontSize = 14.sp,
                    fontFamily = Fonts.innerMedium,
                    lineHeight = 19.sp
                )
            }

            Spacer(Modifier.height(16.dp))
            // A 10dp-tall divider acts as a grey band separating the description from the sections
            // below.
            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(10.dp),
                color = C_F6F6F6
            )

            // The classification section is always shown, unlike the two sections after it.
            ExpandableView(title = "SCIENTIFIC CLASSIFICATION") {
                ScientificView(plant = plant)
            }

            // The section and its divider appear only when edible_parts is non-null; a non-null
            // empty list still produces the section.
            if (plant.plant_details.edible_parts != null) {
                Divider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(10.dp),
                    color = C_F6F6F6
                )
                ExpandableView(title = "EDIBLE PARTS") {
                    ChipView(chipList = plant.plant_details.edible_parts)
                }
            }


            // Same rule as edible parts: the section and its divider appear only for a non-null
            // propagation_methods list.
            if (plant.plant_details.propagation_methods != null) {
                Divider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(10.dp),
                    color = C_F6F6F6
                )
                ExpandableView(title = "PROPOGATION") {
                    ChipView(chipList = plant.plant_details.propagation_methods)
                }
            }

            // Leaves space after the last section so it does not end flush with the bottom of the
            // scroll area.
            Spacer(Modifier.height(20.dp))

        }

    }

}
