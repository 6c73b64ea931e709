/*
 * Static legal text shown under a back-button header. TouScreen turns the route tag into one of
 * two fixed lists of title and body pairs, then hands them as content to InfoPage. InfoPage draws
 * the header and puts that content in a scrolling column. InfoPage is internal, so other screens
 * in the module can reuse the same page frame with their own content.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_454545
import com.rennerel.plantid.ui.theme.C_ThemeColor
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.navBack

// Terms of Use, or the Privacy Policy when the route's tag is "pp".
@Composable
fun TouScreen(navController: NavHostController, tagRoute: String) {
    // Only the exact tag "pp" selects the Privacy Policy; termsOfUse passes the route name, and
    // that, like any other tag, gives the Terms of Use.
    val privacy = tagRoute == "pp"
    InfoPage(navController, if (privacy) "Privacy Policy" else "Terms of Use") {
        val sections = if (privacy) listOf(
            "What we keep" to "Your scans, garden, notes, reminders and AI chats are stored on your device. When you sign in, a copy is kept in your account so it can be restored on another device.",
            "Photos" to "Photos you scan are sent to the identification service only to name the plant and check its health.",
            "Community" to "Posts, comments and your profile in the community are visible to other users. You can edit or delete them at any time.",
            "Your choices" to "You can reset your data or delete your account from Settings. Deleting your account removes the copy kept in your account."
        ) else listOf(
            "Using the app" to "AI PlantID helps you identify plants and care for them. Identifications and AI answers are suggestions and may be wrong; do not rely on them for safety, health or edibility decisions.",
            "Subscriptions" to "Premium is an auto-renewing subscription billed through Google Play. You can cancel it in Google Play at any time.",
            "Community" to "Be respectful. Posts that break these terms may be reported and removed, and their authors blocked.",
            "Changes" to "These terms may change with new versions of the app."
        )
        // Titles and bodies share the same size and line height and differ only in font weight and
        // colour. The trailing "\n" on each body leaves a blank line that separates the sections.
        sections.forEach { (title, body) ->
            Text(title, fontSize = 16.sp, fontFamily = Fonts.innerSemiBold, color = C_ThemeColor, lineHeight = 20.sp)
            Text(body + "\n", fontSize = 16.sp, fontFamily = Fonts.innerMedium, color = C_454545, lineHeight = 20.sp)
        }
    }
}

// A page with a back button and a title above scrolling content.
@Composable
internal fun InfoPage(navController: NavHostController, title: String, content: @Composable () -> Unit) {
    // The horizontal 16dp padding and the system-bar insets add together, and both apply to the
    // header as well as the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(horizontal = 16.dp)
            .systemBarsPadding()
    ) {
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)) {
            // Disabled after the first tap so the back navigation runs only once
            val clickable = remember { mutableStateOf(true) }
            // clickNoAnim takes the enabled state, so once clickable turns false, further taps are
            // ignored for as long as this Box stays in composition.
            Icon(
                painter = painterResource(R.drawable.ic_back),
                contentDescription = "",
                modifier = Modifier
                    .size(25.dp)
                    .clickNoAnim(clickable.value) {
                        clickable.value = false
                        navBack(navController)
                    }
                    .align(Alignment.CenterStart),
                tint = Color.Black
            )
            Text(title, modifier = Modifier.align(Alignment.Center), color = Color.Black, fontSize = 17.sp, fontFamily = Fonts.innerSemiBold)
        }
        // Only the content scrolls, so the header stays fixed. Because the content is placed in a
        // Column, TouScreen's separate Text calls stack vertically.
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            content()
        }
    }
}
