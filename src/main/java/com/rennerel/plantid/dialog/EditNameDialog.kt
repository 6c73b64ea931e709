/*
 * Shows an edit-name dialog body with a header (icon and title), a single-line text field, and
 * Cancel and Save buttons side by side. The field's text lives in local Compose state seeded from
 * initValue. Every edit recomputes whether saving is allowed. The keyboard Done action and the
 * Save button both pass the trimmed text to save and then call dismiss, in that order. Cancel only
 * calls dismiss.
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_F1F1F1
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.noElevation

/**
 * Nothing here hides the content itself, so closing depends entirely on what the dismiss lambda
 * does. The save lambda receives the name already trimmed.
 */
@Composable
fun EditNameDialog(title: String = "Edit Name", initValue: String, save: (String) -> Unit, dismiss: () -> Unit) {
    // remember has no key, so a new initValue passed while this composable stays in composition
    // does not reset the text, and the edited value survives recomposition.
    var editName by remember { mutableStateOf(initValue) }
    // Set from the trimmed text on each change, so "  " turns saving off while "  Rose " keeps it
    // on. This one flag gates both the Done key and the Save button.
    var saveEnable by remember { mutableStateOf(true) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(13.dp)),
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
            Icon(
                imageVector = Icons.Default.Edit,
                contentDescription = "delete",
                modifier = Modifier.size(22.dp),
                tint = C_2A2A2A
            )
            Spacer(Modifier.width(5.dp))
            Text(
                text = title,
                color = C_2A2A2A,
                fontSize = 15.sp,
                fontFamily = Fonts.innerSemiBold,
                lineHeight = 19.sp
            )
        }
        // Thin separator between the 43dp header row and the text field area.
        Divider(color = C_F1F1F1)
        Spacer(Modifier.height(14.dp))
        TextField(
            value = editName,
            onValueChange = {
                editName = it
                saveEnable = it.trim().isNotEmpty()
            },
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .fillMaxWidth(),
            textStyle = TextStyle(
                color = C_2A2A2A,
                fontSize = 14.sp,
                fontFamily = Fonts.innerMedium
            ),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = {
                if (saveEnable) {
                    // Trimming means "  Rose " reaches save as "Rose". save runs before dismiss,
                    // so the value is delivered before the dialog is closed.
                    save(editName.trim())
                    dismiss()
                }
            }),
            singleLine = true,
            maxLines = 1,
            shape = RoundedCornerShape(7.dp),
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = C_F1F1F1,
                cursorColor = C_2A2A2A,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent,
                errorIndicatorColor = Color.Transparent
            )
        )
        Spacer(Modifier.height(14.dp))
        // Both buttons take weight 1f, so they split the row width evenly after the 10dp gap
        // between them.
        Row(
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .fillMaxWidth()
                .height(40.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Cancel throws away the edited text: only dismiss runs and save is never called.
            TextButton(
                onClick = {
                    dismiss()
                },
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                content = editNameCancelLabel
            )
            // While saveEnable is false the button is disabled, so this onClick cannot fire for
            // whitespace-only input. Its action matches the Done handler above.
            Button(
                onClick = {
                    save(editName.trim())
                    dismiss()
                },
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                enabled = saveEnable, elevation = ButtonDefaults.noElevation(),
                shape = RoundedCornerShape(7.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = C_5CB734,
                    contentColor = Color.White
                ),
                content = editNameSaveLabel
            )
        }
        // Bottom spacing below the buttons, inside the rounded white background.
        Spacer(Modifier.height(12.dp))
    }
}
