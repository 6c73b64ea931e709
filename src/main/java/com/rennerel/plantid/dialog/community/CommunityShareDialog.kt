/*
 * Shows a bottom-sheet dialog that shares a community post as an image, to Instagram, to Facebook
 * or to any app picked from the system chooser. CommunityShareDialog downloads the poster's avatar
 * and the post photo into Compose state and passes them to ShareImageView, which draws a square
 * share card. The card is wrapped in captureBitmap so each button can take a snapshot when
 * clicked. Each button stores that snapshot in shared bitmap state, waits one second, hands it to
 * the target and then reports the share through CommunityViewModel.sharePost.
 */
package com.rennerel.plantid.dialog.community

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.rennerel.plantid.R
import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.ui.theme.C_3C3C3C
import com.rennerel.plantid.ui.theme.C_3E3E3E
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.utils.DateUtil
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.captureBitmap
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.isApplicationInstalled
import com.rennerel.plantid.utils.open_app_in_playStore
import com.rennerel.plantid.utils.share_image_to_app
import com.rennerel.plantid.utils.shareMethod
import com.rennerel.plantid.viewmodel.CommunityViewModel
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The caller controls visibility. dismiss is called on back press, on a tap outside and on a tap
 * on the backdrop box, and it must remove this composable from composition. activity is used to
 * check for installed apps, to launch share intents and to open store pages.
 */
@Composable
fun CommunityShareDialog(dismiss: () -> Unit, communityPost: CommunityPost, communityViewModel: CommunityViewModel,activity: Activity,  scope: CoroutineScope = rememberCoroutineScope()) {

    // Holds the snapshot taken by the most recent button click. Each click overwrites it, and it
    // stays null until the first click.
    var bitmap by remember {
        mutableStateOf<Bitmap?>(null)
    }

    // Holds the poster's avatar. It is null until the download finishes, and it stays null when
    // post_userImage_url is empty.
    var bitmapUserImageUrl by remember {
        mutableStateOf<Bitmap?>(null)
    }
    // Holds the post photo. Keeping it in remembered state means the download runs once per dialog
    // rather than on every recomposition of the card.
    var bitmapPostImageUrl by remember {
        mutableStateOf<Bitmap?>(null)
    }

    // usePlatformDefaultWidth = false lets the content span the full window width, so the sheet
    // reaches both screen edges.
    Dialog(
        onDismissRequest = { dismiss() },
        DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {

        // Runs once while the dialog is shown. Both downloads run on the IO dispatcher, and the
        // state writes recompose the share card so a later capture includes the images. An empty
        // URL or a failed download leaves that bitmap null.
        LaunchedEffect(Unit){
            withContext(Dispatchers.IO){
                if(communityPost.post_userImage_url.isNotEmpty()) {
                    try {
                        // A malformed address throws MalformedURLException, which is a subclass of
                        // IOException, so the empty catch below also covers it.
                        val url = URL(communityPost.post_userImage_url)
                        // decodeStream returns null for data that is not a decodable image, which
                        // leaves the state null just as a failed download does. use closes the
                        // stream in every case.
                        bitmapUserImageUrl = url.openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
                    } catch (e: IOException) {
                    }
                }
                // The post photo is fetched only after the avatar request has finished, one after
                // the other in the same IO block.
                if(communityPost.post_image_url.isNotEmpty()) {
                    try {
                        val url = URL(communityPost.post_image_url)
                        bitmapPostImageUrl = url.openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
                    } catch (e: IOException) {
                    }
                }
            }
        }

        // Fills the window and aligns its child to the bottom, so the white column sits like a
        // bottom sheet. A tap on this box calls dismiss.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding()
                .background(Color.Transparent)
                .clickNoAnim {
                    dismiss()
                },
            contentAlignment = Alignment.BottomCenter
        ) {

            // Only the top corners are rounded, because the sheet is flush with the bottom edge.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp))
                    .background(Color.White),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Text(
                    text = stringResource(R.string.share),
                    modifier = Modifier.padding(top = 30.dp, bottom = 24.dp),
                    color = C_3C3C3C,
                    fontSize = 20.sp,
                    fontFamily = Fonts.innerMedium
                )

                // captureBitmap renders the card and returns snapshot, which the buttons call
                // later. Because the card reads bitmapUserImageUrl and bitmapPostImageUrl, it
                // redraws as each download completes.
                val snapshot = captureBitmap {
                    ShareImageView(
                        communityPost = communityPost,
                        bitmapUserImage = bitmapUserImageUrl,
                        bitmapPostImageUrl = bitmapPostImageUrl
                    )
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 32.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically
                ) {


                    // Instagram captures first and checks for the app afterwards. If Instagram is
                    // missing, a snapshot is still taken and the one-second wait still runs before
                    // the store page opens.
                    Image(
                        painter = painterResource(id = R.drawable.ic_insta),
                        contentDescription = "share Instagram Image",
                        modifier = Modifier
                            .size(50.dp)
                            .clickNoAnim {
                                MainScope().launch {
                                    bitmap = snapshot()
                                    delay(1000)
                                    // The share is recorded only when the image is handed to an
                                    // app, for each of the three buttons.
                                    if (isApplicationInstalled("com.instagram.android", activity = activity)) {
                                        // bitmap is a delegated state property, so Kotlin cannot
                                        // smart-cast it after this null check. That is why the
                                        // calls below use !!.
                                        if (bitmap != null) {
                                            share_image_to_app(
                                                "com.instagram.android",
                                                bitmap = bitmap!!,
                                                activity = activity
                                            )
                                            communityViewModel.sharePost(communityPost.post_id)
                                        }
                                    } else {
                                        open_app_in_playStore("com.instagram.android", activity)
                                    }
                                }
                            }
                    )
                    // Facebook checks for the app before capturing, unlike Instagram. If the app
                    // is missing, the flow goes straight to its store page, with no snapshot and
                    // no sharePost call.
                    Image(
                        painter = painterResource(id = R.drawable.ic_facebook),
                        contentDescription = "share Facebook Image",
                        modifier = Modifier
                            .size(50.dp)
                            .clickNoAnim {

                                MainScope().launch {
                                    if (!isApplicationInstalled(
                                            "com.facebook.katana",
                                            activity = activity
                                        )
                                    ) {

                                        open_app_in_playStore("com.facebook.katana", activity)
                                        // return@launch ends only this coroutine. It skips the
                                        // capture, the wait and the share record.
                                        return@launch
                                    }
                                    bitmap = snapshot()
                                    delay(1000)
                                    if (bitmap != null) {
                                        share_image_to_app(
                                            "com.facebook.katana",
                                            bitmap = bitmap!!,
                                            activity = activity
                                        )
                                        communityViewModel.sharePost(communityPost.post_id)
                                    }

                                }
                            }
                    )

                    // This button targets no specific app, so there is no install check. Any app
                    // that accepts an image can be picked from the chooser.
                    Image(
                        painter = painterResource(id = R.drawable.ic_more_s),
                        contentDescription = "share More Image",
                        modifier = Modifier
                            .size(50.dp)
                            .clickNoAnim {

                                MainScope().launch {
                                    bitmap = snapshot()
                                    delay(1000)
                                    if (bitmap != null) {
                                        // Builds an ACTION_SEND intent with an image MIME type.
                                        // shareMethod turns the snapshot into the stream value
                                        // that the receiving app reads from EXTRA_STREAM.
                                        val intent = Intent(Intent.ACTION_SEND)
                                        intent.type = "image/*"
                                        intent.putExtra(
                                            Intent.EXTRA_STREAM,
                                            shareMethod(bitmap = bitmap!!, activity = activity)
                                        )
                                        // Grants the app picked in the chooser read access to the
                                        // shared image URI, which it does not own.
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        // createChooser shows the picker on every share, titled
                                        // PlantID, instead of letting a default app take the
                                        // intent.
                                        activity.startActivity(Intent.createChooser(intent, "PlantID"))
                                        // sharePost is called as soon as the chooser is launched,
                                        // not when the user finishes sharing in the picked app.
                                        communityViewModel.sharePost(communityPost.post_id)
                                    }
                                }
                            }
                    )

                }
            }

        }
    }

}

/**
 * Draws the square share card in layers: a background image filling the card, then a header row
 * with avatar, name and app logo, then the post text and, for s_image posts, the photo. It takes
 * already-decoded bitmaps, so it does no loading itself and can be rendered for capture as is. For
 * example, given the full width of a 360dp screen, 47dp of padding on each side leaves a 266dp
 * square.
 */
@Composable
fun ShareImageView(communityPost: CommunityPost, bitmapUserImage: Bitmap?,bitmapPostImageUrl: Bitmap?) {


    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 47.dp)
            .aspectRatio(1f)
            .clip(RoundedCornerShape(12.dp)),
        contentAlignment = Alignment.TopStart
    ) {

        // FillBounds stretches the background to the square without cropping, ignoring the
        // drawable's own aspect ratio.
        Image(
            painter = painterResource(id = R.drawable.share_insta_background),
            contentDescription = "share Image",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )

        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // There are three cases. A URL with a loaded bitmap shows the photo. A URL whose
                // bitmap is still null shows nothing, so the name moves to the row's start. No URL
                // shows a green circle with DateUtil.firstLater of the user name.
                if (communityPost.post_userImage_url.isNotEmpty()) {
                    if (bitmapUserImage != null) {
                        Image(
                            bitmap = bitmapUserImage.asImageBitmap(),
                            contentDescription = "share User Image",
                            modifier = Modifier
                                .size(36.dp)
                                .clip(CircleShape), contentScale = ContentScale.FillBounds
                        )
                    }
                } else {
                    Box(
                        modifier = Modifier
                            .size(36.dp)
                            .clip(CircleShape)
                            .background(C_5CB734),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = DateUtil.firstLater(communityPost.post_userName),
                            color = Color.White,
                            fontSize = 20.sp,
                            fontFamily = Fonts.innerBold
                        )
                    }
                }

                // weight(1f) takes all the width left after the avatar and the logo, which pushes
                // the logo to the row's end.
                Text(
                    text = communityPost.post_userName,
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 9.dp),
                    color = C_3E3E3E,
                    fontFamily = Fonts.innerMedium
                )

                Image(
                    painter = painterResource(id = R.drawable.ic_app),
                    contentDescription = "App logo",
                    modifier = Modifier
                        .size(36.dp)
                        .clip(RoundedCornerShape(7.dp))
                )

            }

            if (communityPost.post_text.isNotEmpty()) {
                // For example, post_type "s_image" caps the text at 4 lines, as does any type
                // other than "text". "text" gives Int.MAX_VALUE, which in effect removes the
                // limit.
                val maxLines =
                    if (communityPost.post_type != "text") 4 else Int.MAX_VALUE
                Text(
                    text = communityPost.post_text,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 14.dp),
                    color = C_3E3E3E,
                    fontSize = 9.sp,
                    fontFamily = Fonts.innerMedium,
                    maxLines = maxLines
                )
            }

            // Only the s_image type gets a photo area. All other types show just the header and
            // text.
            if (communityPost.post_type == "s_image") {
                Card(
                    modifier = Modifier
                        .padding(10.dp)
                        .wrapContentSize()
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(8.dp)),
                    backgroundColor = Color.White, elevation = 0.dp
                ) {
                    // Until the download finishes, the card is an empty white square, so a
                    // snapshot taken before then contains that blank frame.
                    if (bitmapPostImageUrl != null) {
                        Image(
                            bitmap = bitmapPostImageUrl.asImageBitmap(),
                            contentDescription = "postImageView",
                            contentScale = ContentScale.Crop
                        )
                    }
                }
            }
        }
    }
}
