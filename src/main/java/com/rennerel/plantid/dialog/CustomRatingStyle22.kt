/*
 * Draws a full-screen rating prompt: a grey top area holds a heading, a close icon and an
 * illustration, and a white rounded sheet at the bottom holds a message and a button. The close
 * icon only calls onDismiss. The button does three things in order: it stores true under
 * customRatingThree through dataStoreViewModel, opens the app's store page with an ACTION_VIEW
 * intent built from the package name, and then calls onDismiss. Whether the prompt is shown at all
 * is up to the caller, which removes it when onDismiss runs.
 */
package com.rennerel.plantid.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_F4F3F4
import com.rennerel.plantid.ui.theme.C_ThemeColor
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.viewmodel.DataStoreViewModel

@Composable
fun CustomRatingStyle22(
    dataStoreViewModel: DataStoreViewModel,
    onDismiss: () -> Unit
) {
    // The cast throws ClassCastException unless the composition's context is an Activity, so this
    // must be hosted directly in one; startActivity below is called on it.
    val context = LocalContext.current as Activity
    Box(modifier = Modifier
        .fillMaxSize()
        .background(C_F4F3F4)
        .statusBarsPadding()) {
            // Heights are fractions of the box after the status bar inset, and 0.75 here plus 0.3
            // for the sheet add up to 1.05. On 800dp the sheet's top therefore sits about 40dp
            // over this column, and the sheet draws above it because it is declared later.
            Column(modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.75f)
                .align(Alignment.TopCenter), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                // weight(1f) gives this box whatever height the image leaves. On a 400dp-wide
                // screen the image is 240dp wide and about 343dp tall, which leaves 257dp of a
                // 600dp column for the heading.
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)){
                    Text(text = "\uD83C\uDF3FWe're shooting for the stars!",modifier= Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center)
                        .padding(horizontal = 20.dp),color=Color.Black, fontSize = 26.sp, fontFamily = Fonts.innerBold , letterSpacing = 0.sp , textAlign = TextAlign.Center)
                    // Dismissing here writes nothing to the data store, unlike the button below.
                    Image(painter = painterResource(id = R.drawable.round_close_24), contentDescription = "close rating view", modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(15.dp)
                        .size(32.dp).clickNoAnim {
                            onDismiss()
                        })
                }
                Image(painter = painterResource(id = R.drawable.heart_hand), contentDescription = "heart Image", modifier = Modifier
                    .fillMaxWidth(.6f)
                    .aspectRatio(0.7f))
            }
        // navigationBarsPadding comes before fillMaxHeight, so the 0.3 fraction applies to the
        // height left after the navigation bar inset.
        Column(modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .fillMaxHeight(0.3f)
            .clip(RoundedCornerShape(30.dp, 30.dp, 0.dp, 0.dp))
            .background(Color.White)
            .align(Alignment.BottomCenter), verticalArrangement = Arrangement.SpaceAround, horizontalAlignment = Alignment.CenterHorizontally) {
            Text(text = "Your 5-star \uD83C\uDF1F review helps us reach for the sky!",modifier= Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp),color=Color.Black, fontSize = 18.sp, fontFamily = Fonts.innerSemiBold , letterSpacing = 0.sp, textAlign = TextAlign.Center)
            Text(text = "Let's go!",modifier= Modifier
                .padding(horizontal = 20.dp)
                .fillMaxWidth()
                .wrapContentHeight()
                .clip(RoundedCornerShape(26.dp))
                .background(C_ThemeColor)
                .padding(vertical = 18.dp).clickNoAnim {
                    // The flag is written first, so saveBoolean is called even when startActivity
                    // throws, while onDismiss is then skipped.
                    dataStoreViewModel.saveBoolean(DataStorePreferenceHelper.customRatingThree , true)
                    val goToMarket = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")
                    )
                    context.startActivity(goToMarket)
                    onDismiss()
                },color=Color.White, fontSize = 16.sp, fontFamily = Fonts.innerSemiBold , letterSpacing = 0.sp , textAlign = TextAlign.Center)
        }
    }
}
