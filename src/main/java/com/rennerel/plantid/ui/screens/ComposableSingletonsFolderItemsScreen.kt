/*
 * Supplies two fixed text labels, "Sort by Name (Z-A)" and "Newest Added", both in C_2A2A2A at
 * 14sp with Fonts.innerMedium, plus a composable whose only content is a call to Loader.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.dialog.Loader
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.utils.Fonts

/**
 * The RowScope receiver means these labels can only be called inside a Row's content, even though
 * neither uses the scope.
 */
@Composable
fun RowScope.FolderSortByNameDescendingItem() {
    Text(
        text = "Sort by Name (Z-A)",
        color = C_2A2A2A,
        fontSize = 14.sp,
        fontFamily = Fonts.innerMedium,
    )
}

@Composable
fun RowScope.FolderNewestAddedItem() {
    Text(
        text = "Newest Added",
        color = C_2A2A2A,
        fontSize = 14.sp,
        fontFamily = Fonts.innerMedium,
    )
}

@Composable
fun FolderItemsLoaderOverlay() {
    Loader()
}
