/*
 * Draws two parts of a history row: its dropdown menu and the label of its garden button. The
 * menu's items get their onClick from action objects, and each one is built from the row's list,
 * index and the shared isShowDrop state. The share action also gets the scope, the launcher and
 * the loader. The rename and delete actions get the dialog states they open. The label looks at
 * isMyGarden of the same row to choose its icon and text.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.R
import com.rennerel.plantid.database.model.HistoryTable
import com.rennerel.plantid.utils.Fonts
import kotlinx.coroutines.CoroutineScope

// The menu of a history row: share, rename or remove the plant; each action closes the menu.
@Composable
fun HistoryItemMenu(
    isShowDrop: MutableState<Boolean>,
    list: List<HistoryTable>,
    index: Int,
    showEditNameDialog: MutableState<Triple<Boolean, String, String>>,
    loader: MutableState<Boolean>,
    scope: CoroutineScope,
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    deleteDialog: MutableState<Pair<Boolean, String>>
) {
    // The caller owns isShowDrop. A tap outside the menu sets it to false, which closes the menu.
    DropdownMenu(expanded = isShowDrop.value, onDismissRequest = { isShowDrop.value = false }) {
        // The action objects are created again on each recomposition, so they always see the
        // current list and index.
        DropdownMenuItem(onClick = HistoryScreenShareAction(scope, isShowDrop, context, list, index, launcher, loader)) {
            HistoryShareItem()
        }
        // Renaming works by writing showEditNameDialog; the dialog itself is drawn elsewhere.
        DropdownMenuItem(onClick = HistoryScreenEditNameAction(list, index, isShowDrop, showEditNameDialog)) {
            HistoryEditNameItem()
        }
        // RemoveFromHistoryItem is a composable value, so it is passed as content rather than
        // written as a trailing lambda.
        DropdownMenuItem(onClick = HistoryScreenDeleteAction(list, index, isShowDrop, deleteDialog), content = RemoveFromHistoryItem)
    }
}

// Label of a history row's garden button, in the button's own content colour.
@Composable
fun RowScope.HistoryItemButtonLabel(list: List<HistoryTable>, index: Int) {
    // index must lie inside list, or list[index] throws. With no tint given, the icon uses the
    // surrounding content colour.
    Icon(
        painter = painterResource(id = if (list[index].isMyGarden) R.drawable.ic_done else R.drawable.ic_my_garden),
        contentDescription = "",
        modifier = Modifier.size(15.dp).animateContentSize()
    )
    Spacer(modifier = Modifier.width(4.dp))
    // animateContentSize smooths the change in width when the text switches between "Add to
    // Garden" and "My Garden".
    Text(
        if (list[index].isMyGarden) "My Garden" else "Add to Garden",
        modifier = Modifier.animateContentSize(),
        fontSize = 13.sp,
        fontFamily = Fonts.innerMedium,
        letterSpacing = 0.sp
    )
}
