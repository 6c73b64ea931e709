/*
 * Photo-taking tips. toSnapTipScreen logs a view event tagged with the source screen and opens the
 * tips route. SnapTipsScreen then stacks three parts: a fixed header, a scrolling list built from
 * snapTips, and a "Got it" button. The back icon and the button both leave through navBack, so
 * they behave the same.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.rennerel.plantid.R
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_7C7C7C
import com.rennerel.plantid.ui.theme.C_FF0527
import com.rennerel.plantid.utils.FirebaseEvent
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.navBack
import com.rennerel.plantid.utils.noElevation
import com.rennerel.plantid.viewmodel.DataStoreViewModel

/** The screens snap tips are opened from; the name goes into the view event. */
enum class RouterFrom { Camera }

/**
 * The source is lowercased into the event name, so RouterFrom.Camera.name ("Camera") gives
 * "snaptips_view_camera".
 */
fun NavHostController.toSnapTipScreen(context: Context, from: String) {
    FirebaseEvent(context, "snaptips_view_${from.lowercase()}")
    navigate(Screen.SnapTipsScreen.route)
}

// Each tip: whether it is a do (green tick) or a don't (red cross), its title and its text.
private val snapTips = listOf(
    Triple(true, "Fill the frame", "Keep the plant in the middle of the frame, close enough to show its leaves clearly."),
    Triple(true, "Show what stands out", "A leaf, a flower or a fruit in focus tells the plant apart best."),
    Triple(true, "Use daylight", "Take the photo in good, even light and hold the phone still."),
    Triple(false, "No blur or darkness", "Blurred, dark or back-lit photos can't be identified."),
    Triple(false, "One plant at a time", "Several plants in one photo lead to a wrong match.")
)

@Composable
fun SnapTipsScreen(navController: NavHostController, dataStoreViewModel: DataStoreViewModel) {
    // systemBarsPadding keeps the header and button clear of the status and navigation bars.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .systemBarsPadding()
    ) {
        // Both children align inside the same 56dp box, so the title is centred on the full width,
        // whatever the back icon's size.
        Box(modifier = Modifier.fillMaxWidth().height(56.dp)) {
            Icon(
                painter = painterResource(R.drawable.ic_back), contentDescription = "",
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .size(25.dp)
                    .clickNoAnim { navBack(navController) }
                    .align(Alignment.CenterStart),
                tint = Color.Black
            )
            Text(
                text = "Snap Tips", modifier = Modifier.align(Alignment.Center),
                color = Color.Black, fontSize = 17.sp, fontFamily = Fonts.innerSemiBold
            )
        }
        // weight(1f) gives this column the height left over after the header and the button. The
        // button therefore stays at the bottom while only the tips scroll. The weight comes before
        // verticalScroll so the scroll area has a bounded height.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp)
        ) {
            // spacedBy(20dp) also puts a gap after this spacer, so the first tip starts 4 + 20 =
            // 24dp below the header.
            Spacer(modifier = Modifier.height(4.dp))
            // The Triple is destructured in order, so the first component (true or false) picks
            // the icon and its colour.
            snapTips.forEach { (isDo, title, text) ->
                Row(verticalAlignment = Alignment.Top) {
                    // The circle is painted before the padding, so it fills the full 26dp while
                    // the glyph is inset to 26 − 2×6 = 14dp.
                    Icon(
                        painter = painterResource(if (isDo) R.drawable.ic_done else R.drawable.ic_close),
                        contentDescription = "",
                        modifier = Modifier
                            .size(26.dp)
                            .background(if (isDo) C_5CB734 else C_FF0527, CircleShape)
                            .padding(6.dp),
                        tint = Color.White
                    )
                    Spacer(modifier = Modifier.width(14.dp))
                    Column {
                        Text(text = title, color = C_2A2A2A, fontSize = 15.sp, fontFamily = Fonts.innerSemiBold)
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(text = text, color = C_7C7C7C, fontSize = 14.sp, fontFamily = Fonts.innerMedium, lineHeight = 19.sp)
                    }
                }
            }
        }
        // The button sits outside the scrolling column, so it stays visible however long the list
        // is. Its padding comes before fillMaxWidth, leaving a 20dp margin on every side.
        Button(
            onClick = { navBack(navController) },
            modifier = Modifier
                .padding(20.dp)
                .fillMaxWidth()
                .height(48.dp),
            elevation = ButtonDefaults.noElevation(),
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(backgroundColor = C_5CB734, contentColor = Color.White)
        ) {
            Text(text = "Got it", fontSize = 15.sp, fontFamily = Fonts.innerSemiBold)
        }
    }
}
