/*
 * Shows a fixed page of premium subscription terms, with a back button and a tappable link to the
 * Google Play subscriptions page. The analytics prefix comes from the DataStoreViewModel state
 * flow and starts the name of each FirebaseEvent sent here: one when the screen opens, one on
 * back, and one on each tap of the cancellation text. A 56dp header row holds the back icon and
 * stays fixed above a scrolling column. Terms are laid out as numbered headings, each followed by
 * a body paragraph.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_454545
import com.rennerel.plantid.ui.theme.C_ThemeColor
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.FirebaseEvent
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.navBack
import com.rennerel.plantid.viewmodel.DataStoreViewModel

@Composable
fun PremiumTermsScreen(dataStoreViewModel: DataStoreViewModel,navController: NavHostController){
    // collectAsState makes this composable recompose whenever the prefix changes, and the lambdas
    // below capture whatever value was current when they were built.
    val proScreenEventPrefix=dataStoreViewModel.proScreenEventPrefix.collectAsState().value
    val context= LocalContext.current
    // The Unit key runs this once each time the screen enters composition. It uses the prefix at
    // that moment, so a later change to the prefix never re-sends the event. With prefix "x" the
    // event name is "x_premiumterns".
    LaunchedEffect(Unit) {
        FirebaseEvent(context,"${proScreenEventPrefix}_premiumterns")
    }
    Column(modifier= Modifier
        .fillMaxSize()
        .background(Color.White)
        .padding(horizontal = 16.dp)
        .systemBarsPadding()
    ) {
        // This header sits outside the scrolling column below, so the back icon stays visible
        // while the terms scroll.
        Box(modifier=Modifier
            .fillMaxWidth()
            .height(56.dp)){
            // Disabled after the first tap so the back navigation runs only once
            var clickable = remember {
                mutableStateOf(true)
            }
            Icon(
                painter = painterResource(R.drawable.ic_back),
                contentDescription = "",
                modifier = Modifier
                    .size(25.dp)
                    .clickNoAnim(clickable.value) {
                        clickable.value = false
                        navBack(navController)
                        // The event is sent after navBack is called, still using the context and
                        // prefix captured during composition.
                        FirebaseEvent(context,"${proScreenEventPrefix}_premiumterns_back")
                    }
                    .align(Alignment.CenterStart),
                tint = Color.Black
            )
        }

        // rememberScrollState keeps the scroll offset across recompositions, for example when the
        // prefix state updates.
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            // align works here because this is inside a ColumnScope, so the logo is centred while
            // the text blocks below stay start-aligned.
            Image(
                painter = painterResource(id = R.drawable.app_logo),
                contentDescription = null,
                modifier = Modifier
                    .size(80.dp)
                    .clip(RoundedCornerShape(15.dp)).align(Alignment.CenterHorizontally)
            )
            Spacer(modifier = Modifier.height(11.dp))
            Text("AI PlantID", fontSize = 25.sp,modifier=Modifier.align(Alignment.CenterHorizontally), fontFamily = Fonts.innerBold, color = Color.Black)
            Spacer(modifier = Modifier.height(25.dp))
            // Each section uses the same pattern: a SemiBold heading in C_ThemeColor, then a
            // Medium body in C_454545. The trailing "\n" in each body string adds the blank line
            // before the next heading.
            Text("Premium Subscription:", fontSize = 18.sp, fontFamily = Fonts.innerSemiBold, color = Color.Black, lineHeight = 20.sp)
            Text("With Plant Identifier: AI Scanner Premium we're committed to enhancing your experience through our subscription plans. Here’s what you need to know about our offerings:\n", fontSize = 16.sp, fontFamily = Fonts.innerMedium, color = C_454545, lineHeight = 20.sp)
            Text("1.Free Use:", fontSize = 16.sp, fontFamily = Fonts.innerSemiBold, color = C_ThemeColor, lineHeight = 20.sp)
            Text("- Plant Identifier: AI Scanner free usage includes: Scan any 3 plants to get information, Ask AI along with AI Plant search any 4 prompts and set upto 3 reminders.\n- Please note we display ads to be able to let the free users use the app.\n", fontSize = 16.sp, fontFamily = Fonts.innerMedium, color = C_454545, lineHeight = 20.sp)
            Text("2.Premium Benefits:", fontSize = 16.sp, fontFamily = Fonts.innerSemiBold, color = C_ThemeColor, lineHeight = 20.sp)
            Text("- Unlimited use of all features in Plant Identifier: AI Scanner.\n- Scan infinite variety of plants, check their health regularly and add them to maps, set friendly reminders, ask unlimited questions to AI\n- Ad-free experience\n", fontSize = 16.sp, fontFamily = Fonts.innerMedium, color = C_454545, lineHeight = 20.sp)
            Text("3.Premium Subscription/In App Purchase Options", fontSize = 16.sp, fontFamily = Fonts.innerSemiBold, color = C_ThemeColor, lineHeight = 20.sp)
            Text("- Monthly: This is an auto renewing subscription plan that is billed monthly.\n- Yearly: This is an auto renewing subscription plan that is billed yearly.\n", fontSize = 16.sp, fontFamily = Fonts.innerMedium, color = C_454545, lineHeight = 20.sp)
            Text("4.How to Purchase/Subscribe?", fontSize = 16.sp, fontFamily = Fonts.innerSemiBold, color = C_ThemeColor, lineHeight = 20.sp)
            Text("You can find Premium Screen in the app as mentioned below. Follow the instructions on premium screen and complete payment to subscribe!\n", fontSize = 16.sp, fontFamily = Fonts.innerMedium, color = C_454545, lineHeight = 20.sp)
            Text("- Settings > Upgrade to Premium\n- Premium screens as and when they are displayed.\n", fontSize = 16.sp, fontFamily = Fonts.innerMedium, color = C_454545, lineHeight = 20.sp)
            Text("5.Cancelling Your Subscription:", fontSize = 16.sp, fontFamily = Fonts.innerSemiBold, color = C_ThemeColor, lineHeight = 20.sp)
            // The handler is read during composition because a CompositionLocal cannot be read
            // inside the onClick lambda further down.
            val handler = LocalUriHandler.current
            val annotatedText = buildAnnotatedString {
                // The URL must appear in this text exactly as spelled in the indexOf calls below.
                // If it does not, indexOf returns -1 and both the style range and the link range
                // break.
                val text = "It is sad to see you go! But we are committed to providing easy procedure for you to follow if you choose to cancel your premium access.\nSimple Process:\n- Please click on this link to go to Subscriptions screen on Google Play: https://play.google.com/store/account/subscriptions\n- Select the Plant Identifier: AI Scanner App in the list or under Plant Identifier: AI Scanner; Select the subscription or plan you want to cancel\n- Tap Cancel Subscription or Manage subscription\n- Follow on screen instructions"
                append(text)
                // The range covers the URL characters only: start is the URL's index, and end is
                // that index plus the URL length. Only the URL is underlined and coloured, while
                // the rest keeps the ClickableText base style.
                addStyle(
                    style =SpanStyle(color = C_ThemeColor, fontSize = 16.sp, fontFamily = Fonts.innerMedium, textDecoration = TextDecoration.Underline),
                    start = text.indexOf("https://play.google.com/store/account/subscriptions", ignoreCase = true),
                    end = text.indexOf("https://play.google.com/store/account/subscriptions", ignoreCase = true)+ "https://play.google.com/store/account/subscriptions".length
                )
                // The "URI" tag must match the tag queried in onClick. The same start and end are
                // reused so the clickable range lines up with the underlined text.
                addStringAnnotation(
                    tag = "URI",
                    annotation = "https://play.google.com/store/account/subscriptions",
                    start = text.indexOf("https://play.google.com/store/account/subscriptions", ignoreCase = true),
                    end = text.indexOf("https://play.google.com/store/account/subscriptions", ignoreCase = true)+ "https://play.google.com/store/account/subscriptions".length
                )

            }
            // onClick gets the character offset of the tap. Querying a zero-width range at that
            // offset returns the annotations covering that character, so a tap inside the URL
            // yields the "URI" annotation and a tap elsewhere yields an empty list. The event
            // below is sent on every tap, whether or not the link was hit.
            ClickableText(text = annotatedText, style = TextStyle(color = C_454545, fontSize = 16.sp, fontFamily = Fonts.innerMedium, lineHeight = 20.sp), onClick = {
                annotatedText.getStringAnnotations("URI",it,it).firstOrNull()?.let {
                    // item is the annotation string, which is the subscriptions URL stored above,
                    // not the displayed text.
                    handler.openUri(it.item)
                }
                FirebaseEvent(context,"${proScreenEventPrefix}_subslink")
            })

        }


    }
}
