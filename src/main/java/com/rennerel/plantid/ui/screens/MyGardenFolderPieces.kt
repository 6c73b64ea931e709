/*
 * Provides building blocks for the My Garden folder grid and each folder's menu and dialogs. These
 * pieces coordinate only through MutableState flags owned by the caller. The more menu turns its
 * own expandedState off and one dialog flag on. Each dialog clears its own flag when dismissed or
 * finished. The rename and delete dialogs index folderList.value directly when they compose and
 * when their callbacks run, so index must still be within the current list at those times.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.rennerel.plantid.R
import com.rennerel.plantid.database.relation.FolderTableWithMyGardenTable
import com.rennerel.plantid.dialog.DeleteFolderDialog
import com.rennerel.plantid.dialog.EditFolderNameDialog
import com.rennerel.plantid.ui.theme.C_1E0804
import com.rennerel.plantid.ui.theme.C_FF0527
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.viewmodel.PlantViewModel

// First cell of the My Garden grid: a "+" folder that opens the create-folder dialog.
@Composable
fun newFolderCard(isCreateFolderDialog: MutableState<Boolean>) {
    // The whole row, image and label alike, is the tap target. A tap only sets the caller's flag;
    // nothing in this function composes the dialog.
    Row(
        modifier = Modifier.clickNoAnim { isCreateFolderDialog.value = true },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box {
            Image(painter = painterResource(id = R.drawable.img_folder), contentDescription = null, modifier = Modifier.width(75.dp))
            // The plus sits over the folder image, centred in it and then shifted 3dp down from
            // that centre.
            Text(text = "+", modifier = Modifier
                .align(Alignment.Center)
                .offset(y = 3.dp), color = C_1E0804, fontSize = 26.sp, fontFamily = Fonts.innerMedium)
        }
        // Keeps an 8dp gap between the folder image and its label.
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = "New Folder", color = C_1E0804, fontSize = 13.5.sp, fontFamily = Fonts.innerSemiBold)
    }
}

// One folder cell of the My Garden grid.
@Composable
fun LazyGridItemScope.folderCard(
    navController: NavHostController,
    folderList: State<List<FolderTableWithMyGardenTable>>,
    plantViewModel: PlantViewModel,
    index: Int
) = MyGardenFolderItem(navController, folderList, plantViewModel)(this, index)

// Renames the folder at index (emoji and name); the dialog closes itself after saving.
@Composable
fun FolderRenameDialogContent(
    openAlertRename: MutableState<Boolean>,
    plantViewModel: PlantViewModel,
    index: Int,
    folderList: State<List<FolderTableWithMyGardenTable>>
) = EditFolderNameDialog(
    oldValue = folderList.value[index].folderTable,
    save = { plantViewModel.renameFolder(it) },
    dismiss = { openAlertRename.value = false }
)

// Deletes the folder at index together with the plants filed in it.
@Composable
fun FolderDeleteDialogContent(
    index: Int,
    folderList: State<List<FolderTableWithMyGardenTable>>,
    plantViewModel: PlantViewModel,
    openAlertDelete: MutableState<Boolean>
) = DeleteFolderDialog(
    onDismiss = { openAlertDelete.value = false },
    onDelete = {
        plantViewModel.deleteFolder(folderList.value[index].folderTable.folder_ID)
        openAlertDelete.value = false
    },
    subTitle = "Deleting \"${folderList.value[index].folderTable.folder_Name}\" also removes the plants in it from My Garden."
)

// The folder's "more" menu: rename or delete; either closes the menu first.
@Composable
fun ColumnScope.FolderMoreMenuContent(
    openAlertDelete: MutableState<Boolean>,
    expandedState: MutableState<Boolean>,
    openAlertRename: MutableState<Boolean>
) {
    // Neither entry changes the folder itself. Each only hands off to whichever dialog the caller
    // composes when openAlertRename or openAlertDelete becomes true.
    CustomDropDownItem(text = "Rename Folder", icon = R.drawable.ic_rename) {
        expandedState.value = false
        openAlertRename.value = true
    }
    // contentColor is set only on this entry, which sets delete apart from rename.
    CustomDropDownItem(text = "Delete Folder", icon = R.drawable.ic_delete, contentColor = C_FF0527) {
        expandedState.value = false
        openAlertDelete.value = true
    }
}
