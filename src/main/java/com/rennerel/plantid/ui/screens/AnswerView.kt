/*
 * Renders one AI chat answer as a speech bubble and drives what the user can do with it: copy it,
 * speak it, delete it, report it, or share it as text, PDF or image. A near-invisible inflated
 * Android view is filled with the question and answer on each update and snapshotted into a
 * bitmap, which the image share later reads. Long-press opens the option popup; its Share item
 * opens a second popup whose actions run in a coroutine on the IO dispatcher. Delete goes through
 * a confirmation dialog that calls the view model with the chat id and room id. A TextToSpeech
 * engine is created when the answer enters composition and released when it leaves.
 */
package com.rennerel.plantid.ui.screens

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.speech.tts.TextToSpeech
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.Popup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.net.toUri
import com.rennerel.plantid.R
import com.rennerel.plantid.database.model.ChatTable
import com.rennerel.plantid.dialog.DeleteChatDialog
import com.rennerel.plantid.ui.theme.C_424242
import com.rennerel.plantid.ui.theme.C_5A5A5A
import com.rennerel.plantid.ui.theme.C_AFAFAF
import com.rennerel.plantid.ui.theme.C_B2B2B2
import com.rennerel.plantid.ui.theme.C_DADADA
import com.rennerel.plantid.ui.theme.C_FAFAFA
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.viewmodel.AIChatViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

// Draws one chat answer: a hidden share layout used to render the answer as an image,
// the answer text (with search highlighting), its time, the long-press option popup
// and the share popup.
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AnswerView(table: ChatTable?, searchText: MutableState<String>, isSearch: Boolean, roomID: String, aiChatViewModel: AIChatViewModel) {
    // Latest snapshot of the hidden share layout. It stays null until the layout's scroll child
    // has a positive size, and only the Image share option reads it.
    var bitmap = remember { mutableStateOf<Bitmap?>(null) }

    // Drives the long-press option popup. isShare below drives the share-format popup, which is
    // opened from inside it.
    val isChatOptionPopup = remember { mutableStateOf(false) }
    val isShare = remember { mutableStateOf(false) }
    var context = LocalContext.current
    // The cast throws a ClassCastException unless this composable is hosted directly by an
    // Activity, so that is a precondition.
    val activity = (context as Activity)
    // Kept in state so the effect that creates the engine and the Speak handler use the same
    // instance.
    val textToSpeech = remember { mutableStateOf<TextToSpeech?>(null) }

    val coroutineScope = rememberCoroutineScope()

    // Keyed on Unit, so the engine is built once for each time this answer enters composition, not
    // on every recomposition.
    DisposableEffect(Unit) {
        // Initialization is asynchronous. The language and rate are set only when the callback
        // reports a status other than ERROR, so until then the engine keeps its defaults.
        textToSpeech.value =  TextToSpeech(context) { status ->
            if (status != TextToSpeech.ERROR) {
                textToSpeech.value?.language = Locale.US
                textToSpeech.value?.setSpeechRate(1.0f)
            }
        }

        // Stopping before shutdown cuts off any speech in progress, then frees the engine when the
        // answer leaves the screen.
        onDispose {
            textToSpeech.value?.apply {
                stop()
                shutdown()
            }
        }
    }

    // Set by the Delete menu item. The dialog stays open until one of its own callbacks clears the
    // flag.
    val deleteConDialog = remember {
        mutableStateOf(false)
    }

    if (deleteConDialog.value) {
        // The empty dismiss handler means a back press or an outside tap leaves the dialog open.
        // Only Cancel or Delete inside it can close it.
        Dialog(onDismissRequest = { }) {
            DeleteChatDialog(
                onDismiss = { deleteConDialog.value = false },
                onDelete = {
                    if (table?.id != null) {
                        // Only when the table has an id.
                        aiChatViewModel.removeChat(table!!.id, roomID)
                    }
                    deleteConDialog.value = false
                },
                title = "Delete Message",
                subTitle = "Are you sure that you want to delete this message?"
            )
        }
    }

    // Bubble with three rounded corners and a square bottom-start corner. A tap does nothing, a
    // long-press opens the option menu, and the null indication removes the ripple.
    Column(
        modifier = Modifier
            .padding(start = 16.dp, end = 26.dp, top = 8.dp, bottom = 8.dp)
            .border(0.5.dp, C_DADADA, shape = RoundedCornerShape(21.dp, 21.dp, 21.dp, 0.dp))
            .background(C_FAFAFA, shape = RoundedCornerShape(21.dp, 21.dp, 21.dp, 0.dp))
            .combinedClickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {
                }, onLongClick = {
                    isChatOptionPopup.value = true
                }),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Both fall back to empty strings. A null table therefore draws an empty bubble, and the
        // Share item is hidden because the prompt is empty.
        val chatPrompt = table?.questionWas ?: ""
        val chatString = table?.value ?: ""

        // The 1 dp high box keeps the share layout composed and measured while it takes almost no
        // space in the bubble.
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(1.dp), contentAlignment = Alignment.TopStart){

            // The factory inflates the share layout once. The update block refills its views and
            // may replace the bitmap snapshot.
            AndroidView(
                factory = {
                    ConstraintLayout.inflate(it, R.layout.chat_share_layout, null)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp),
                update = { view ->
                    val constraintLayout = view.findViewById<ConstraintLayout>(R.id.constraint_prompt_share)!!
                    val scrollView = view.findViewById<ScrollView>(R.id.imageScroll)!!
                    val txvPrompt = view.findViewById<TextView>(R.id.chat_prompt_share)!!
                    val txvAppLink = view.findViewById<TextView>(R.id.app_link_share)!!
                    val txvResponse = view.findViewById<TextView>(R.id.chat_response_share)!!
                    val appIntroImage = view.findViewById<ImageView>(R.id.share_app_icon_image)!!
                    try {
                        // A failure to load the app icon is swallowed, so the text fields are
                        // still filled.
                        appIntroImage.setImageDrawable(
                            ResourcesCompat.getDrawable(
                                activity.getResources(),
                                R.drawable.ic_app,
                                null
                            )
                        )
                    } catch (e : Exception){}
                    txvPrompt.text = chatPrompt.trim()
                    txvResponse.text = chatString.trim()
                    txvAppLink.text = "https://play.google.com/store/apps/details?id=${(context as Activity).packageName}"

                    if(scrollView.childCount != 0 &&  scrollView.getChildAt(0).height > 0 && scrollView.getChildAt(0).width > 0) {
                        // The child's full height and width are passed in that order, rather than
                        // the scroll view's visible size, so the whole prompt and answer are
                        // captured.
                        bitmap.value = getBitmapFromView(scrollView, scrollView.getChildAt(0).height, scrollView.getChildAt(0).width)
                    }
                },
            )
        }

        // A search length of zero selects the plain, unstyled branch below.
        val searchLength = searchText.value.length
        val annotatedText = buildAnnotatedString {
            if (searchLength > 0) {
                // Both contains and the replace below are case-sensitive, so a match must agree in
                // case exactly.
                if (chatString.contains(searchText.value)) {
                    // Wraps each hit in markers and splits on them. For example, answer "rose and
                    // rose" with search "rose" becomes ["", "rose", " and ", "rose", ""]. Segments
                    // equal to the search are highlighted, and the empty ends add nothing visible.
                    chatString.let { it ->
                        it.replace(searchText.value, "<SPLIT>${searchText.value}<SPLIT>")
                            .split("<SPLIT>").forEach { textSplit ->

                                if (textSplit == searchText.value) {
                                    // Hits keep the dark text color on a yellow background.
                                    withStyle(
                                        style = SpanStyle(
                                            color = C_424242,
                                            fontSize = 15.sp,
                                            fontFamily = Fonts.innerRegular,
                                            background = Color.Yellow
                                        )
                                    ) {
                                        append(textSplit)
                                    }
                                } else {
                                    // Text between hits is drawn in light grey, so the hits stand
                                    // out.
                                    withStyle(
                                        style = SpanStyle(
                                            color = C_B2B2B2,
                                            fontSize = 15.sp,
                                            fontFamily = Fonts.innerRegular
                                        )
                                    ) {
                                        append(textSplit)
                                    }
                                }

                            }
                    }

                } else {
                    // When there is no hit, the whole answer is dimmed to the same grey.
                    withStyle(
                        style = SpanStyle(
                            color = C_B2B2B2,
                            fontSize = 15.sp,
                            fontFamily = Fonts.innerRegular
                        )
                    ) {
                        append(chatString)
                    }
                }
            } else {
                // With an empty search, no span is added, so the Text's own style below decides
                // the look.
                append(chatString)
            }
        }

        // The annotated text is shown only in search mode. Otherwise the plain answer is drawn,
        // and highlighting is ignored.
        if (isSearch) {
            Text(
                text = annotatedText,
                modifier = Modifier
                    .padding(12.dp)
                    .animateContentSize(),
                color = C_424242,
                style = TextStyle(
                    color = C_424242,
                    fontSize = 15.sp,
                    fontFamily = Fonts.innerRegular
                )
            )
        } else {
            Text(
                text = chatString,
                modifier = Modifier
                    .padding(12.dp)
                    .animateContentSize(),
                style = TextStyle(
                    color = C_424242,
                    fontSize = 15.sp,
                    fontFamily = Fonts.innerRegular
                )
            )
        }
        // Falls back to an empty string when there is no table or no date.
        Text(
            text = table?.date?.toChatTime() ?: "",
            modifier = Modifier.padding(start = 15.dp, end = 15.dp, top = 0.dp, bottom = 12.dp),
            color = C_AFAFAF,
            fontSize = 12.sp,
            fontFamily  = Fonts.innerMedium

        )

        // Opened by a long-press and closed by an outside tap or by most menu actions.
        if (isChatOptionPopup.value) {
            Popup(
                onDismissRequest = {
                    isChatOptionPopup.value = false
                }
            ) {
                Column(
                    modifier = Modifier
                        .padding(start = 0.dp, end = 16.dp, top = 35.dp, bottom = 0.dp)
                        .shadow(elevation = 5.dp, shape = RoundedCornerShape(12.dp))
                        .width(200.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color.White),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The popup header shows the message time, formatted differently from the time
                    // in the bubble.
                    Text(
                        text = table?.date?.toChatPopupTime() ?: "",
                        modifier = Modifier
                            .padding(vertical = 10.dp)
                            .align(Alignment.CenterHorizontally),
                        color = C_5A5A5A,
                        fontSize = 16.sp,
                        fontFamily = Fonts.innerRegular
                    )

                    Divider(thickness = 4.dp)

                    // The list order is the order shown: Share, Copy, Speak, Delete, Report.
                    val menuItems = listOf(
                        Pair(R.drawable.ic_share, "Share"),
                        Pair(R.drawable.ic_copy, "Copy"),
                        Pair(R.drawable.ic_speak, "Speak"),
                        Pair(R.drawable.ic_delete, "Delete"),
                        Pair(R.drawable.ic_report, "Report")
                    )
                    // The clipboard manager is read here because composition locals can only be
                    // read during composition, not inside the click handlers.
                    val clipboard = LocalClipboardManager.current

                    for ((icon, title) in menuItems) {
                        // Without a question there is nothing to share
                        if (chatPrompt.length == 0 && title == "Share") continue

                        // Only Share gets the leading-arrow flag, which marks it as the item that
                        // opens a second popup.
                        CustomDropDownItem(title, icon, isLeadingArrow = title == "Share") {
                             when (title) {
                                "Copy" -> {
                                    // Copies the answer text, not the question. With no table,
                                    // this puts an empty string on the clipboard.
                                    clipboard.setText(AnnotatedString(chatString))
                                    isChatOptionPopup.value = false
                                    Toast.makeText(
                                        context, "Copied to Clipboard.",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }

                                "Speak" -> {
                                    // QUEUE_FLUSH drops any speech still queued or playing before
                                    // this answer is spoken. Nothing is spoken when the table or
                                    // its value is null.
                                    table?.value?.let {
                                        textToSpeech.value?.speak(
                                            it,
                                            TextToSpeech.QUEUE_FLUSH,
                                            null,
                                            null
                                        )
                                    }
                                    isChatOptionPopup.value = false
                                }

                                "Share" -> {
                                    // The option popup stays open here. It is closed only when a
                                    // share format is chosen.
                                    isShare.value = true
                                }

                                "Report" -> {
                                    // The popup is closed first, so it is gone even if no email
                                    // app exists.
                                    isChatOptionPopup.value = false
                                    // SENDTO with a mailto URI resolves only to email apps. When
                                    // none is installed, the exception becomes a short toast
                                    // instead of a crash.
                                    try {
                                        (context as Activity).startActivity(
                                            Intent(
                                                Intent.ACTION_SENDTO,
                                                "mailto:support@mail.example".toUri()
                                            )
                                        )
                                    } catch (e: ActivityNotFoundException) {
                                        Toast.makeText(
                                            context, "No email app found.",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }

                                "Delete" -> {
                                    // The dialog is composed outside the popup, so closing the
                                    // popup right after does not remove the dialog.
                                    deleteConDialog.value = true
                                    isChatOptionPopup.value = false
                                }
                            }
                        }
                    }

                }
            }
        }
        // Share-format popup, placed with the same padding and width as the option popup.
        if (isShare.value){
            Popup(
                onDismissRequest = {
                    isShare.value = false
                }
            ) {
                Column(
                    modifier = Modifier
                        .padding(start = 0.dp, end = 16.dp, top = 35.dp, bottom = 0.dp)
                        .shadow(elevation = 5.dp, shape = RoundedCornerShape(12.dp))
                        .width(200.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color.White),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {

                    // The header row is also a button. It closes only this popup and leaves the
                    // option popup open.
                    DropdownMenuItem(onClick = { isShare.value = false },
                        content = { Text(text = "Share", fontFamily = Fonts.innerRegular) })

                    Divider()

                    // Each format closes both popups before its work starts.
                    val menuItems = listOf(
                        Pair(R.drawable.ic_text, "Text"),
                        Pair(R.drawable.ic_pdf, "PDF"),
                        Pair(R.drawable.ic_image_rounded, "Image")
                    )

                    for ((icon, title) in menuItems) {

                        CustomDropDownItem(title, icon) {

                            // The question is the subject of the text and the title of the PDF.
                            var plantName = chatPrompt

                            // The scope comes from rememberCoroutineScope, so this work is
                            // cancelled if the answer leaves composition. Running on IO keeps file
                            // and image work off the main thread.
                            coroutineScope.launch(Dispatchers.IO) {
                                when (title) {
                                    "Text" -> {
                                        isShare.value = false
                                        isChatOptionPopup.value = false
                                        // The answer is sent as the text and the question as the
                                        // subject.
                                        shareText(
                                            context = context,
                                            text = table?.value ?: "",
                                            subject = "$plantName"
                                        )

                                    }

                                    "PDF" -> {
                                        isShare.value = false
                                        isChatOptionPopup.value = false
                                        // The message id, turned into a string, becomes the PDF
                                        // file name.
                                        generatePdf(
                                            context,
                                            title = "$plantName",
                                            subtitle = table?.value ?: "",
                                            fileName = "${table?.id}"
                                        )
                                    }

                                    "Image" -> {
                                        isShare.value = false
                                        isChatOptionPopup.value = false
                                        // Saves only a snapshot that was captured with a positive
                                        // width and height. Otherwise the user gets an error
                                        // toast.
                                        if (bitmap.value != null && (bitmap.value!!.width > 0 && bitmap.value!!.height > 0)) {
                                            saveImageToGallery(
                                                bitmap.value!!,
                                                activity,
                                                "${table?.id}"
                                            )
                                        } else withContext(Dispatchers.Main) {
                                            Toast.makeText(
                                                activity,
                                                "Something went wrong! please try later.",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
    }

}
