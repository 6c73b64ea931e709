/*
 * Renders the paywall screen where the user picks a monthly or yearly subscription and starts a
 * purchase through InAppSubscriptionHelper. A remembered selectedButton string is the only local
 * state, and every selection-dependent color, width, caption and the purchase branch is derived
 * from it. Price strings and the analytics prefix arrive as state flows collected from the helper
 * and DataStoreViewModel, so the labels update whenever those sources publish. The layout puts a
 * scrollable banner with a benefits card above a fixed plan chooser and footer, and draws a
 * gradient and top bar over everything; BenefitsSubView supplies one icon-and-text row of that
 * card.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.rennerel.plantid.R
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_7C7C7C
import com.rennerel.plantid.ui.theme.C_7EE153
import com.rennerel.plantid.ui.theme.C_99E166
import com.rennerel.plantid.ui.theme.C_DADADA
import com.rennerel.plantid.ui.theme.C_F1F6EF
import com.rennerel.plantid.ui.theme.C_ThemeColor
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.FirebaseEvent
import com.rennerel.plantid.utils.InAppSubscriptionHelper
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.navBack
import com.rennerel.plantid.utils.noElevation
import com.rennerel.plantid.viewmodel.DataStoreViewModel

/**
 * Builds the full paywall. Purchase, restore and price data go through inAppSubscriptionHelper,
 * the analytics prefix and the split-price flag come from dataStoreViewModel, and navController
 * handles the terms, policy and close actions.
 */
@OptIn(ExperimentalAnimationApi::class)
@Composable
fun PremiumScreen(
    navController: NavHostController,
    inAppSubscriptionHelper: InAppSubscriptionHelper,
    dataStoreViewModel: DataStoreViewModel
) {
    // Captured during composition so the click handlers below can pass it to FirebaseEvent.
    val context = LocalContext.current
    // Collected as state so the event names built in the click handlers use the latest prefix, for
    // example a prefix "x" gives "x_premiumterms" and "x_pro_cancel".
    val proScreenEventPrefix = dataStoreViewModel.proScreenEventPrefix.collectAsState().value
    // The two strings are only compared against selectedButton: index 0 means the monthly plan and
    // index 1 the yearly plan. Changing either value also changes the initial selection and every
    // comparison below.
    val listOfPrice = listOf("Month", "Year")
    // Used only by the SideEffect below.
    val systemUiController = rememberSystemUiController()
    // Read through .value rather than collected; when true, the Yearly option also shows the
    // per-month price line.
    val splitPrice = dataStoreViewModel.splitPrice.value

    // Each price is a preformatted string from the helper, and " / Month", " / Year" or "% OFF" is
    // appended to it directly.
    val monthlyPrice by inAppSubscriptionHelper.monthlyPrice.collectAsState()
    val yearlyPrice by inAppSubscriptionHelper.yearlyPrice.collectAsState()
    // Shown only under the Yearly label, and only when splitPrice is true.
    val perMonthPrice by inAppSubscriptionHelper.perMonthPrice.collectAsState()
    val yearlyOff by inAppSubscriptionHelper.yearlyOff.collectAsState()

    // SideEffect runs after every successful composition, so the transparent bars with light icons
    // are reapplied whenever this screen recomposes.
    SideEffect {
        systemUiController.setStatusBarColor(color = Color.Transparent, darkIcons = false)
        systemUiController.setNavigationBarColor(color = Color.Transparent)
    }
    // Starts on the monthly plan. Because it uses remember rather than a saved state, the choice
    // returns to Month whenever the screen leaves and re-enters composition.
    var selectedButton by remember { mutableStateOf(listOfPrice[0]) }

    // Each option has its own animated values that move over 600 ms toward the selected or
    // unselected target. For example, tapping Yearly fades the monthly background to white and the
    // yearly one to C_F1F6EF at the same time.
    val buttonBG0 by animateColorAsState(
        targetValue = if (selectedButton == listOfPrice[0]) C_F1F6EF else Color.White,
        label = "buttonBG 0",
        animationSpec = tween(durationMillis = 600)
    )
    val buttonBG1 by animateColorAsState(
        targetValue = if (selectedButton == listOfPrice[1]) C_F1F6EF else Color.White,
        label = "buttonBG 1",
        animationSpec = tween(durationMillis = 600)
    )
    // This is the 2dp outline around the whole option row: green when the option is selected and
    // grey when it is not.
    val cardBorder0 by animateColorAsState(
        targetValue = if (selectedButton == listOfPrice[0]) C_5CB734 else C_DADADA,
        label = "buttonBG 1",
        animationSpec = tween(durationMillis = 600)
    )
    val cardBorder1 by animateColorAsState(
        targetValue = if (selectedButton == listOfPrice[1]) C_5CB734 else C_DADADA,
        label = "buttonBG 1",
        animationSpec = tween(durationMillis = 600)
    )
    // This is the ring width of the small radio circle. In the 60dp row, the 18dp padding on every
    // side leaves a 24dp circle. A 6dp ring leaves a 12dp white centre, and a 2dp ring leaves a
    // 20dp one.
    val pillBorderWidth0 by animateDpAsState(
        targetValue = if (selectedButton == listOfPrice[0]) 6.dp else 2.dp,
        label = "buttonBG 1",
        animationSpec = tween(durationMillis = 600)
    )
    val pillBorderWidth1 by animateDpAsState(
        targetValue = if (selectedButton == listOfPrice[1]) 6.dp else 2.dp,
        label = "buttonBG 1",
        animationSpec = tween(durationMillis = 600)
    )
    // The ring color switches together with the width, so a selected option shows a thick green
    // ring and an unselected one a thin grey ring.
    val pillBorderColor0 by animateColorAsState(
        targetValue = if (selectedButton == listOfPrice[0]) C_5CB734 else C_DADADA,
        label = "buttonBG 1",
        animationSpec = tween(durationMillis = 600)
    )
    val pillBorderColor1 by animateColorAsState(
        targetValue = if (selectedButton == listOfPrice[1]) C_5CB734 else C_DADADA,
        label = "buttonBG 1",
        animationSpec = tween(durationMillis = 600)
    )

    // Children of this Box stack in order, so the backdrop gradient and top bar declared after the
    // main Column are drawn on top of the banner.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {

        /** All UI in a column */
        Column(
            modifier = Modifier.fillMaxSize()
        ) {

            /** Scrollable banner and benefits area */
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
            ) {
                // The benefits card is shifted 45dp down with offset, which does not change layout
                // size. The matching 45dp bottom padding keeps the overhanging card inside the
                // scrollable area's measured height.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 45.dp)
                ) {

                    /** Premium Banner */
                    Image(
                        painter = painterResource(id = R.drawable.premium_banner),
                        contentDescription = "",
                        modifier = Modifier.fillMaxWidth(),
                        contentScale = ContentScale.FillWidth
                    )

                    /** White fade at the bottom of the banner */
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(157.dp)
                            .background(
                                Brush.verticalGradient(
                                    colors = listOf(
                                        Color.Transparent, Color.White
                                    )
                                )
                            )
                            .align(Alignment.BottomCenter)
                    )

                    /** Benefits Card (PremiumBenefitsPad) */
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 31.dp)
                            .offset(y = 45.dp)
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter)
                    ) {

                        /** shadow_2 */
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .shadow(
                                    elevation = 23.dp, RoundedCornerShape(20.dp),
                                    spotColor = Color.Black.copy(alpha = 0.20f)
                                )
                                .background(Color.White, RoundedCornerShape(20.dp))
                        ) {

                            /** Spacer */
                            Spacer(modifier = Modifier.height(40.dp))

                            /** Scan */
                            BenefitsSubView(iconDrawable = R.drawable.ic_scan_premium, "Scan an infinite variety of plants")

                            /** Spacer */
                            Spacer(modifier = Modifier.height(22.dp))

                            /** Check */
                            BenefitsSubView(iconDrawable = R.drawable.ic_disease_premium, "Check your plant health regularly")

                            /** Spacer */
                            Spacer(modifier = Modifier.height(22.dp))

                            /** Ad-Free */
                            BenefitsSubView(iconDrawable = R.drawable.ic_ad_free, "Ad-free experience")

                            /** Spacer */
                            Spacer(modifier = Modifier.height(22.dp))

                            /** AI, Maps */
                            BenefitsSubView(iconDrawable = R.drawable.ic_ai_chat, "AI, Maps: No Limits")

                            /** Spacer */
                            Spacer(modifier = Modifier.height(22.dp))

                            /** Set */
                            BenefitsSubView(iconDrawable = R.drawable.ic_reminder, "Set friendly reminders")

                            /** Spacer */
                            Spacer(modifier = Modifier.height(30.dp))
                        }

                        /** PremiumBenefitsTitlePad */
                        Box(
                            modifier = Modifier
                                .offset(y = (-17).dp)
                                .shadow(
                                    elevation = 25.dp, CircleShape,
                                    spotColor = Color.Black.copy(alpha = 0.20f)
                                )
                                .background(Color.White, CircleShape)
                                .padding(horizontal = 24.dp, vertical = 10.dp)
                                .align(Alignment.TopCenter)
                        ) {

                            /** Title */
                            Text(
                                "PREMIUM BENEFITS",
                                color = C_5CB734,
                                fontSize = 12.sp,
                                fontFamily = Fonts.innerBold,
                                letterSpacing = 2.sp
                            )
                        }
                    }
                }
            }
            // Everything from here down sits outside the weighted scroll column, so the plan
            // chooser, purchase button and footer stay fixed at the bottom, and only the banner
            // area scrolls when space is short.
            Spacer(modifier = Modifier.height(20.dp))
            // The Box lets an overlay be aligned over the row, the way the sale pill is on the
            // yearly option.
            Box(
                modifier = Modifier.padding(horizontal = 16.dp)
            ) {

                /** MonthButton_t */
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(60.dp)
                        .background(
                            color = buttonBG0,
                            shape = CircleShape
                        )
                        .border(width = 2.dp, color = cardBorder0, shape = CircleShape)
                        .clickNoAnim {
                            // Tapping the row only changes the selection. The purchase starts only
                            // from the main button.
                            selectedButton = listOfPrice[0]
                        },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {

                    /** OutSideColorView */
                    Box(
                        modifier = Modifier
                            .padding(18.dp)
                            .fillMaxHeight()
                            .aspectRatio(1f)
                            .border(
                                width = pillBorderWidth0,
                                color = pillBorderColor0,
                                shape = CircleShape
                            )
                            .clip(CircleShape)
                            .background(Color.White)
                    )

                    /** Month Text Column */
                    Column {

                        /** Text Month*/
                        Text(
                            "Monthly",
                            color = C_2A2A2A,
                            fontSize = 16.sp,
                            fontFamily = Fonts.innerSemiBold
                        )

                        /** Spacer */
                        Spacer(modifier = Modifier.height(1.dp))

                    }

                    /** Spacer */
                    Spacer(modifier = Modifier.weight(1f))

                    /** Text Month Price */
                    Text(
                        monthlyPrice + " / Month",
                        color = C_2A2A2A,
                        fontSize = 15.sp,
                        fontFamily = Fonts.innerSemiBold
                    )

                    /** Spacer */
                    Spacer(modifier = Modifier.width(20.dp))
                }

            }
            // The yearly option mirrors the monthly one, but reads the index 1 animated values and
            // adds the optional subtitle and the sale pill.
            Spacer(modifier = Modifier.height(18.dp))
            Box(
                modifier = Modifier.padding(horizontal = 16.dp)
            ) {

                /** YearButton_t */
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(60.dp)
                        .background(
                            color = buttonBG1,
                            shape = CircleShape
                        )
                        .border(width = 2.dp, color = cardBorder1, shape = CircleShape)
                        .clickNoAnim {
                            // Selecting Yearly retargets all of the second-option animations and
                            // switches the renewal caption to the yearly wording.
                            selectedButton = listOfPrice[1]
                        },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {

                    /** OutSideColorView */
                    Box(
                        modifier = Modifier
                            .padding(18.dp)
                            .fillMaxHeight()
                            .aspectRatio(1f)
                            .border(
                                width = pillBorderWidth1,
                                color = pillBorderColor1,
                                shape = CircleShape
                            )
                            .clip(CircleShape)
                            .background(Color.White)
                    )

                    /** YEAR TEXT COLUMN */
                    Column {

                        /** Text YEAR*/
                        Text(
                            "Yearly",
                            color = C_2A2A2A,
                            fontSize = 16.sp,
                            fontFamily = Fonts.innerSemiBold
                        )

                        /** Spacer */
                        Spacer(modifier = Modifier.height(1.dp))

                        /** SubTitle Year*/
                        if (splitPrice) Text(
                            perMonthPrice + " / Month",
                            color = C_7C7C7C,
                            fontSize = 13.sp,
                            fontFamily = Fonts.innerMedium
                        )

                    }
                    /** Spacer */
                    Spacer(modifier = Modifier.weight(1f))

                    /** Text Year Price */
                    Text(
                        yearlyPrice + " / Year",
                        color = C_2A2A2A,
                        fontSize = 15.sp,
                        fontFamily = Fonts.innerSemiBold
                    )

                    /** Spacer */
                    Spacer(modifier = Modifier.width(20.dp))
                }

                /** Sale Pill */
                Text(
                    yearlyOff + "% OFF",
                    modifier = Modifier
                        .offset(x = (-36).dp, y = (-10).dp)
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    C_7EE153, C_5CB734
                                )
                            ),
                            CircleShape
                        )
                        .padding(horizontal = 12.dp, vertical = 3.dp)
                        .align(Alignment.TopEnd),
                    color = Color.White,
                    fontSize = 13.sp,
                    fontFamily = Fonts.innerSemiBold
                )

            }

            /** Premium Action Button */
            Spacer(modifier = Modifier.height(15.dp))
            // The purchase branch follows selectedButton. When the helper returns null for the
            // chosen plan's product details, the ?.let skips the call and the tap has no effect.
            Button(
                onClick = {
                    if (selectedButton == listOfPrice[0]) inAppSubscriptionHelper.getProductDetailMonth()?.let {
                        // The product details are passed unchanged to the helper, which owns the
                        // billing flow from here.
                        inAppSubscriptionHelper.launchingBillingFlow(it)
                    }
                    else inAppSubscriptionHelper.getProductDetailYear()?.let {
                        inAppSubscriptionHelper.launchingBillingFlow(it)
                    }
                },
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .height(52.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = C_5CB734,
                    contentColor = Color.White
                ),
                elevation = ButtonDefaults.noElevation(),
                shape = CircleShape
            ) {
                // visible is fixed to true, so only the 700 ms slide-in plays, when the button
                // content first enters composition.
                androidx.compose.animation.AnimatedVisibility(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    visible = true,
                    enter = slideInVertically(
                        animationSpec = tween(durationMillis = 700)
                    ),
                    exit = fadeOut(),
                ) {
                    // Alignment comes from the button's row content scope and centres the label
                    // vertically in the 52dp button.
                    Text(
                        modifier = Modifier.align(Alignment.CenterVertically),
                        text = "Start Premium Now",
                        fontFamily = Fonts.innerSemiBold,
                        letterSpacing = (1.5).sp,
                        fontSize = 16.sp,

                        )

                }
            }

            /** Subscription auto renews monthly. Cancel Anytime. */
            Spacer(modifier = Modifier.height(15.dp))
            // The wording follows selectedButton. animateContentSize smooths the width change
            // between the monthly and yearly sentences.
            Text(
                modifier = Modifier
                    .animateContentSize()
                    .align(Alignment.CenterHorizontally),
                text = if (selectedButton == listOfPrice[0]) "Subscription auto renews monthly. Cancel Anytime." else "Subscription auto renews yearly. Cancel Anytime.",
                color = Color.Black,
                fontSize = 14.sp,
                fontFamily = Fonts.innerMedium,
                lineHeight = 14.sp
            )

            /** Subscription terms text */
            Spacer(modifier = Modifier.height(3.dp))
            // Only the trailing phrase gets the link styling. Here indexOf finds "Premium Terms"
            // at index 35, so characters 35 to 48 (the text's length) are styled. The phrase must
            // stay in termsText, because indexOf returns -1 if it is missing.
            val annotatedString = buildAnnotatedString {
                val termsText = "For more information, please visit Premium Terms"
                append(termsText)

                // This span style overrides the base TextStyle color and adds an underline for
                // that range only.
                addStyle(
                    style = SpanStyle(
                        color = C_ThemeColor,
                        fontSize = 12.sp,
                        fontFamily = Fonts.innerRegular,
                        textDecoration = TextDecoration.Underline
                    ),
                    start = termsText.indexOf("Premium Terms", ignoreCase = true),
                    end = termsText.length
                )

                // The annotation marks the same range as the style. The onClick below does not
                // read it.
                addStringAnnotation(
                    tag = "URI",
                    annotation = "",
                    start = termsText.indexOf("Premium Terms", ignoreCase = true),
                    end = termsText.length
                )
            }

            /** Subscription terms text with enable onClick */
            ClickableText(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                text = annotatedString,
                style = TextStyle(
                    color = Color.Black,
                    fontSize = 12.sp,
                    fontFamily = Fonts.innerRegular
                ),
                onClick = {
                    FirebaseEvent(context, "${proScreenEventPrefix}_premiumterms")
                    navController.navigate(Screen.PremiumTermsScreen.route)
                }
            )

            // The click handler above ignores the tapped offset, so a tap anywhere on the terms
            // sentence logs the event and opens the premium terms screen.
            Spacer(modifier = Modifier.height(6.dp))
            /** Terms of use and Privacy Policy Callout. */
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp, horizontal = 5.dp)
                    .navigationBarsPadding(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {

                /** Privacy Policy Text */
                Text(
                    modifier = Modifier.clickNoAnim { navController.navigate(Screen.TouScreen.passRoute("pp")) },
                    text = "Privacy Policy",
                    color = C_7C7C7C,
                    fontSize = 13.sp,
                    fontFamily = Fonts.innerMedium,
                    textDecoration = TextDecoration.Underline
                )

                /** Pipe separator */
                Text(
                    text = " | ",
                    color = C_7C7C7C,
                    fontSize = 13.sp,
                    fontFamily = Fonts.innerMedium
                )

                /** Terms of Use Text */
                Text(
                    modifier = Modifier.clickNoAnim { navController.navigate(Screen.TouScreen.passRoute(Screen.TouScreen.route)) },
                    text = "Terms of Use",
                    color = C_7C7C7C,
                    fontSize = 13.sp,
                    fontFamily = Fonts.innerMedium,
                    textDecoration = TextDecoration.Underline
                )
            }
        }

        /** Backdrop Gradient */
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(108.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Black.copy(alpha = 0.68f), Color.Transparent
                        )
                    )
                )
        )

        /** Top Buttons */
        Box(
            modifier = Modifier
                .statusBarsPadding()
                .fillMaxWidth()
        ) {

            /** Restore, title and close */
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
            ) {
                // The padding before the background sets the outer margin, and the padding after
                // it sets the inner space of the dark pill. Because clickNoAnim comes after both,
                // the touch area is the pill plus its text.
                Text(
                    "Restore",
                    modifier = Modifier
                        .padding(start = 17.dp)
                        .background(Color.Black.copy(alpha = 0.40f), CircleShape)
                        .padding(horizontal = 8.dp, vertical = 3.dp)
                        .align(Alignment.CenterStart)
                        .clickNoAnim {
                            // The return value is not used here, so any restore outcome or message
                            // is up to the helper.
                            inAppSubscriptionHelper.getPurchasedProductsDetails()
                        },
                    color = Color.White,
                    fontSize = 15.sp,
                    fontFamily = Fonts.innerMedium
                )

                /** Main Heading Title */
                Row(
                    modifier = Modifier.align(Alignment.Center),
                    verticalAlignment = Alignment.Top
                ) {
                    // The title and the "Pro" badge are top-aligned in the row, so the smaller
                    // badge sits level with the top of the 24sp title.
                    Text(
                        "PlantID",
                        color = Color.White,
                        fontSize = 24.sp,
                        fontFamily = Fonts.innerBold
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    // The badge is drawn with a vertical green gradient clipped to a circle shape
                    // behind small padded text.
                    Text(
                        "Pro",
                        modifier = Modifier
                            .background(
                                Brush.verticalGradient(
                                    listOf(
                                        C_99E166, C_5CB734
                                    )
                                ),
                                CircleShape
                            )
                            .padding(horizontal = 8.dp, vertical = 1.dp),
                        color = Color.White,
                        fontSize = 10.sp,
                        fontFamily = Fonts.innerSemiBold
                    )
                }

                /** Close X Button */
                Icon(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(end = 17.dp)
                        .size(28.dp)
                        .background(Color.Black.copy(alpha = 0.40f), CircleShape)
                        .clickNoAnim {
                            // The cancel event is logged before navigating back, while context and
                            // the prefix are still available from this composition.
                            FirebaseEvent(context, "${proScreenEventPrefix}_pro_cancel")
                            // navBack handles the actual pop, so this screen adds no exit logic of
                            // its own.
                            navBack(navController)
                        }
                        .padding(5.dp)
                        .align(Alignment.CenterEnd),
                    tint = Color.White
                )

            }
        }


    }
}

/**
 * Draws one benefit line: a fixed-size icon followed by its text in the shared dark color.
 */
@Composable
fun BenefitsSubView(
    iconDrawable: Int, text: String
) {
    // The row wraps its content. Inside the card's start-aligned column, every entry therefore
    // begins at the left edge, indented only by the icon's start padding.
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 25dp start padding is applied before the size, so the icon stays 21dp and the
        // padding only pushes it inward.
        Icon(
            painter = painterResource(id = iconDrawable),
            contentDescription = "",
            modifier = Modifier
                .padding(start = 25.dp)
                .size(21.dp)
        )
        // This sets a fixed 16dp gap between the icon and the text, so all benefit texts line up
        // at the same horizontal position.
        Spacer(modifier = Modifier.width(16.dp))
        Text(
            text,
            color = C_2A2A2A,
            fontSize = 15.sp,
            fontFamily = Fonts.innerMedium
        )
    }
}
