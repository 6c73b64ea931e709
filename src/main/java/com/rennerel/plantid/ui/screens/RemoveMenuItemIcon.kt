/*
 * Draws the row content of the remove menu entry as a label, a 20dp gap and a red 22dp icon. The
 * flag picks both the label text and the icon. This keeps garden plants and history entries
 * visually distinct in the same menu.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.utils.Fonts

internal class RemoveMenuItemIcon(
    private val isMyGardenPlant: Boolean,
) {

    @Composable
    operator fun invoke(rowScope: RowScope) {
        // The label names the list the plant would be removed from, either the garden or the
        // history.
        Text(
            text = if (isMyGardenPlant) "Remove From Garden" else "Remove From History",
            color = C_2A2A2A,
            fontSize = 15.sp,
            fontFamily = Fonts.innerMedium
        )
        Spacer(modifier = Modifier.width(20.dp))

        // Garden plants use the app's garden outline drawable, while history entries use the
        // Material outlined delete vector. Both use the same size and red tint, so the row height
        // is the same either way.
        if (isMyGardenPlant) {
            Icon(
                painter = painterResource(id = R.drawable.ic_garden_outline),
                contentDescription = "",
                modifier = Modifier.size(22.dp),
                tint = Color.Red
            )
        } else {
            Icon(
                imageVector = Icons.Outlined.Delete,
                contentDescription = "",
                modifier = Modifier.size(22.dp),
                tint = Color.Red
            )
        }
    }
}
