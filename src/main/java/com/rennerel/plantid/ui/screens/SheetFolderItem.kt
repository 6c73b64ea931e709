/*
 * Draws one clickable folder row for a bottom sheet and passes the click to FolderClickAction. The
 * class holds everything that action needs and forwards it unchanged, together with the row's
 * index. invoke itself reads only folderList, to show the folder at that index. Callers create the
 * row once per index inside a lazy list item.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rennerel.plantid.database.model.FolderTable
import com.rennerel.plantid.database.model.HistoryTable
import com.rennerel.plantid.response.plantDetails.PlantIdResponse
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_F1F1F1
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * One row of the folder list in the bottom sheet: the folder's emoji and name,
 * clickable to run [FolderClickAction] for that folder.
 */
internal class SheetFolderItem(
    private val plantViewModel: PlantViewModel,
    private val historyItem: HistoryTable,
    private val plantResponse: PlantIdResponse,
    private val folderList: List<FolderTable>,
    private val dataStoreViewModel: DataStoreViewModel,
    private val addGardenCount: Int,
    private val scope: CoroutineScope,
    private val isAddedToMyGarden: MutableState<Boolean>,
    private val sheetState: ModalBottomSheetState
) {

    /**
     * Called from LazyItemScope.(index) item content with the item scope as first parameter. index
     * must be a valid position in folderList, or both Text calls throw IndexOutOfBoundsException.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {

        // Padding comes last in the modifier chain, so the 15dp inset lies inside both the rounded
        // grey background and the area covered by the click modifier.
        Row(
            Modifier
                .background(C_F1F1F1, RoundedCornerShape(9.dp))
                .fillMaxWidth()
                .clickNoAnim {
                    // A fresh FolderClickAction is built and run on each click, with this row's
                    // index. Kotlin passes references, so isAddedToMyGarden and sheetState are the
                    // same objects the caller holds, not copies.
                    FolderClickAction(
                        plantViewModel,
                        historyItem,
                        plantResponse,
                        folderList,
                        index,
                        dataStoreViewModel,
                        addGardenCount,
                        scope,
                        isAddedToMyGarden,
                        sheetState
                    ).invoke()
                }
                .padding(15.dp),
            Arrangement.Start,
            Alignment.CenterVertically
        )
        {
            // The emoji uses default styling at 17sp, a little larger than the 15sp name beside
            // it.
            Text(
                text = folderList[index].folder_Emoji,
                fontSize = 17.sp
            )
            // A 7dp gap keeps the emoji and the name from touching.
            Spacer(Modifier.width(7.dp))
            // Only the name takes the theme colour and the medium font.
            Text(
                text = folderList[index].folder_Name,
                color = C_2A2A2A,
                fontSize = 15.sp,
                fontFamily = Fonts.innerMedium
            )
        }
    }

}
