/*
 * Draws the header of the community profile screen. It shows a round avatar, the user's name,
 * either a prompt to complete the profile or the about text with a see more/see less toggle, and a
 * row with follower and following counts. ProfileHeader builds a CommunityProfileScreenContent
 * from its arguments and calls its invoke, which reads the profile from the view model's
 * communityUserProfile. All UI state lives in MutableState holders owned by the caller, so opening
 * the photo picker or the profile dialog and changing the text's line limit or toggle label only
 * flips those holders. The two count columns reach the search screen through private helpers that
 * end in openSearchList, which fills the route's {From} placeholder.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.utils.isConnected
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import com.rennerel.plantid.R
import com.rennerel.plantid.dataclass.community.CommunityUserProfile
import com.rennerel.plantid.ui.theme.C_3E3E3E
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.utils.DateUtil
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.viewmodel.CommunityViewModel

/**
 * Holds the caller's state holders so the composable body can both read and write them. Every
 * click handler here only sets one of these holders, and the caller decides what a flag set to
 * true leads to.
 */
internal class CommunityProfileScreenContent(
    private val model: CommunityViewModel,
    private val selectImageDialog: MutableState<Boolean>,
    private val context: Context,
    private val setDialogProfile: MutableState<Boolean>,
    private val colorStops: Array<Pair<Float, Color>>,
    private val maxLine: MutableIntState,
    private val lineCount: MutableIntState,
    private val seeMoreVisibility: MutableState<Boolean>,
    private val seeMoreLess: MutableState<String>,
    private val navController: NavHostController,
) {
    /**
     * Builds the header top to bottom. Avatar, name, the profile prompt or the about text, then
     * the counts row, all centred in one column.
     */
    @Composable
    operator fun invoke() {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The avatar is chosen in this order: a non-empty image URL wins, then a non-empty
            // name gives an initial, and otherwise the anonymous icon is shown.
            if (model.communityUserProfile.value.user_profile_image_url.isNotEmpty()) {
                Image(
                    painter = rememberAsyncImagePainter(model = ImageRequest.Builder(
                        LocalContext.current
                    ).data(model.communityUserProfile.value.user_profile_image_url)
                        .placeholder(R.drawable.ic_user_s)
                        .size(Size.ORIGINAL).build(), contentScale = ContentScale.Crop),
                    contentDescription = "user_profile_in_profile",
                    modifier = Modifier
                        .padding(top = 20.dp)
                        .width(48.dp)
                        .height(48.dp)
                        .clip(CircleShape)
                        .clickNoAnim {
                            // Only the avatar loaded from a URL is clickable, so the photo picker
                            // can be opened only once an image URL is set.
                            openImagePicker(selectImageDialog)
                        }, contentScale = ContentScale.Crop
                )
            } else {
                // With no image but a name, the avatar is a green circle that holds the text
                // DateUtil.firstLater returns for the name.
                if (model.communityUserProfile.value.user_name.isNotEmpty()) {
                    Box(
                        modifier = Modifier
                            .padding(top = 20.dp)
                            .width(48.dp)
                            .height(48.dp)
                            .clip(CircleShape)
                            .background(C_5CB734), contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = DateUtil.firstLater(model.communityUserProfile.value.user_name),
                            color = Color.White,
                            fontSize = 24.sp,
                            fontFamily = Fonts.innerBold
                        )
                    }
                } else {
                    // The anonymous icon has no click modifier, so a user with neither image nor
                    // name cannot open the picker from here.
                    Image(
                        painter = painterResource(id = R.drawable.ic_user_anonymus),
                        contentDescription = "user_profile_in_profile",
                        modifier = Modifier
                            .padding(top = 20.dp)
                            .width(48.dp)
                            .height(48.dp)
                            .clip(CircleShape)
                    )
                }

            }
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(14.dp)
            )
            // An empty user_name shows the localized anonymous label instead of a blank line.
            Text(
                text = if (model.communityUserProfile.value.user_name.isEmpty()) stringResource(
                    id = R.string.anonymous
                ) else model.communityUserProfile.value.user_name,
                color = C_3E3E3E,
                fontFamily = Fonts.innerBold,
                fontSize = 15.sp
            )
            // An empty name takes precedence over the about text. A nameless user sees only the
            // completion card, even when user_about is set.
            if (model.communityUserProfile.value.user_name.isEmpty()) {
                val shape = RoundedCornerShape(8.dp)
                androidx.compose.material.Card(
                    modifier = Modifier
                        .padding(6.dp)
                        .clickable {
                            // Only raises the caller's dialog flag. The dialog itself is drawn
                            // elsewhere from setDialogProfile.
                            setDialogProfile.value = true
                        }, shape = shape
                ) {
                    Text(
                        text = context.resources.getString(R.string.complete_profile_information),
                        fontSize = 10.sp,
                        modifier = Modifier
                            .background(Color.White)
                            .padding(5.dp), color = C_3E3E3E, textAlign = TextAlign.Center,
                        fontFamily = Fonts.innerRegular
                    )
                }
            } else if (model.communityUserProfile.value.user_about.isNotEmpty()) {
                // The Box stacks its children, so the "see more" label added after the Column is
                // drawn over the bottom end of the about text rather than below it.
                Box(
                    modifier = Modifier.fillMaxWidth()
                        .padding(start = 38.dp, top = 6.dp, end = 38.dp, bottom = 15.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.Start) {
                        // The line limit comes from maxLine. For example, with maxLine 5 and text
                        // that lays out as 8 lines, only 5 are drawn, layout reports visual
                        // overflow, and seeMoreVisibility turns on.
                        Text(
                            text = model.communityUserProfile.value.user_about,
                            modifier = Modifier.fillMaxWidth(),
                            color = C_3E3E3E,
                            fontSize = 14.sp,
                            fontFamily = Fonts.innerRegular,
                            textAlign = TextAlign.Center,
                            maxLines = maxLine.intValue,
                            // Records the laid-out line count and shows the toggle when the text is cut off
                            onTextLayout = { tl ->
                                lineCount.intValue = tl.lineCount
                                if (tl.hasVisualOverflow || lineCount.intValue > maxLine.intValue) {
                                    // Nothing here sets seeMoreVisibility back to false. Once the
                                    // text has overflowed, the toggle stays available after the
                                    // text is expanded and its line count no longer exceeds the
                                    // limit.
                                    seeMoreVisibility.value = true
                                }
                            })
                        // Which label is drawn depends only on seeMoreLess. The label shown under
                        // the text requires the "see less" string, and the label drawn over the
                        // text requires the "see more" string.
                        if (seeMoreVisibility.value) {

                            // The label state is compared with the localized resource strings, so
                            // seeMoreLess must hold exactly one of those two strings. Any other
                            // value shows neither label.
                            if (seeMoreLess.value == context.resources.getString(R.string.see_less)) {
                                // The stored label keeps its resource casing for the comparisons
                                // and is lowercased only when displayed.
                                Text(
                                    text = seeMoreLess.value.lowercase(),
                                    modifier = Modifier.fillMaxWidth()
                                        .align(Alignment.End)
                                        .background(brush = Brush.linearGradient(colorStops = *colorStops)).clickNoAnim {
                                            // The new label is computed first and written at the
                                            // end, so both the line limit and the label change in
                                            // the same click.
                                            val string = when {
                                                seeMoreLess.value == context.resources.getString(
                                                    R.string.see_less
                                                ) -> {
                                                    // Clicking here cuts the text back to 5 lines and
                                                    // flips the label to "see more", which hides this
                                                    // toggle and shows the overlay at 195 instead.
                                                    maxLine.intValue = 5
                                                    context.resources.getString(R.string.see_more)
                                                }

                                                else -> {
                                                    if (lineCount.intValue != -1) {
                                                        maxLine.intValue = lineCount.intValue
                                                    }
                                                    context.resources.getString(R.string.see_less)
                                                }
                                            }
                                            seeMoreLess.value = string
                                        },
                                    color = C_5CB734, fontSize = 15.sp,
                                    fontFamily = Fonts.innerBold, textAlign = TextAlign.End
                                )
                            }
                        }
                    }
                    // Drawn inside the Box rather than the Column, so it overlaps the last visible
                    // lines of the collapsed text. The gradient built from colorStops is painted
                    // behind the label.
                    if (seeMoreVisibility.value && seeMoreLess.value == context.resources.getString(R.string.see_more)) {
                        // In the 8-line example, clicking here lifts the limit to Int.MAX_VALUE.
                        // The next layout draws all 8 lines, and the label switches to the one
                        // under the text.
                        Text(
                            text = seeMoreLess.value.lowercase(),
                            modifier = Modifier.fillMaxWidth()
                                .align(Alignment.BottomEnd)
                                .background(brush = Brush.linearGradient(colorStops = *colorStops)).clickNoAnim {
                                val string = when {
                                    seeMoreLess.value == context.resources.getString(R.string.see_more) -> {
                                        // Clicking here shows every line and flips the label to
                                        // "see less". The next recomposition then swaps this
                                        // overlay for the toggle at 166.
                                        maxLine.intValue = Int.MAX_VALUE
                                        context.resources.getString(R.string.see_less)
                                    }

                                    else -> {
                                        if (lineCount.intValue != -1)
                                            maxLine.intValue = lineCount.intValue
                                        context.resources.getString(R.string.see_more)
                                    }
                                }
                                // Writing the label triggers recomposition, which removes this
                                // overlay and shows the other label, because the two conditions
                                // exclude each other.
                                seeMoreLess.value = string
                            },
                            color = C_5CB734, fontSize = 15.sp,
                            fontFamily = Fonts.innerBold, textAlign = TextAlign.End
                        )
                    }
                }
            }
            // The counts row is shown in every profile state, including for anonymous users.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp, bottom = 15.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    modifier = Modifier.padding(top = 5.dp, bottom = 5.dp).clickNoAnim {
                        // Navigation is decided inside the helper, so a tap with no connection or
                        // no followers does nothing.
                        openFollowersPage(context, model, navController)
                    },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // An empty followers list shows "-" instead of "0". The same empty case also
                    // blocks navigation in openFollowersPage.
                    Text(
                        text = if (model.communityUserProfile.value.followers.isEmpty()) "-" else model.communityUserProfile.value.followers.size.toString(),
                        color = C_5CB734,
                        fontFamily = Fonts.innerBold,
                        fontSize = 14.sp
                    )
                    Text(
                        text = context.resources.getString(R.string.followers),
                        modifier = Modifier.padding(top = 4.dp),
                        color = C_3E3E3E,
                        fontFamily = Fonts.innerMedium,
                        fontSize = 12.sp
                    )
                }
                Column(
                    modifier = Modifier.padding(top = 5.dp, bottom = 5.dp).clickNoAnim {
                        // The following column mirrors the followers column: the same "-" rule for
                        // an empty list and the same guarded navigation through a helper.
                        openFollowingPage(context, model, navController)
                    },
                    horizontalAlignment = Alignment.CenterHorizontally,

                    ) {
                    Text(
                        text = if (model.communityUserProfile.value.following.isEmpty()) "-" else model.communityUserProfile.value.following.size.toString(),
                        color = C_5CB734,
                        fontFamily = Fonts.innerBold,
                        fontSize = 14.sp
                    )
                    Text(
                        text = context.resources.getString(R.string.following),
                        modifier = Modifier.padding(top = 4.dp),
                        color = C_3E3E3E,
                        fontFamily = Fonts.innerMedium,
                        fontSize = 12.sp
                    )
                }

            }
        }
    }
}

/** The header of my profile screen: avatar, name, about text and the follower counts. */
@Composable
fun ProfileHeader(
    model: CommunityViewModel,
    selectImageDialog: MutableState<Boolean>,
    context: Context,
    setDialogProfile: MutableState<Boolean>,
    colorStops: Array<Pair<Float, Color>>,
    maxLine: MutableIntState,
    lineCount: MutableIntState,
    seeMoreVisibility: MutableState<Boolean>,
    seeMoreLess: MutableState<String>,
    navController: NavHostController,
    dialogProfileState: MutableState<Boolean>
) = CommunityProfileScreenContent(
    model, selectImageDialog, context, setDialogProfile, colorStops, maxLine, lineCount, seeMoreVisibility,
    seeMoreLess, navController
)()

/** Opens the camera-or-gallery choice for a new profile photo. */
private fun openImagePicker(selectImageDialog: MutableState<Boolean>) {
    // Only raises the flag. Choosing between camera and gallery happens wherever the caller reads
    // selectImageDialog.
    selectImageDialog.value = true
}

/** Opens my followers list; offline or with no followers, nothing happens. */
private fun openFollowersPage(context: Context, model: CommunityViewModel, navController: NavHostController) {
    // Both checks must pass. An empty list would open a search screen with nothing to show, and
    // isConnected gates the navigation when the device is offline.
    if (isConnected(context) && model.communityUserProfile.value.followers.isNotEmpty()) {
        // The literal label becomes the route argument. openSearchList passes it through
        // Uri.encode, so "My Followers" becomes "My%20Followers" in the route.
        navController.openSearchList("My Followers")
    }
}

/** Opens the list of users I follow; offline or when I follow no one, nothing happens. */
private fun openFollowingPage(context: Context, model: CommunityViewModel, navController: NavHostController) {
    // Uses the same guard as the followers helper, but checks the following list, so each column
    // can be enabled on its own.
    if (isConnected(context) && model.communityUserProfile.value.following.isNotEmpty()) {
        navController.openSearchList("My Following")
    }
}

/** Opens the followers/following list named from; the name has spaces, so it is encoded in the route. */
internal fun NavHostController.openSearchList(from: String) =
    navigate(Screen.CommunitySearchScreen.route.replace("{From}", Uri.encode(from)))
