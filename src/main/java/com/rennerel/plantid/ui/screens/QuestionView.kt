/*
 * Draws a user's chat question as a right-aligned green bubble. Outside search mode the text is
 * plain. In search mode it is rebuilt as styled spans, and exact matches of the search text get a
 * yellow background. Two remembered flags drive the overlays: isOpen shows a popup menu after a
 * long press, and showDelete shows a confirmation dialog that asks the view model to remove the
 * chat by its id and room. The date appears under the text and again as the popup header, through
 * toChatTime and toChatPopupTime.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.Popup
import com.rennerel.plantid.R
import com.rennerel.plantid.database.model.ChatTable
import com.rennerel.plantid.dialog.DeleteChatDialog
import com.rennerel.plantid.ui.theme.C_424242
import com.rennerel.plantid.ui.theme.C_5A5A5A
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_FAFAFA
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.viewmodel.AIChatViewModel

// One chat question bubble with search highlighting, its date, a delete dialog
// and an option popup opened by a long press.
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun QuestionView(table: ChatTable?,
                 searchText: MutableState<String>,
                 isSearch: Boolean,
                 roomID: String,
                 aiChatViewModel: AIChatViewModel,
                 isResend: () -> Unit) {
    // Both flags are held with remember, so they survive recomposition but reset when the bubble
    // leaves composition. They are independent, so the delete dialog can be showing while the
    // popup is still open.
    val isOpen = remember { mutableStateOf(false) }
    val showDelete = remember { mutableStateOf(false) }

    if (showDelete.value) {
        // The empty onDismissRequest means a back press or an outside tap does nothing here. Only
        // the dialog's own onDismiss and onDelete callbacks clear showDelete.
        Dialog(onDismissRequest = { }) {
            DeleteChatDialog(
                onDismiss = {
                    showDelete.value = false
                },
                onDelete = {
                    if (table != null) {
                        // Removal happens only when a table row exists, but the dialog closes in
                        // either case.
                        aiChatViewModel.removeChat(table.id, roomID)
                    }
                    showDelete.value = false

                },
                title = "Delete Message",
                subTitle = "Are you sure that you want to delete this message?"
            )
        }
    }

    // The full-width Box gives align(CenterEnd) room to push the bubble to the right edge. The
    // zero bottomEnd corner gives the bubble its square tail on that side.
    Box(modifier = Modifier.fillMaxWidth()) {
        // The padding comes before background, so it acts as an outer margin and the green fills
        // only the inner area. The indication is null, so there is no ripple, and the empty
        // onClick leaves the long press as the only gesture that does anything.
        Column(modifier = Modifier
            .padding(start = 26.dp, top = 8.dp, end = 16.dp, bottom = 8.dp)
            .background(
                C_5CB734,
                RoundedCornerShape(
                    topStart = 21.dp,
                    topEnd = 21.dp,
                    bottomEnd = 0.dp,
                    bottomStart = 21.dp
                )
            )
            .align(Alignment.CenterEnd)
            .combinedClickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onLongClick = {
                    isOpen.value = true
                },
                onClick = { })) {
            // Matched text is dark on yellow, and unmatched text in search mode is white at 80
            // percent alpha. Plain text falls back to the fully white textStyle.
            val highlightStyle = SpanStyle(
                color = C_424242,
                fontSize = 15.sp,
                fontFamily = Fonts.innerRegular,
                background = Color.Yellow
            )
            val normalTextStyle = SpanStyle(
                color = Color.White.copy(alpha = 0.8f),
                fontSize = 15.sp,
                fontFamily = Fonts.innerRegular
            )
            val textStyle = TextStyle(color = Color.White, fontSize = 15.sp, fontFamily = Fonts.innerRegular)

            // A null table or a null question yields an empty string, so the bubble still renders
            // with empty text.
            val question = table?.questionWas ?: ""

            if (isSearch) {
                val annotatedString = buildAnnotatedString {
                    if (searchText.value.isNotEmpty()) {
                        // contains is case-sensitive, so a search for "Rose" does not highlight
                        // "rose".
                        if (question.contains(searchText.value)) {
                            // Each match is wrapped in markers and then split on them. For the
                            // question "rose and rose bush" searched for "rose", the split gives
                            // "", "rose", " and ", "rose", " bush". The empty pieces append
                            // nothing.
                            val queryList =
                                question.replace(
                                    searchText.value,
                                    "<SPLIT>" + searchText.value + "<SPLIT>"
                                ).split("<SPLIT>")
                            for (s in queryList) {
                                // A piece is highlighted only when it equals the search text
                                // exactly. Every other piece gets the normal span style.
                                if (s == searchText.value) {
                                    withStyle(highlightStyle) {
                                        append(s)
                                    }
                                } else {
                                    withStyle(normalTextStyle) {
                                        append(s)
                                    }
                                }
                            }
                        } else {
                            withStyle(normalTextStyle) {
                                append(question)
                            }
                        }
                    } else {
                        // With an empty search text the question is appended with no span, so it
                        // shows in full white. This differs from the 80 percent white used when
                        // there is no match.
                        append(question)
                    }

                }
                Text(
                    text = annotatedString,
                    modifier = Modifier
                        .padding(12.dp)
                        .animateContentSize(), style = textStyle)
            } else {
                Text(
                    text = question,
                    modifier = Modifier
                        .padding(12.dp)
                        .animateContentSize(), style = textStyle)
            }
            // The date is pinned to the end of the column, under the question, in a smaller
            // medium-weight font.
            Text(modifier = Modifier
                .padding(start = 15.dp, bottom = 12.dp, end = 15.dp)
                .align(Alignment.End), text = table?.date?.toChatTime() ?: "", color = C_FAFAFA, fontSize = 12.sp, fontFamily = Fonts.innerMedium)

            if (isOpen.value) {
                // The popup is positioned relative to this Column. Touching outside it clears
                // isOpen.
                Popup(onDismissRequest = {
                    isOpen.value = false
                }) {

                    Column(
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start,
                        modifier = Modifier
                            .padding(top = 35.dp, end = 16.dp)
                            .shadow(5.dp, RoundedCornerShape(12.dp))
                            .width(200.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(Color.White)
                    ) {

                        Text(
                            modifier = Modifier
                                .padding(vertical = 10.dp)
                                .align(Alignment.CenterHorizontally),
                            text = table?.date?.toChatPopupTime() ?: "",
                            color = C_5A5A5A,
                            fontSize = 16.sp,
                            fontFamily = Fonts.innerRegular
                        )

                        Divider(thickness = 4.dp)

                        // Each menu entry pairs a drawable with a label. The click handler below
                        // dispatches on the label string, so any renamed label needs a matching
                        // when branch.
                        val menuItems = listOf(
                            Pair(R.drawable.ic_copy, "Copy"),
                            Pair(R.drawable.ic_send_outline, "Resend"),
                            Pair(R.drawable.ic_delete, "Delete")
                        )

                        // CompositionLocal values can only be read in composable scope, so the
                        // clipboard manager is captured here and then used inside the plain
                        // onClick lambda.
                        val clipboardManager = LocalClipboardManager.current

                        menuItems.forEach {
                            CustomDropDownItem(
                                text = it.second,
                                icon = it.first,
                                onClick = {
                                    when (it.second) {
                                        "Copy" -> {
                                            // This copies the raw question text, without the
                                            // search highlighting.
                                            clipboardManager.setText(AnnotatedString(question))
                                            isOpen.value = false
                                        }

                                        "Resend" -> {
                                            isResend.invoke()
                                            isOpen.value = false
                                        }

                                        "Delete" -> {
                                            // isOpen is left true, so the popup stays open behind
                                            // the delete dialog until it is dismissed separately.
                                            showDelete.value = true
                                        }
                                    }

                                })
                        }
                    }
                }
            }
        }
    }
}
