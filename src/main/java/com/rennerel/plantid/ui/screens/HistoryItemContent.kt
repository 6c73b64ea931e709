/*
 * Renders one row of a scan-history lazy list, or nothing at all when the row's editable name does
 * not contain the search text, compared case-insensitively. The row shows a thumbnail, the
 * editable and scientific names and the add date. Tapping the row runs HistoryScreenOpenAction,
 * the three-dot icon toggles a dropdown drawn by HistoryItemMenu, and the button logs an event and
 * asks the caller to open a folder sheet. State is shared with the caller through the MutableState
 * parameters: loader drives a blocking dialog, while historyItemIndex and isOpenSheet tell the
 * caller which row the sheet is for.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavHostController
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.rennerel.plantid.R
import com.rennerel.plantid.database.model.HistoryTable
import com.rennerel.plantid.ui.theme.C_407F24
import com.rennerel.plantid.ui.theme.C_7C7C7C
import com.rennerel.plantid.ui.theme.C_9C9C9C
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_DAF2CF
import com.rennerel.plantid.ui.theme.C_F1F1F1
import com.rennerel.plantid.ui.theme.C_FFFFFF
import com.rennerel.plantid.dialog.Loader
import com.rennerel.plantid.utils.FirebaseEvent
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.noElevation
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel
import java.time.format.DateTimeFormatter
import kotlin.Pair
import kotlin.Triple
import kotlinx.coroutines.CoroutineScope

/**
 * index must lie in 0 until list.size, because every list[index] read below throws otherwise.
 * Filtering happens per item, so a filtered-out row emits nothing but still keeps its index in
 * list.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun LazyItemScope.HistoryItemContent(
    index: Int,
    list: List<HistoryTable>,
    searchText: MutableState<String>,
    loader: MutableState<Boolean>,
    plantViewModel: PlantViewModel,
    navController: NavHostController,
    dataStoreViewModel: DataStoreViewModel,
    context: Context,
    isPremium: State<Boolean>,
    showEditNameDialog: MutableState<Triple<Boolean, String, String>>,
    scope: CoroutineScope,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    deleteDialog: MutableState<Pair<Boolean, String>>,
    historyItemIndex: MutableState<Int>,
    isOpenSheet: MutableState<Boolean>
) {

    // Only items whose name matches the search text are shown
    if (list[index].editableName.lowercase().contains(searchText.value.lowercase())) {

        // While loader is true, each row that passes the filter composes this Dialog. The empty
        // dismiss callback means a back press or an outside tap leaves it open until loader is set
        // to false.
        if (loader.value) {
            Dialog(onDismissRequest = {
            }) {
                Box(Modifier
                    .size(40.dp)
                    .background(C_FFFFFF, shape = RoundedCornerShape(10.dp))
                    .padding(7.dp)) { Loader() }
            }
        }

        // The fixed 124dp height drives the whole layout. The inner Box takes what remains after
        // the divider through weight(1f), and the thumbnail fills that height minus 32dp of
        // vertical padding at a 1:1 ratio, so with the 1dp divider it is about 124 − 1 − 32 = 91dp
        // square.
        Column(modifier = Modifier
            .height(124.dp)
            .fillMaxWidth()) {

            Box(modifier = Modifier
                .weight(1f)) {
                Row(modifier = Modifier
                    .padding(vertical = 16.dp)
                    .fillMaxWidth()
                    .clickNoAnim {
                        // HistoryScreenOpenAction returns a function, and the trailing () invokes
                        // it at once. It receives loader and isPremium along with the navigation
                        // and view-model objects.
                        HistoryScreenOpenAction(list, index, plantViewModel, navController, dataStoreViewModel,
                            context, isPremium, loader)()
                    }, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {

                    // Coil loads thumbnailURL asynchronously, showing ic_image as a placeholder
                    // until the load finishes and then crossfading to the result.
                    val painter = rememberAsyncImagePainter(
                        model = ImageRequest.Builder(LocalContext.current).data(list[index].thumbnailURL)
                            .placeholder(R.drawable.ic_image).crossfade(true).build(),
                        contentScale = ContentScale.Crop
                    )

                    Image(
                        painter = painter,
                        contentDescription = "",
                        modifier = Modifier
                            .fillMaxHeight()
                            .aspectRatio(1f)
                            .clip(RoundedCornerShape(13.dp)),
                        contentScale = ContentScale.Crop
                    )

                    Spacer(Modifier.width(16.dp))

                    Column {
                        // The 30dp end padding keeps the text clear of the menu icon drawn over
                        // the Box's end. With Int.MAX_VALUE iterations, a name that overflows its
                        // single line keeps scrolling.
                        Text(text = list[index].editableName,
                            modifier = Modifier
                                .padding(end = 30.dp)
                                .basicMarquee(iterations = Int.MAX_VALUE, velocity = 40.dp),
                            color = C_2A2A2A,
                            fontSize = 17.sp,
                            fontFamily = Fonts.innerSemiBold,
                            maxLines = 1)

                        Spacer(Modifier.height(2.dp))
                        Text(text = list[index].scientific_name,
                            color = C_9C9C9C,
                            fontSize = 15.sp,
                            fontFamily = Fonts.innerMedium)

                        // The weighted spacer pushes the date down to the bottom of the column,
                        // level with the lower edge of the thumbnail.
                        Spacer(Modifier.weight(1f))

                        // The pattern gives a two-digit day, an abbreviated month name in the
                        // default locale and a four-digit year. dateAdd must carry day, month and
                        // year fields, or format throws.
                        val dateformatter = DateTimeFormatter.ofPattern("dd MMM yyyy")
                        Text(
                            dateformatter.format(list[index].dateAdd),
                            color = C_9C9C9C,
                            fontSize = 15.sp,
                            fontFamily = Fonts.innerMedium
                        )
                    }
                }

                // This column is laid over the clickable Row and aligned to the end, so the icon
                // and the button get their own taps instead of the row's.
                Column(modifier = Modifier
                    .padding(vertical = 16.dp)
                    .align(Alignment.CenterEnd)
                    .fillMaxHeight(), horizontalAlignment = Alignment.End) {

                    // The state is remembered for this row's composition and starts closed.
                    // HistoryItemMenu receives the same MutableState, so the icon and the menu
                    // both read one value.
                    val isShowDrop = remember {
                        mutableStateOf(false)
                    }
                    Box() {
                        Icon(imageVector = Icons.Default.MoreVert,
                            contentDescription = "",
                            modifier = Modifier
                                .size(22.dp)
                                .rotate(90f)
                                .clickNoAnim {
                                    // Toggling rather than setting true means a second tap on the
                                    // icon closes an open menu.
                                    isShowDrop.value = !isShowDrop.value
                                },
                            tint = C_7C7C7C)
                        // The theme's shapes are copied with medium set to 10dp corners, and that
                        // theme applies only to the menu inside it.
                        val shapes = MaterialTheme.shapes.copy(medium = RoundedCornerShape(10.dp))
                        MaterialTheme( shapes = shapes) {
                            HistoryItemMenu(isShowDrop, list, index, showEditNameDialog, loader, scope, context, launcher, deleteDialog)
                        }
                    }

                    Spacer(Modifier.weight(1f))

                    // The button is disabled when the entry is already in the garden.
                    // historyItemIndex is written before isOpenSheet, so the caller already has
                    // the row index when it reacts to the sheet flag.
                    Button(onClick = {
                        // Opens the folder sheet for this row.
                        FirebaseEvent(context, "history_scanner_addtogarden")
                        historyItemIndex.value = index
                        isOpenSheet.value = true
                    }, contentPadding = PaddingValues(start = 10.dp, end = 13.dp), modifier = Modifier.height(36.dp), enabled = !list[index].isMyGarden, shape = CircleShape, elevation = ButtonDefaults.noElevation(), colors = ButtonDefaults.buttonColors(
                            backgroundColor = C_DAF2CF, contentColor = C_407F24
                        )) {

                        // HistoryItemButtonLabel picks the label content from list and index.
                        HistoryItemButtonLabel(list = list, index = index)
                    }
                }
            }

            // Only the last list position skips the divider, so with three items only indices 0
            // and 1 draw one. The check uses the position in list, not which rows are visible.
            if (index < list.size - 1) {
                Divider(color = C_F1F1F1)
            }
        }
    }
}
