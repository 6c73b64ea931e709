/*
 * Renders one blog post as a scrolling page and overlays a top bar with back and share buttons.
 * The post is looked up by blogId in firebaseAppDataViewModel.blogData. Its content blocks are
 * drawn one by one according to their type string. Leaving through either the system back gesture
 * or the arrow button first calls incrementViewCount, then navBack. Two DataStore values decide
 * when the CustomRatingStyle22 dialog appears, and a third can keep it hidden.
 */
package com.rennerel.plantid.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.rennerel.plantid.R
import com.rennerel.plantid.dialog.CustomRatingStyle22
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.navBack
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.FirebaseAppDataViewModel

@Composable
fun BlogDetailsScreen(navController: NavHostController, firebaseAppDataViewModel: FirebaseAppDataViewModel,dataStoreViewModel: DataStoreViewModel, blogId:String){


    // Copies the current blog list and takes the first entry whose ID equals blogId. If no entry
    // matches, data is null: the scroll area stays an empty white column and both exit paths skip
    // the view-count call.
    val blogList = firebaseAppDataViewModel.blogData.toList()
    val data = blogList.find { it.ID==blogId }


    val scrollState = rememberScrollState()
    val context = LocalContext.current

    BackHandler(true) {
        if (data != null) {
            firebaseAppDataViewModel.incrementViewCount(data.ID, data.data.ID)
        }
        navBack(navController)
    }


    // Plain remember state: it survives recomposition but not leaving the screen. Only the effect
    // below sets it to true, and only the dialog's callback sets it back to false.
    var isOpenStyle22 by remember { mutableStateOf(false) }
    // Both flows start from placeholder values (false and 0). Because the first value is false,
    // the effect below cannot open the dialog until DataStore emits true, even though 0 % 2 == 0
    // already holds.
    val prefS3R4isActive by dataStoreViewModel.readBoolean(DataStorePreferenceHelper.prefS3R4isActive)
        .collectAsStateWithLifecycle(initialValue = false)
    val blogTapCount by dataStoreViewModel.readInt(DataStorePreferenceHelper.prefBlogTapCount)
        .collectAsStateWithLifecycle(initialValue = 0)

    // Open the rating dialog on every second blog tap while the rating flow is active
    LaunchedEffect(prefS3R4isActive, blogTapCount) {
        // The effect restarts whenever either key changes. With the flag true, a count of 4 opens
        // the dialog and a count of 5 does not. Nothing here resets the state to false, so the
        // dialog stays requested until it is dismissed.
        if (prefS3R4isActive && blogTapCount % 2 == 0) {
            isOpenStyle22 = true
        }
    }


    Box(modifier = Modifier){
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = androidx.compose.ui.Alignment.Start
            ) {

                // weight(1f) gives this column all the height the outer column has, because it is
                // that column's only child. navigationBarsPadding keeps the last blocks clear of
                // the system navigation bar.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .background(Color.White)
                        .verticalScroll(scrollState)
                        .navigationBarsPadding()
                ) {

                    if (data != null) {

                        // The image area is a square as wide as the screen. The photo is cropped
                        // to fill it, and the placeholder drawable shows while the URL loads.
                        Box(modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f)) {

                            val painter = rememberAsyncImagePainter(
                                ImageRequest.Builder(context).data(data.data.imgUrl)
                                    .placeholder(R.drawable.ic_blog_placeholder).apply {
                                        crossfade(true)
                                    }.build(), contentScale = ContentScale.Crop
                            )
                            Image(
                                painter = painter,
                                contentDescription = "",
                                modifier = Modifier.fillMaxSize()
                            )

                            // Covers the bottom 40% of the square with a fade from transparent to
                            // white, so the black title and view count stay readable over any
                            // photo.
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .fillMaxHeight(0.4f)
                                    .background(
                                        Brush.verticalGradient(
                                            listOf(
                                                Color.Transparent,
                                                Color.White,
                                                Color.White
                                            )
                                        )
                                    )
                                    .align(Alignment.BottomCenter)
                                    .padding(16.dp),
                                verticalArrangement = Arrangement.Bottom,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Text(
                                    text = data.data.title,
                                    color = Color.Black,
                                    fontSize = 21.sp,
                                    fontFamily = Fonts.innerBold
                                )

                                Spacer(modifier = Modifier.height(5.dp))

                                Row(
                                    modifier = Modifier.alpha(0.7f),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.Center
                                ) {
                                    Icon(
                                        painter = painterResource(id = R.drawable.ic_views),
                                        contentDescription = "",
                                        modifier = Modifier.size(22.dp),
                                        tint = Color.DarkGray
                                    )

                                    Spacer(modifier = Modifier.width(5.dp))

                                    // Shows the views value as stored on the post. The view-count
                                    // call made on exit is not shown until the data is loaded
                                    // again.
                                    Text(
                                        text = "${data.data.views} VIEWS",
                                        color = Color.DarkGray,
                                        fontSize = 15.sp,
                                        fontFamily = Fonts.innerSemiBold
                                    )
                                }
                            }
                        }


                    val textStyleCaption = TextStyle(
                        color = Color.Black, fontSize = 16.sp, fontFamily = Fonts.innerRegular, lineHeight = 23.sp
                    )

                    val textStyleCaptionTextBullet = TextStyle(
                        color = Color.Black, fontSize = 16.sp, fontFamily = Fonts.innerMedium, lineHeight = 23.sp
                    )

                    val textStyleHeadline = TextStyle(
                        color = Color.Black, fontSize = 20.sp, fontFamily = Fonts.innerBold, lineHeight = 27.sp
                    )

                    val textStyleLink = TextStyle(
                        color = Color.Black, fontSize = 15.sp, fontFamily = Fonts.innerBold, lineHeight = 20.sp
                    )

                    // Applied only to the URL part of a link block, where it overrides the bold
                    // 15sp of textStyleLink with regular 14sp, blue and underlined.
                    val linkSpanStyle = SpanStyle(
                        color = Color.Blue,
                        fontSize = 14.sp,
                        fontFamily = Fonts.innerRegular,
                        textDecoration = TextDecoration.Underline
                    )

                    val spanStyleTextBullet = SpanStyle(
                        color = Color.Black,
                        fontSize = 16.sp,
                        fontFamily = Fonts.innerBold
                    )
                    // One shared padding for every block, so each block has 16dp at the sides and
                    // 14dp between it and the next (7dp above plus 7dp below).
                    val modifierData = Modifier.padding(horizontal = 16.dp, vertical = 7.dp)

                    // Blocks render in list order. The type checks are separate, case-sensitive
                    // ifs, so a type outside the six handled strings draws nothing and takes up no
                    // space.
                    data.data.content.forEach {
                        if(it.type=="bullet"){
                            Row(
                                modifier = modifierData,
                                verticalAlignment = Alignment.Top,
                                horizontalArrangement = Arrangement.Start,
                            ) {
                                // The 8dp top padding moves the round green dot down from the
                                // row's top edge, beside the first line of text, because the row
                                // aligns to the top.
                                Box(
                                    modifier = Modifier
                                        .padding(top = 8.dp)
                                        .size(8.dp)
                                        .clip(CircleShape)
                                        .background(C_5CB734)
                                )
                                Spacer(modifier = Modifier.width(8.dp))
                                Text(text = it.content, style = textStyleCaptionTextBullet)
                            }
                        }


                        if(it.type=="TextBullet"){
                            // The lead-in (content) is bold and content2 follows directly in
                            // caption style. No space is added between them, so any spacing must
                            // already be in the data.
                            val text = buildAnnotatedString {
                                withStyle(spanStyleTextBullet) {
                                    append(it.content)
                                }
                                append(it.content2)
                            }

                            Text(text = text, modifier = modifierData, style = textStyleCaption)
                        }

                        if(it.type=="headline"){
                            Text(text = it.content, modifier = modifierData, style = textStyleHeadline)
                        }
                        if(it.type=="caption"){
                            Text(text = it.content, modifier = modifierData, style = textStyleCaption)
                        }
                        if(it.type=="divider"){
                            Divider(modifier = modifierData, color = Color.LightGray.copy(alpha = 0.5f))
                        }
                        if(it.type=="link"){
                            // content is shown as the label, then a space, then content2 as the
                            // visible URL. The same content2 string is also the address that is
                            // opened when the block is tapped.
                            val text = buildAnnotatedString {
                                append(it.content)
                                append(" ")

                                withStyle(linkSpanStyle) {
                                    append(it.content2)
                                }
                            }

                            Text(text = text, modifier = modifierData.clickNoAnim {
                                // ACTION_VIEW lets the system pick an app for the parsed URI. If
                                // startActivity throws, for example because no activity can handle
                                // it, the stack trace is printed and the tap does nothing.
                                try {
                                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it.content2))
                                    context.startActivity(intent)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }, style = textStyleLink)
                        }
                    }
                    Spacer(modifier = Modifier.height(30.dp))
                    }
                }
            }

        // The dark-to-transparent gradient keeps the white circular buttons visible over bright
        // photos. systemBarsPadding moves the buttons below the status bar while the gradient
        // still reaches behind it.
        Row(
            modifier = Modifier
                .background(
                    Brush.verticalGradient(
                        listOf(Color.Black.copy(0.7f), Color.Transparent)
                    )
                )
                .systemBarsPadding()
                .fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {

            Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "", modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 3.dp)
                .size(43.dp)
                .clip(CircleShape)
                .background(Color.White.copy(alpha = 0.9f))
                .clickable {
                    // Same exit sequence as the BackHandler: the view-count call only when a post
                    // was found, then navBack.
                    if (data != null) {
                        firebaseAppDataViewModel.incrementViewCount(data.ID, data.data.ID)
                    }
                    navBack(navController)
                }
                .padding(7.dp), tint = Color.Black)

            // Unlike the two exit paths, sharing does not touch the view count. The shared text is
            // a store link built from this app's package name, not a link to the post.
            Icon(imageVector = Icons.Filled.Share, contentDescription = "", modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 3.dp)
                .size(43.dp)
                .clip(CircleShape)
                .background(Color.White.copy(alpha = 0.9f))
                .clickable {
                    val packageName = context.packageName
                    val sendIntent: Intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TEXT, "Creative gardening ideas, Check it out -> https://play.google.com/store/apps/details?id=$packageName")
                        type = "text/plain"
                    }
                    // A null title means the chooser shows the system's default heading.
                    // startActivity is not wrapped in a try block here, unlike the link tap.
                    val shareIntent = Intent.createChooser(sendIntent, null)
                    context.startActivity(shareIntent)
                }
                .padding(10.dp), tint = Color.Black)

        }
    }

    // Read at the end of the function with the same false placeholder. While it is true the dialog
    // stays hidden, even if isOpenStyle22 was set.
    val prefLaunui by dataStoreViewModel.readBoolean(DataStorePreferenceHelper.customRatingThree)
        .collectAsStateWithLifecycle(initialValue = false)

    // Shown only when the tap-count effect has requested the dialog and the customRatingThree
    // preference is false. The lambda passed to CustomRatingStyle22 clears the request, which
    // removes the dialog on the next recomposition.
    if (isOpenStyle22 && !prefLaunui) {
        CustomRatingStyle22(dataStoreViewModel = dataStoreViewModel) {
            isOpenStyle22 = false
        }
    }

}
