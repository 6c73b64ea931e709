/*
 * A dialog lets the user choose an emoji and type a folder name, then passes both to the save
 * callback. Three remembered values drive it: the typed name, the chosen emoji, and whether the
 * emoji picker panel is showing. Tapping the emoji tile opens the picker and clears keyboard
 * focus, and focusing the text field closes the picker again. The keyboard Done action and the
 * Save button both call save with the trimmed name and then dismiss, but neither can fire for a
 * blank name. Cancel calls only dismiss.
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
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.emoji2.emojipicker.EmojiPickerView
import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_9C9C9C
import com.rennerel.plantid.ui.theme.C_EBF6E6
import com.rennerel.plantid.ui.theme.C_F1F1F1
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.noElevation

/**
 * After every save the dialog calls dismiss, and Cancel calls dismiss too. The dialog keeps no
 * visibility flag of its own, so the caller decides when it leaves the screen.
 */
@Composable
fun CreateFolderDialog(save: (emoji: String, name: String) -> Unit, dismiss: () -> Unit) {
    // Holds the text exactly as typed. Trimming happens only when the name is handed to save, so "
    // Ferns " is stored with its spaces and delivered as "Ferns".
    var editName by remember { mutableStateOf("") }
    // Starts with a preset emoji, so a folder saved without opening the picker still gets one.
    var editEmoji by remember { mutableStateOf("\uD83E\uDEB4") }
    // Set true by tapping the emoji tile. Set false by the picker's Done button or when the text
    // field gains focus.
    var isPickEmoji by remember { mutableStateOf(false) }

    // Read here during composition so the effect below can use it, since composition locals can't
    // be read inside LaunchedEffect.
    val manager = LocalFocusManager.current

    // Hide the keyboard while the emoji picker is open
    LaunchedEffect(key1 = isPickEmoji) {
        if (isPickEmoji) {
            // Passing true forces focus to clear, which also takes down the soft keyboard.
            manager.clearFocus(true)
        }
    }

    // Fills the screen so the card can be placed near the center while the picker is anchored to
    // the bottom of the same Box.
    Box(Modifier.fillMaxSize()) {

        // The card is shifted 130dp up from center, and its width is the screen minus 28dp on each
        // side.
        Column(
            Modifier
                .offset(0.dp, (-130).dp)
                .padding(horizontal = 28.dp)
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(15.dp))
                .align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_head_folder),
                    contentDescription = "delete",
                    modifier = Modifier.size(22.dp), tint = C_2A2A2A
                )

                Spacer(Modifier.width(5.dp))

                Text(
                    "Add Folder Name",
                    color = C_2A2A2A, fontSize = 15.sp, fontFamily = Fonts.innerSemiBold,
                    lineHeight = 19.sp
                )

            }

            Divider(color = C_F1F1F1, startIndent = 0.dp)

            Spacer(Modifier.height(17.dp))

            // IntrinsicSize.Max makes the row as tall as its tallest child. The emoji tile's
            // fillMaxHeight plus aspectRatio(1f) then gives a square as tall as the text field
            // box.
            Row(
                modifier = Modifier.height(IntrinsicSize.Max),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Box(
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .fillMaxHeight()
                        .aspectRatio(1f)
                        .background(C_EBF6E6, RoundedCornerShape(7.dp))
                        .clickNoAnim {
                            // This only opens the picker; the effect above dismisses the keyboard.
                            isPickEmoji = true
                        }, contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = editEmoji,
                        fontSize = 16.sp,
                        fontFamily = Fonts.innerMedium
                    )
                }

                // weight(1f) gives the field all the row width left after the square tile and the
                // padding.
                Box(
                    Modifier
                        .padding(horizontal = 10.dp)
                        .weight(1f)
                        .fillMaxHeight()
                        .background(C_F1F1F1, RoundedCornerShape(7.dp))
                        .padding(horizontal = 9.dp, vertical = 11.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    BasicTextField(value = editName,
                        onValueChange = {
                            // Folder names are limited to 15 characters
                            if (it.length < 16) editName = it
                        }, modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.Center)
                            .onFocusChanged {
                                if (it.isFocused) {
                                    // Focusing the field closes the picker. Together with the
                                    // effect above, the keyboard and the picker never stay open at
                                    // the same time.
                                    isPickEmoji = false
                                }
                            }, maxLines = 1, textStyle = TextStyle(
                            color = C_2A2A2A,
                            fontSize = 14.sp,
                            fontFamily = Fonts.innerMedium
                        ),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = {
                            if (editName.isNotBlank()) {
                                // Only non-blank names are saved, the same rule as the Save
                                // button's enabled flag. A name of only spaces keeps the dialog
                                // open.
                                save(editEmoji, editName.trim())
                                dismiss()
                            }
                        }),
                        decorationBox = { inner ->
                            Box(contentAlignment = Alignment.TopStart) {
                                inner()
                                // The placeholder shows only while the text is empty. A name made
                                // of spaces hides it, even though saving stays blocked.
                                if (editName.isEmpty()) {
                                    Text(
                                        text = "Enter name",
                                        color = C_9C9C9C,
                                        fontSize = 14.sp,
                                        fontFamily = Fonts.innerMedium
                                    )
                                }
                            }
                        })

                }
            }

            Spacer(Modifier.height(11.dp))

            Row(
                modifier = Modifier
                    .padding(horizontal = 14.dp)
                    .fillMaxWidth()
                    .height(40.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Leaves without calling save, so the typed name and chosen emoji are discarded.
                TextButton(
                    onClick = { dismiss() },
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    shape = CircleShape
                ) {
                    Text(
                        stringResource(R.string.cancel),
                        fontFamily = Fonts.innerMedium,
                        lineHeight = 20.sp,
                    )
                }

                // Its click handler needs no blank check because enabled already prevents clicks
                // while the name is blank. The length limit is enforced earlier, in onValueChange.
                Button(
                    onClick = {
                        save(editEmoji, editName.trim())
                        dismiss()
                    },
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    elevation = ButtonDefaults.noElevation(),
                    shape = CircleShape,
                    colors = ButtonDefaults.buttonColors(C_5CB734, Color.White),
                    enabled = editName.isNotBlank()
                ) {
                    Text(
                        stringResource(R.string.save),
                        fontFamily = Fonts.innerMedium, color = Color.White,
                        fontSize = (14.5).sp, lineHeight = 20.sp
                    )
                }
            }

            Spacer(Modifier.height(14.dp))
        }

        // Drawn after the card inside the same Box, so it sits on top of the card at the bottom of
        // the screen.
        if (isPickEmoji) Column(
            Modifier
                .background(Color.White, RoundedCornerShape(5.dp))
                .align(Alignment.BottomCenter), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.End
        ) {

            // Only hides the picker. The chosen emoji was already stored when it was picked.
            TextButton(onClick = { isPickEmoji = false }, shape = CircleShape) {
                Text("Done")
            }

            // The whole column leaves composition when the picker closes. So factory builds a new
            // EmojiPickerView each time the picker is opened.
            AndroidView(factory = { context ->
                EmojiPickerView(context).apply {
                    // Each pick writes straight into editEmoji, so the tile updates at once while
                    // the picker stays open for further choices.
                    setOnEmojiPickedListener { emo ->
                        editEmoji = emo.emoji
                    }
                }
            }, modifier = Modifier
                .fillMaxWidth()
                .height(270.dp), update = { _ -> })
        }
    }
}
