/*
 * Shows and edits the notes kept for one garden item, above a photo strip taken from the plant
 * identification result. Notes come from notesViewModel.readNotes(); they are filtered by
 * gardenId, sorted, and drawn as a timeline with one date heading per day. The Add Note button and
 * each row's Edit and Delete menu items only change screen state: a Boolean for adding, and a
 * visible-flag and note-id pair for editing or deleting. While that state is set, a Dialog is
 * shown; its callbacks call the view model and then reset the state. The `time` value is used both
 * as the timestamp for new notes and as the reference day for the Today and Yesterday labels.
 */
package com.rennerel.plantid.ui.screens

import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.rennerel.plantid.R
import com.rennerel.plantid.admobutils.AdmobBanner
import com.rennerel.plantid.database.model.MyGardenTable
import com.rennerel.plantid.dialog.AddNoteDialog
import com.rennerel.plantid.dialog.DeleteNoteDialog
import com.rennerel.plantid.ui.theme.C_207B24
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_7C7C7C
import com.rennerel.plantid.ui.theme.C_F1F1F1
import com.rennerel.plantid.ui.theme.C_F6F6F6
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.navBack
import com.rennerel.plantid.utils.noElevation
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.NotesViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * gardenId has three uses: it selects the garden row read from plantViewModel, it filters which
 * notes are listed, and it is the owner id passed to addNote.
 */
@Composable
fun NotesScreen(
    navController: NavHostController,
    plantViewModel: PlantViewModel,
    notesViewModel: NotesViewModel,
    dataStoreViewModel: DataStoreViewModel,
    gardenId:String
) {
    // Read again on every recomposition. The add dialog's onSave captures the value from the
    // composition that built it, so a new note carries that moment rather than the moment Save was
    // tapped. The same value is the "today" that note dates are compared against.
    val time = LocalDateTime.now()
    // The banner further down is shown only when both isPremiumUser and hideAd are false.
    val isPremiumUser by dataStoreViewModel.isPremiumUser().collectAsState()
    val hideAd by dataStoreViewModel.hideAd.collectAsStateWithLifecycle()
    val coroutine = rememberCoroutineScope()
    // Starts as an empty list, so the empty-notes placeholder shows until the first emission
    // arrives.
    val notes by notesViewModel.readNotes().collectAsState(initial = emptyList())
    // Notes of this garden item, newest first
    val filteredNotes = notes.filter { it.myGarden_id == gardenId }
        .sortedBy{ it.dateAdd }.reversed()
    val plantResponse by plantViewModel.plantResponse.collectAsStateWithLifecycle()
    // Until the row loads, the header name and thumbnail come from a default MyGardenTable().
    val item by plantViewModel.readGardenItem(gardenId)
        .collectAsStateWithLifecycle(initialValue = MyGardenTable())

    // Set to false on the first tap so that repeated taps during the navigation cannot call
    // navBack more than once.
    var backButtonEnabled by remember { mutableStateOf(true) }

    var isAddNoteDialog by remember { mutableStateOf(false) }
    if(isAddNoteDialog){
        // The empty onDismissRequest means a back press or an outside tap does not close the
        // dialog; only the dialog's own onDismiss and onSave callbacks clear the flag.
        Dialog(onDismissRequest = {}) {
            AddNoteDialog(
                onDismiss = {isAddNoteDialog = false},
                onSave = {
                    notesViewModel.addNote(it, gardenId,time)
                    isAddNoteDialog = false
                }

            )

        }
    }

    // first: dialog visible, second: id of the note being edited
    var editNoteDialog by remember { mutableStateOf(false to "") }
    if(editNoteDialog.first){
        // The id always comes from a row of filteredNotes, so `first` finds the note whose current
        // text seeds the edit field.
        val currentNote = filteredNotes.first { it.id==editNoteDialog.second }.notes_String
        Dialog(onDismissRequest = {}) {
            AddNoteDialog(
                text =  currentNote,
                title = "Edit Note",
                onDismiss = {editNoteDialog = false to ""},
                onSave = {
                    notesViewModel.updateNote(id = editNoteDialog.second ,it)
                    editNoteDialog = false to ""

                }

            )

        }
    }


    // first: dialog visible, second: id of the note to delete
    var deleteDialog by remember { mutableStateOf(false to "") }
    if(deleteDialog.first){
        Dialog(onDismissRequest = {}) {
            DeleteNoteDialog(
                onDismiss = {deleteDialog = false to ""},
                onDelete = {
                    notesViewModel.deleteNote(deleteDialog.second)
                    deleteDialog = false to ""

                }
            )

        }
    }

    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult(),
        { result: ActivityResult? ->

        })

    // Four parts stack from top to bottom: the 56dp header, the optional ad, the scrolling
    // content, and the Add Note button. The button stays pinned at the bottom because the content
    // column takes all the remaining height.
    Column(modifier = Modifier
        .fillMaxSize()
        .background(Color.White)
        .systemBarsPadding()
    ) {
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)) {
            Icon(
                painter = painterResource(id = R.drawable.ic_back), contentDescription = "",
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .size(25.dp)
                    .clickNoAnim(enabled = backButtonEnabled) {
                        // Disabled before navigating, so a second tap in the same frame is
                        // ignored.
                        backButtonEnabled = false
                        navBack(navController) }
                    .align(Alignment.CenterStart), tint = Color.Black
            )
            // The 50dp side padding keeps the centred name clear of the back icon, which ends at
            // 16dp + 25dp = 41dp from the edge.
            Text(
                text = item.editableName, modifier = Modifier
                    .padding(horizontal = 50.dp)
                    .align(Alignment.Center)
                    .basicMarquee(
                        iterations = Int.MAX_VALUE,
                        velocity = 40.dp
                    ), color = Color.Black, fontSize = 17.sp,
                fontFamily = Fonts.innerSemiBold
            )
        }

        if (!isPremiumUser && !hideAd){
            AdmobBanner(dataStoreViewModel.getAdRequest())
        }
        // weight(1F) gives this column whatever height the header, ad and button leave over;
        // verticalScroll lets longer content scroll inside that space.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1F)
                .verticalScroll(rememberScrollState())
        ) {
            Box(modifier = Modifier.fillMaxWidth()) {
                // The page count is the number of similar images in the first suggestion, or 0
                // when there is no suggestion or no image list. With 0 pages the page lambda never
                // runs, so the direct suggestions[0] index below is only reached when a first
                // suggestion exists.
                val pagerState = rememberPagerState {
                    plantResponse.suggestions.getOrNull(0)?.similar_images?.size ?: 0
                }
                // An aspect ratio of 1.56 sets height to width / 1.56; for example, a 390dp-wide
                // screen gives a pager 250dp tall.
                HorizontalPager(state = pagerState, modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.56f)) { page ->
                    val context = LocalContext.current
                    val image = rememberAsyncImagePainter(
                        model = ImageRequest.Builder(
                            context
                        ).data(plantResponse.suggestions[0].similar_images[page].url)
                            .placeholder(R.drawable.ic_image)
                            .crossfade(enable = true)
                            .build(),
                        contentScale = ContentScale.Crop
                    )
                    Image(
                        painter = image,
                        contentDescription = "",
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1.56f),
                        contentScale = ContentScale.Crop
                    )
                }

                // Page indicator
                Row(
                    Modifier
                        .padding(bottom = 16.dp)
                        .align(Alignment.BottomCenter),
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Draws one dot per pager page, using the same count as the pager, so dot `it`
                    // matches page `it`.
                    if (plantResponse.suggestions.isNotEmpty()) {
                        repeat(plantResponse.suggestions.getOrNull(0)?.similar_images?.size ?: 0) {
                            // The dot for the current page widens to 20dp and the others shrink to
                            // 6dp, animated over 500ms when the page changes. The colour switches
                            // the same way between solid white and white at 50% alpha.
                            val indicatorWidth by animateDpAsState(
                                targetValue = if (pagerState.currentPage == it) 20.dp else 6.dp,
                                animationSpec = tween(500), label = ""
                            )
                            val indicatorColor by animateColorAsState(
                                targetValue = if (pagerState.currentPage == it) Color.White else Color.White.copy(
                                    0.5f
                                ),
                                animationSpec = tween(500), label = ""
                            )
                            // The 2.5dp padding on each side puts 5dp between dots. Clipping to
                            // CircleShape at 6dp tall turns the 20dp current dot into a pill and
                            // leaves the 6dp dots round.
                            val modifier = Modifier
                                .padding(2.5.dp)
                                .clip(CircleShape)
                                .background(indicatorColor)
                                .height(6.dp)
                                .width(indicatorWidth)
                            Box(modifier = modifier)
                        }
                    }
                }

                // Placed at the Box's default top-start corner, the 75dp card with a 16dp inset
                // overlaps the pager's top-left. It shows the item's own thumbnail, with the same
                // placeholder and crossfade as the pager images.
                Card(
                    modifier = Modifier
                        .padding(16.dp)
                        .size(75.dp),
                    shape = RoundedCornerShape(13.dp),
                    border = BorderStroke(2.dp, Color.White),
                    elevation = 5.dp
                ) {
                    val context = LocalContext.current
                    val image = rememberAsyncImagePainter(
                        model = ImageRequest.Builder(
                            context
                        ).data(item.thumbnailURL)
                            .placeholder(R.drawable.ic_image)
                            .crossfade(enable = true)
                            .build(),
                        contentScale = ContentScale.Crop
                    )
                    Image(
                        painter = image, contentDescription = "", modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Shows the name from the first suggestion, or empty text when the response has no
            // suggestions.
            Text(
                text = if (plantResponse.suggestions.isNotEmpty()) plantResponse.suggestions[0].plant_name else "",
                modifier = Modifier.padding(horizontal = 16.dp),
                color = Color.Black,
                fontSize = 17.sp,
                fontFamily = Fonts.innerSemiBold
            )

            Spacer(modifier = Modifier.height(16.dp))

            // A 10dp-tall grey band that separates the plant header from the notes section.
            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(10.dp), color = C_F6F6F6
            )

            Text(
                text = "Notes:",
                modifier = Modifier.padding(top = 16.dp, start = 16.dp),
                color = C_207B24,
                fontSize = 17.sp,
                fontFamily = Fonts.innerSemiBold
            )

            // Chooses between the notes timeline and the empty-state placeholder.
            if (filteredNotes.isNotEmpty()) {
                Column(
                    modifier = Modifier.padding(horizontal = 16.dp)

                ) {
                    // Loops by index rather than over the items, because each row compares its
                    // date with the row before it.
                    repeat(filteredNotes.size) { index ->
                        Row(modifier = Modifier.height(IntrinsicSize.Min)) {

                            val notesTime = filteredNotes[index].dateAdd
                            // The pattern gives a two-digit day, the full month name and a
                            // four-digit year, joined by hyphens.
                            val simpleTime =  notesTime.format(DateTimeFormatter.ofPattern("dd-MMMM-yyyy"))
                            // Picks the label by calendar date only, ignoring the time of day. A
                            // note from the same date as `time` reads Today, one from the previous
                            // date reads Yesterday, and anything else shows the formatted date.
                            val datetime =
                                when{
                                    notesTime.toLocalDate() == time.toLocalDate() -> "Today"
                                    notesTime.toLocalDate() == time.minusDays(1L).toLocalDate() -> "Yesterday"
                                    else -> {
                                        simpleTime
                                    }
                                }

                            // Writes each row's label, text and formatted date to logcat at debug
                            // level whenever the row is composed.
                            Log.d("Reminder List>>>>",datetime + " and " + filteredNotes[index].notes_String+" ,,,"+simpleTime)

                            // Timeline line and day marker
                            Column(
                                Modifier
                                    .width(9.dp)
                                    .fillMaxHeight(),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                // The top segment is white for the first entry and green
                                // otherwise, so no connecting line shows above the newest
                                // note.
                                Spacer(
                                    modifier = Modifier
                                        .width(1.dp)
                                        .height(20.dp)
                                        .background(
                                            if (index == 0) Color.White
                                            else C_5CB734
                                        )
                                )

                                // The dot marks the start of a day group. It is drawn for the
                                // first note, and for any note whose date differs from the note
                                // above it. The list is newest first, so notes dated A, A, B get
                                // dots at index 0 and index 2 only.
                                if(index==0 || notesTime.toLocalDate() != filteredNotes[index -1].dateAdd.toLocalDate()) {

                                    Box(
                                        Modifier
                                            .size(9.dp)
                                            .background(C_5CB734, shape = RoundedCornerShape(50))
                                    )
                                }
                            }

                            Column {
                                // Uses the same test as the dot, so the day label appears once per
                                // group, level with its marker, and later notes from that day sit
                                // under it without a heading.
                                if(index==0 || notesTime.toLocalDate() != filteredNotes[index -1].dateAdd.toLocalDate()) {
                                    Spacer(Modifier.height(16.dp))
                                    Text(
                                        text = datetime,
                                        modifier = Modifier.padding(horizontal = 8.dp),
                                        color = C_5CB734,
                                        fontSize = 12.sp,
                                        fontFamily = Fonts.innerSemiBold
                                    )

                                }
                                // Modifier order matters here: the first padding offsets the grey
                                // bubble from the timeline, the background paints the bubble, and
                                // the second padding spaces the text inside it.
                                Row(
                                    modifier = Modifier
                                        .padding(
                                            start = 8.dp,
                                            top = 3.dp
                                        )
                                        .fillMaxWidth()
                                        .background(C_F1F1F1, RoundedCornerShape(8.dp))
                                        .padding(
                                            start = 8.dp,
                                            top = 10.dp,
                                            end = 11.dp,
                                            bottom = 11.dp
                                        ),

                                    ) {
                                    // weight(1f) lets the note text take all the width the menu
                                    // icon does not use, wrapping onto more lines instead of
                                    // pushing the icon out.
                                    Text(
                                        text = filteredNotes[index].notes_String,
                                        modifier = Modifier.weight(1f),
                                        color = C_2A2A2A,
                                        fontSize = 14.sp,
                                        fontFamily = Fonts.innerMedium
                                    )

                                    // Each row remembers its own open flag, so opening one row's
                                    // menu leaves the others closed.
                                    var dropdownOpen by remember { mutableStateOf(false) }

                                    Box(
                                        modifier = Modifier
                                    ) {
                                        // The MoreVert icon is rotated 90 degrees so its dots run
                                        // horizontally; tapping it opens this row's menu.
                                        Icon(
                                            imageVector = Icons.Default.MoreVert, contentDescription = "",
                                            modifier = Modifier
                                                .rotate(90f)
                                                .padding(start = 4.dp)
                                                .size(19.dp)
                                                .clickNoAnim{
                                                    dropdownOpen = true
                                                },
                                            tint = C_2A2A2A
                                        )

                                        // This local theme override gives the DropdownMenu, which
                                        // takes its shape from the theme's medium shape, 10dp
                                        // corners in this menu only.
                                        MaterialTheme(
                                            shapes = MaterialTheme.shapes.copy(
                                                medium = RoundedCornerShape(10.dp)
                                            )
                                        ) {
                                            DropdownMenu(expanded = dropdownOpen, onDismissRequest = {
                                                dropdownOpen = false
                                            }
                                            ) {
                                                // Records this note's id with the visible flag and
                                                // closes the menu; the edit dialog near the top of
                                                // the screen then opens on the next composition.
                                                DropdownMenuItem(onClick = {
                                                    editNoteDialog = true to filteredNotes[index].id
                                                    dropdownOpen = false
                                                }) {
                                                    Text(text = "Edit")
                                                }
                                                // Works like Edit, but fills the delete pair so the
                                                // confirmation dialog shows for this note.
                                                DropdownMenuItem(onClick = {
                                                    deleteDialog = true to filteredNotes[index].id
                                                    dropdownOpen = false
                                                }) {
                                                    Text(text = "Delete")
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {

                // The empty state is centred in the space below the Notes heading.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1F)
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    // The placeholder image is square and 46% of the screen width.
                    Image(
                        painter = painterResource(id = R.drawable.notes_placeholder),
                        contentDescription = "",
                        modifier = Modifier
                            .fillMaxWidth(0.46f)
                            .aspectRatio(1F)
                    )

                    Spacer(modifier = Modifier.height(10.dp))

                    Text(
                        text = "You don’t have any notes", color = C_2A2A2A, fontSize = 17.sp,
                        fontFamily = Fonts.innerSemiBold
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(
                        text = "To create a note, tap on Add Note", color = C_7C7C7C,
                        fontSize = 14.sp,
                        fontFamily = Fonts.innerMedium,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
        Box(modifier = Modifier.padding(16.dp)) {
            // Only sets the flag; the add dialog near the top of the screen opens on the next
            // composition and does the saving.
            Button(
                onClick = {
                    isAddNoteDialog = true
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(45.dp),
                elevation = ButtonDefaults.noElevation(),
                shape = RoundedCornerShape(50),
                colors = ButtonDefaults.buttonColors(backgroundColor = C_5CB734, contentColor = Color.White),
            ) {
                Text(text = "Add Note")
            }
        }

    }
}
