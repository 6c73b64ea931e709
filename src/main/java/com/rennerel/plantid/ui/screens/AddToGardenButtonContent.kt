/*
 * Draws the icon and label of an add-to-garden button from the isMyGarden flag of one HistoryTable
 * item, for use inside a row's content block. Icon and text switch together on that flag: a saved
 * item shows the done icon with "My Garden", and an unsaved one shows the garden icon with "Add to
 * Garden".
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.R
import com.rennerel.plantid.database.model.HistoryTable
import com.rennerel.plantid.utils.Fonts

internal class AddToGardenButtonContent(private val historyItem: HistoryTable) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // When the flag flips and the content recomposes, animateContentSize on both the icon and
        // the label animates the resulting size change.
        Icon(
            painter = painterResource(id = if (historyItem.isMyGarden) R.drawable.ic_done else R.drawable.ic_my_garden),
            contentDescription = "",
            modifier = Modifier
                .size(15.dp)
                .animateContentSize()
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            if (historyItem.isMyGarden) "My Garden" else "Add to Garden",
            modifier = Modifier.animateContentSize(),
            color = Color.White,
            fontSize = 13.sp,
            fontFamily = Fonts.innerMedium,
            letterSpacing = 0.sp
        )
    }
}
