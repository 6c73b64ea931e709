/*
 * Draws a confirmation card for deleting a folder: a red trash icon and title, a divider, an
 * explanatory message, and a Cancel/Delete button pair. The composable keeps no state and only
 * forwards taps to the caller's onDismiss and onDelete lambdas, so the caller decides whether to
 * hide the card or carry out the deletion. It draws only the card itself, with no window or scrim
 * of its own.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_F1F1F1
import com.rennerel.plantid.ui.theme.C_FF0527
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.noElevation

@Composable
fun DeleteFolderDialog(
    onDismiss: () -> Unit,
    onDelete: () -> Unit,
    title: String="Delete Folder",
    subTitle: String
) {

    // The card takes the full width it is given, so the enclosing container sets how wide it is;
    // the rounded shape applies only to the white background drawn behind the content.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = Color.White, shape = RoundedCornerShape(13.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start

    ) {

        Row(
            modifier = Modifier
                .height(43.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The null content description keeps screen readers from announcing the icon, leaving
            // the title text beside it to carry the meaning.
            Icon(imageVector = Icons.Outlined.Delete, contentDescription = null, modifier = Modifier.size(26.dp), tint=C_FF0527)

            Spacer(modifier = Modifier.width(5.dp))

            Text(text = title, color = C_FF0527, fontSize = 15.sp, fontFamily = Fonts.innerSemiBold, lineHeight = 19.sp )

        }

        Divider(color = C_F1F1F1)

        Spacer(modifier = Modifier.height(14.dp))

        // The Text is not given full width, so the centering only lines up wrapped lines against
        // each other; a short single line sits at the start because the column aligns its children
        // to the start.
        Text(text = subTitle, modifier = Modifier.padding(horizontal = 16.dp), color = C_2A2A2A, fontSize = 13.sp, fontFamily = Fonts.innerMedium, textAlign = TextAlign.Center, lineHeight = 20.sp)

        Spacer(modifier = Modifier.height(16.dp))

        Row(
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .fillMaxWidth()
                .height(40.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Both buttons use weight 1f, so they split the row equally once the 10dp side padding
            // is taken off; fillMaxHeight stretches each to the row's 40dp height.
            TextButton(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                shape = CircleShape,
                onClick = { onDismiss() }
            ) {
                Text(text = "Cancel", color = C_2A2A2A, fontSize = 14.sp, fontFamily = Fonts.innerMedium)
            }

            // The filled red button marks the destructive choice, set apart from the plain
            // text-style Cancel button.
            Button(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                elevation = ButtonDefaults.noElevation(),
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = C_FF0527,
                    contentColor = Color.White
                ),
                onClick = { onDelete() }

            ) {
                Text(text = "Delete", color = Color.White, fontSize = 14.sp, fontFamily = Fonts.innerMedium)
            }

        }

        // Leaves space below the buttons so they do not sit on the card's rounded bottom edge.
        Spacer(modifier = Modifier.height(12.dp))

    }
}
