/*
 * Lets the user rename a folder and change its emoji, starting from an existing FolderTable and
 * passing the edited copy to save before calling dismiss. Local Compose state holds the draft
 * name, the draft emoji and whether the emoji picker panel is open. The picker and the name field
 * take turns: opening the picker clears keyboard focus, and focusing the field closes the picker.
 * The keyboard Done action and the Change button build the same FolderTable, which keeps the
 * original folder_ID and carries the new emoji and trimmed name. The caller controls whether the
 * dialog is shown, and the dialog only asks to close by calling dismiss.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.emoji2.emojipicker.EmojiPickerView
import com.rennerel.plantid.database.model.FolderTable
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_9C9C9C
import com.rennerel.plantid.ui.theme.C_EBF6E6
import com.rennerel.plantid.ui.theme.C_F1F1F1
import com.rennerel.plantid.ui.theme.C_F68A14
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.noElevation

/**
 * oldValue supplies the id and the starting values, save receives the edited folder, and dismiss
 * is called after every save and by Cancel.
 */
@Composable
fun EditFolderNameDialog(
    oldValue : FolderTable,
    save : (FolderTable) -> Unit,
    dismiss: () -> Unit
) {

    // Starts empty, and the effect below fills it from oldValue on first composition. remember
    // keeps the draft across recompositions, so typing is not reset.
    var editName by remember { mutableStateOf("") }
    // Fallback emoji, shown only until the effect below copies oldValue.folder_Emoji in.
    var editEmoji by remember { mutableStateOf("\uD83E\uDEB4") }

    // Keyed on Unit, so it runs once when the dialog enters composition. Later changes to oldValue
    // while the dialog is open are not copied into the drafts.
    LaunchedEffect(Unit) {
        editName = oldValue.folder_Name
        editEmoji = oldValue.folder_Emoji
    }

    // True while the picker panel at the bottom is shown. The emoji tile sets it, and the Close
    // button or focus on the name field clears it.
    var isPickEmoji by remember { mutableStateOf(false) }

    val focusManager = LocalFocusManager.current


    // Runs each time isPickEmoji changes. When the picker opens, clearFocus with force = true
    // takes focus off the name field, so the field does not keep input focus under the picker.
    LaunchedEffect(isPickEmoji) {
        if (isPickEmoji) {
            focusManager.clearFocus(true)
        }
    }

    // The full-size Box lets the card sit near the centre while the picker docks to the bottom
    // edge of the same area.
    Box(modifier = Modifier.fillMaxSize()){
        // The card is centred, then raised by 130dp, with 28dp side margins.
        Column(
            modifier = Modifier
                .offset(y = (-130).dp)
                .padding(horizontal = 28.dp)
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(15.dp))
                .align(Alignment.Center)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 14.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Default.Edit,
                    contentDescription = "edit",
                    modifier = Modifier.size(22.dp),
                    tint = C_2A2A2A
                )
                Spacer(modifier = Modifier.width(5.dp))

                    Text(
                        text= "Edit Folder Name",
                        color = C_2A2A2A,
                        fontSize = 15.sp,
                        fontFamily = Fonts.innerSemiBold,
                        lineHeight = 19.sp
                    )


            }
            Divider(color = C_F1F1F1)
            Spacer(modifier = Modifier.height(17.dp))
            // IntrinsicSize.Max makes the row as tall as its tallest child, the text field box
            // with 11dp padding above and below one line of text. The emoji tile then uses
            // fillMaxHeight and aspectRatio(1f) to become a square of that same height.
            Row(modifier = Modifier.height(IntrinsicSize.Max)) {
                Box(
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .fillMaxHeight()
                        .aspectRatio(1f)
                        .background(C_EBF6E6, RoundedCornerShape(7.dp))
                        .clickNoAnim {
                            // Opening the picker here triggers the focus-clearing effect above.
                            isPickEmoji = true
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(text = editEmoji, fontSize = 16.sp, fontFamily = Fonts.innerMedium)
                }
                Box(
                    modifier = Modifier
                        .padding(
                            horizontal = 10.dp
                        )
                        .weight(1f)
                        .fillMaxHeight()
                        .background(
                            C_F1F1F1,
                            RoundedCornerShape(7.dp)
                        )
                        .padding(horizontal = 9.dp, vertical = 11.dp)
                ) {
                    val medium = TextStyle(
                        color = C_2A2A2A,
                        fontSize = 14.sp,
                        fontFamily = Fonts.innerMedium,
                    )

                    val keyboard = KeyboardOptions(imeAction = ImeAction.Done)
                    // Done does nothing for a blank or whitespace-only name, which matches the
                    // Change button's enabled check. Otherwise it calls save and then dismiss, in
                    // that order.
                    val keyboardActions = KeyboardActions(
                        onDone = done@{
                            if (editName.trim().isEmpty()) return@done
                            save(
                                FolderTable(
                                    oldValue.folder_ID,
                                    editEmoji,
                                    editName.trim(),
                                )
                            )
                            dismiss()
                        }
                    )
                    // onValueChange drops any edit that would give 16 or more characters, so the
                    // name stays at 15 characters or fewer. Pasting 20 characters into an empty
                    // field leaves it empty instead of cutting the text short.
                    BasicTextField(
                        value = editName,
                        onValueChange = {
                            if (it.length < 16)
                                editName = it
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.Center)
                            .onFocusChanged {
                                // Tapping back into the field closes the picker, so the keyboard
                                // and the picker are not open together.
                                if(it.isFocused) isPickEmoji = false
                            },
                        textStyle = medium,
                        keyboardOptions = keyboard,
                        keyboardActions = keyboardActions,
                        maxLines = 1,
                        decorationBox = { innerTextField ->
                            Box {
                                innerTextField()
                                // The placeholder shows only when the raw text is empty. A name
                                // made only of spaces hides it, even though such a name cannot be
                                // saved.
                                if (editName.isEmpty()) {
                                    Text(
                                        text = "Enter name",
                                        color = C_9C9C9C,
                                        fontSize = 14.sp,
                                        fontFamily = Fonts.innerMedium,
                                    )
                                }
                            }

                        }
                    )
                }

            }
            Spacer(modifier = Modifier.height(11.dp))
            Row(
                modifier = Modifier
                    .padding(
                        horizontal = 14.dp
                    )
                    .fillMaxWidth()
                    .height(40.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Cancel calls dismiss without save, so the drafts are thrown away.
                TextButton(
                    onClick = dismiss,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    shape = CircleShape,
                ) {
                    Text(
                        text = "Cancel",
                        color = C_9C9C9C,
                        fontSize = 13.sp
                    )
                }

                // Uses the same save-then-dismiss path as the Done action, with the enabled flag
                // below guarding the blank case. For example, "  Herbs " is saved as "Herbs".
                Button(
                    onClick = {
                        save(
                            FolderTable(
                                oldValue.folder_ID,
                                editEmoji,
                                editName.trim(),
                            )
                        )
                        dismiss()
                    },
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    enabled = editName.trim().isNotEmpty(),
                    elevation = ButtonDefaults.noElevation(),
                    shape = CircleShape,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = C_5CB734,
                        contentColor = Color.White
                    )
                ) {
                    Text(
                        text = "Change",
                        fontSize = 13.sp
                    )
                }
            }
            Spacer(modifier = Modifier.height(14.dp))
        }
        // The picker is declared after the card in the same Box, so it is drawn on top of the card
        // where they overlap.
        if (isPickEmoji) {
            Column(
                modifier = Modifier
                    .background(Color.White, RoundedCornerShape(5.dp))
                    .align(Alignment.BottomCenter),
                horizontalAlignment = Alignment.End
            ) {
                // Only hides the panel; the emoji already picked stays in editEmoji.
                TextButton(onClick = {
                    isPickEmoji = false
                }, shape = CircleShape) {
                    Text(text = "Close", color = C_F68A14, fontSize = 10.sp)
                }
                // EmojiPickerView is an Android View hosted through AndroidView. factory runs when
                // the view is created, so the listener set there writes each picked emoji into
                // editEmoji, which updates the tile above. Picking does not close the panel; only
                // Close or focusing the name field does. update is empty because no Compose state
                // is pushed back into the view.
                AndroidView(
                    factory = { context ->
                        EmojiPickerView(context).apply {
                            setOnEmojiPickedListener {
                                editEmoji = it.emoji
                            }
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(270.dp),
                    update = { _ -> }
                )
            }
        }
    }
}
