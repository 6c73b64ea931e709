/*
 * Shows a rounded white card where the user edits a note, then cancels or saves it. The note lives
 * in local Compose state seeded from the text parameter, and a second effect keeps the Save
 * button's enabled flag in step with it. Cancel calls onDismiss without the text, and Save passes
 * the trimmed note to onSave; closing the dialog is left to those callbacks.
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.LaunchedEffect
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
import com.rennerel.plantid.ui.theme.C_F45C5C
import com.rennerel.plantid.ui.theme.C_F6F6F6
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.noElevation

@Composable
fun AddNoteDialog(
    text: String = "",
    title: String = "Add Your Notes Here!",
    onDismiss: () -> Unit,
    onSave: (String) -> Unit
){
    // Remembered with no keys, so typed text survives recomposition; because the seeding effect is
    // keyed on Unit, a later change to the text parameter does not replace what the user typed.
    var noteText by remember(){
        mutableStateOf("")
    }
    // Starts true and is recomputed by the effect below after each noteText change: "  hi " trims
    // to "hi" (length 2, enabled), while "   " trims to length 0 and disables Save.
    var saveEnable by remember(){
        mutableStateOf(true)
    }
    // Seed the note field with the initial text once
    LaunchedEffect(key1 = Unit, block = {
        noteText = text
    })
    // Saving is only allowed for a non-blank note
    LaunchedEffect(key1 = noteText, block = {
        saveEnable = noteText.trim().toString().length > 0
    })
    Column(modifier = Modifier
        .fillMaxWidth()
        .background(Color.White, shape = RoundedCornerShape(20.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = title, modifier = Modifier.padding(16.dp), color = C_2A2A2A,
            fontSize = 17.sp, fontFamily = Fonts.innerSemiBold)
        // A 10dp-tall divider in light grey works as a thick band between the title and the note
        // field.
        Divider(modifier = Modifier
            .fillMaxWidth()
            .height(10.dp), color = C_F6F6F6)
        // Equal min and max lines keep the field at a fixed eight-line height, and the empty onAny
        // handler means no keyboard action saves or closes the dialog. Transparent indicator
        // colours hide the underline in every state, so only the grey rounded background shows.
        TextField(value = noteText, onValueChange = {noteText = it}, modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
            textStyle = TextStyle(color = C_2A2A2A , fontSize = 14.sp,
                fontFamily = Fonts.innerMedium),
            placeholder = {
                Text(text = "Write your note here", fontSize = 14.sp,
                    fontFamily = Fonts.innerMedium)
            },
            maxLines = 8, minLines = 8,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Default),
            keyboardActions = KeyboardActions(onAny = {}),
            shape = RoundedCornerShape(8.dp),
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = C_F1F1F1,
                cursorColor = C_2A2A2A,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent,
                errorIndicatorColor = Color.Transparent,
            ))
        // Both buttons take weight 1f, so each fills half the row width inside the 16dp side
        // padding.
        Row(modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .height(40.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            // Only calls onDismiss; the typed note is not passed on.
            TextButton(onClick = { onDismiss() }, modifier = Modifier
                .weight(1f)
                .fillMaxHeight(), shape = CircleShape) {
                Text(text = "Cancel", color = C_F45C5C, fontSize = 13.sp,
                    fontFamily = Fonts.innerBold)
            }
            // Sends the same trimmed value the enable check measures, so "  Water weekly " is
            // saved as "Water weekly".
            Button(onClick = { onSave(noteText.trim().toString()) }, modifier = Modifier
                .weight(1f)
                .fillMaxHeight(), enabled = saveEnable, elevation = ButtonDefaults.noElevation(),
                shape = CircleShape, colors = ButtonDefaults
                    .buttonColors(backgroundColor = C_5CB734, contentColor = Color.White)) {
                Text(text = "Save", color = Color.White, fontSize = 13.sp,
                    fontFamily = Fonts.innerBold)
            }
        }
        // Leaves 16dp below the buttons, matching the side padding.
        Spacer(modifier = Modifier.height(16.dp))
    }
}
