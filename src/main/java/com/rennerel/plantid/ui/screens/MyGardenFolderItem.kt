/*
 * Draws one folder tile for a lazy grid, reading the folder at a given index from a shared
 * observed list on every use, so the tile shows the list's current contents at that position.
 * Tapping the tile opens that folder's plants screen. A small icon toggles a dropdown. The
 * dropdown content, the rename dialog and the delete dialog are all passed the same remembered
 * flags, so when any of them changes a flag, the matching menu or dialog appears or disappears on
 * the next recomposition.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavHostController
import com.rennerel.plantid.R
import com.rennerel.plantid.database.relation.FolderTableWithMyGardenTable
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.ui.theme.C_1E0804
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.viewmodel.PlantViewModel

/**
 * The navigation controller, the folder list state and the view model are held here, so each call
 * only needs an index. Every read uses folderList.value[index], so the index must be within the
 * list's bounds both when the tile is composed and when it is tapped; otherwise the read throws
 * IndexOutOfBoundsException.
 */
class MyGardenFolderItem(
    private val navController: NavHostController,
    private val folderList: State<List<FolderTableWithMyGardenTable>>,
    private val plantViewModel: PlantViewModel
) {
    /**
     * Draws the folder at index, with a tap to open the folder's plants and a menu for renaming or
     * deleting it.
     */
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Folder Item
        Row(
            modifier = Modifier.clickNoAnim {
                // popUpTo on the same route with inclusive removes any existing
                // FolderItemsScreen entry first, so repeated taps leave one copy on the back
                // stack. The route carries the folder's id and name.
                val folder = folderList.value[index].folderTable
                navController.navigate(Screen.FolderItemsScreen.passFolderID(folder.folder_ID, folder.folder_Name)) {
                    popUpTo(Screen.FolderItemsScreen.route) {
                        inclusive = true
                    }
                }
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Folder icon with emoji
            Box(modifier = Modifier){
                Image(painter = painterResource(id = R.drawable.img_folder), contentDescription = null, modifier = Modifier.width(75.dp))
                // Box stacks its children in order, so the emoji is drawn on top of the 75dp
                // folder image, centred and nudged 3dp down.
                Text(text = folderList.value[index].folderTable.folder_Emoji,modifier = Modifier
                    .align(Alignment.Center)
                    .offset(y=3.dp), fontSize = 22.sp, fontFamily = Fonts.innerRegular)
            }
            //Middle Spacer
            Spacer(modifier = Modifier.width(8.dp))
            Column(verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                // Long folder names are cut to a single line ending in an ellipsis, so every tile
                // keeps the same height.
                Text(text = folderList.value[index].folderTable.folder_Name, color = C_1E0804, fontSize = 13.5.sp, fontFamily = Fonts.innerSemiBold, overflow = TextOverflow.Ellipsis, maxLines = 1)
                Spacer(modifier = Modifier.height(2.dp))
                // Sizes below 2 take the singular word, so 0 gives "Plant 0", 1 gives "Plant 1"
                // and 3 gives "Plants 3".
                Text(text = if(folderList.value[index].myGardenTable.size < 2) "Plant "+ folderList.value[index].myGardenTable.size else  "Plants "+folderList.value[index].myGardenTable.size, color = C_2A2A2A, fontSize = 10.sp, fontFamily = Fonts.innerMedium)
                Spacer(modifier = Modifier.height(6.dp))
                //More Icon
                Box(modifier = Modifier){
                    // The flag is remembered at this point in the composition, so it survives
                    // recomposition. Each tap inverts it, which means a second tap on the icon
                    // closes an open menu.
                    val expandedState = remember{ mutableStateOf(false)}
                    Icon(painter = painterResource(id = R.drawable.ic_more_circle), contentDescription = null, tint=Color.Unspecified, modifier = Modifier
                        .size(12.dp)
                        .clickNoAnim {
                            expandedState.value = expandedState.value.not()
                        })
                    val openAlertRename = remember {
                        mutableStateOf(false)
                    }
                    // The empty onDismissRequest means a back press or an outside tap does not
                    // close the dialog. It stays until something holding openAlertRename sets it
                    // to false, such as the content it is passed to.
                    if (openAlertRename.value) {
                        Dialog(
                            onDismissRequest = { },
                        ){
                            // Rename dialog
                            FolderRenameDialogContent(openAlertRename, plantViewModel, index = index, folderList = folderList)
                        }
                    }
                    val openAlertDelete = remember {
                        mutableStateOf(false)
                    }
                    // Turning off the platform default width lets the delete dialog's content set
                    // its own width.
                    if (openAlertDelete.value) {
                        Dialog(
                            onDismissRequest = { },
                            DialogProperties(usePlatformDefaultWidth = false)
                        ){
                            // Delete dialog
                           FolderDeleteDialogContent(index = index, folderList = folderList, plantViewModel =plantViewModel , openAlertDelete = openAlertDelete)

                        }
                    }
                    // More Dropdown
                    CustomDropDown(
                        expanded = expandedState.value,
                        onDismissRequest = { expandedState.value = false }) {
                       // More Options Dropdown (Rename Folder, Delete Folder)
                        FolderMoreMenuContent(
                            openAlertDelete = openAlertDelete,
                            expandedState = expandedState,
                            openAlertRename = openAlertRename
                        )
                    }
                }
            }
        }
    }
}
