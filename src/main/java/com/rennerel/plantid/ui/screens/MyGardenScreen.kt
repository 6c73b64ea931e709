/*
 * Shows the home "My Garden" screen: a gradient search card on top and, below it, a two-column
 * grid with a new-folder card followed by one card per stored folder. Folder rows come from the
 * view model's folder table flow and are collected as lifecycle-aware state. Two boolean states,
 * both remembered, decide which dialog is composed: the exit confirmation or the folder-creation
 * dialog. System back is always intercepted and opens the exit dialog instead of leaving the
 * screen. Analytics events are logged on entry, on back press and when the exit dialog appears.
 */
package com.rennerel.plantid.ui.screens

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.rennerel.plantid.R
import com.rennerel.plantid.dialog.CreateFolderDialog
import com.rennerel.plantid.dialog.ExitDialog
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.ui.theme.C_60BF36
import com.rennerel.plantid.ui.theme.C_99E166
import com.rennerel.plantid.utils.FirebaseEvent
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.viewmodel.PlantViewModel

@Composable
fun MyGardenScreen(navController: NavHostController, plantViewModel: PlantViewModel) {


    val context = LocalContext.current

    // Keyed on Unit, so the view event is logged once each time the screen enters composition, not
    // on every recomposition.
    LaunchedEffect(key1 = Unit, block = {
        FirebaseEvent(context, "home_mygarden_view")
    })

    val exitDialog = remember { mutableStateOf(false) }

    if (exitDialog.value) {
        Dialog(onDismissRequest = { exitDialog.value = false }) {
            // The dialog's content leaves composition when it closes, so this event fires again
            // every time the exit dialog is reopened.
            LaunchedEffect(key1 = Unit, block = {
                FirebaseEvent(context, "home_back_popupview")
            })
            ExitDialog(
                { exitDialog.value = false },
                { (context as? Activity)?.finish() }
            )
        }
    }

    // Always enabled, so back never pops the navigation stack from here; the only way out is
    // confirming the exit dialog.
    BackHandler(enabled = true) {
        exitDialog.value = true
        FirebaseEvent(context, "home_back")
    }

    val isCreateFolderDialog = remember { mutableStateOf(false) }

    if (isCreateFolderDialog.value) {
        // The empty dismiss handler keeps outside taps and back from closing this dialog; only the
        // second callback passed to CreateFolderDialog clears the flag. Turning off the platform
        // default width lets the content set its own width.
        Dialog(onDismissRequest = { }, DialogProperties(usePlatformDefaultWidth = false)) {
            CreateFolderDialog(
                { folderName, folderImage -> plantViewModel.createFolder(folderName, folderImage) },
                { isCreateFolderDialog.value = false }
            )
        }
    }

    // Starts as an empty list, so until the flow first emits, the grid holds only the new-folder
    // card. Collection pauses while the lifecycle is below STARTED.
    val folderList =
        plantViewModel.readFolderTable().collectAsStateWithLifecycle(initialValue = emptyList())

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .navigationBarsPadding()
    ) {

        Box(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(Brush.verticalGradient(listOf(C_99E166, C_60BF36)))
                .height(IntrinsicSize.Max)
                .clickNoAnim { navController.navigate(Screen.PlantSearchScreen.route) }) {

            Image(
                painter = painterResource(R.drawable.garden_card_img),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxHeight(),
                contentScale = ContentScale.FillBounds
            )

            Column(
                modifier = Modifier
                    .padding(vertical = 16.dp)
                    .align(Alignment.CenterStart)
                    .fillMaxHeight()
            ) {

                Text(
                    text = "Explore Favourites\nor New Species!",
                    modifier = Modifier.padding(start = 20.dp),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontFamily = Fonts.innerSemiBold
                )

                Spacer(modifier = Modifier.height(6.dp))

                Row(
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .background(Color.White.copy(0.15f), CircleShape)
                        .padding(start = 10.dp, top = 6.dp, end = 10.dp, bottom = 8.dp),
                    verticalAlignment = Alignment.Top

                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_search),
                        contentDescription = null,
                        modifier = Modifier.size(15.dp),
                        tint = Color.White
                    )
                    Spacer(modifier = Modifier.width(2.dp))
                    Text(
                        text = "Enter plant name, let's explore!",
                        color = Color.White,
                        fontSize = 10.sp,
                        fontFamily = Fonts.innerMedium
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.padding(horizontal = 35.dp),
            contentPadding = PaddingValues(top = 10.dp, bottom = 100.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {

            // Declared first, so this card always fills the first cell. With three folders there
            // are four cells: this card and folder 0 in row one, then folders 1 and 2 in row two.
            item { newFolderCard(isCreateFolderDialog) }

            items(
                folderList.value.size,
                key = { index -> folderList.value[index].folderTable.folder_ID },
                itemContent = { folderCard(navController, folderList, plantViewModel, it) })
        }


    }
}
