/*
 * Shows a modal prompt that asks the user to set up a username before acting in the community,
 * with a confirm button and a cancel button. requestProfileDialog hosts
 * CommunityProfileDialogScreen in a Compose Dialog and passes both callbacks through. The screen
 * fades in when first composed. Each button starts a fade-out, waits for it to finish in a
 * coroutine, then calls setShowDialog; the confirm button also calls onClick. setShowDialog is the
 * one dismissal callback, used by back press, outside taps and both buttons.
 */
package com.rennerel.plantid.dialog.community

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_3E3E3E
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_818181
import com.rennerel.plantid.ui.theme.C_EEEEEE
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun requestProfileDialog(setShowDialog: ()->Unit,onClick:()->Unit){

    // Back press and outside taps call setShowDialog directly, with no fade-out.
    // usePlatformDefaultWidth = false lets the card's own 380 dp width apply instead of the
    // platform dialog width.
    Dialog(
        onDismissRequest = {
            setShowDialog.invoke()
        },

        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        // The lambdas only forward, so the screen gets the same dismissal and confirm behaviour as
        // the caller supplied.
        CommunityProfileDialogScreen(setShowDialog = {
            setShowDialog.invoke()
        }, onClick ={
            onClick.invoke()
        } )

    }
}

@Composable
fun CommunityProfileDialogScreen(setShowDialog: () -> Unit,onClick:()->Unit) {
    val context = LocalContext.current
    // The state starts at false with a target of true, so AnimatedVisibility runs the enter fade
    // on first composition. remember keeps the state across recompositions, so the fade does not
    // restart, and the buttons can later set the target back to false.
    val animatestate = remember { MutableTransitionState(false).apply { targetState = true } }

    val scope = rememberCoroutineScope()

    // The 300 ms exit fade is the reason both buttons wait 300 ms before calling back.
    AnimatedVisibility(visibleState = animatestate,
        enter = fadeIn(animationSpec = tween(600)),
        exit = fadeOut(animationSpec = tween(300))
    ) {

        Box(contentAlignment = Alignment.Center) {
            // The padding comes after the width, so it takes space from inside the 380 dp. That
            // leaves 380 − 2 × 22 = 336 dp for the content.
            Card(
                modifier = Modifier
                    .width(380.dp)
                    .padding(horizontal = 22.dp)
                    .background(
                        color = Color.Transparent
                    ), shape = RoundedCornerShape(10.dp)
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A green 60 dp header bar with the title centred in it.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(60.dp)
                            .background(
                                color = C_5CB734
                            ), contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = context.resources.getString(R.string.your_profile),
                            color = Color.White,
                            fontSize = 20.sp,
                            fontFamily = Fonts.innerMedium
                        )
                    }
                    // The explanation text fills the width and is centred, so a long message wraps
                    // inside the 20 dp padding.
                    Text(
                        text = context.resources.getString(
                            R.string.your_username_is_your_identity_in_keto_community_set_up_username_to_perform_this_action
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(20.dp),
                        color = C_3E3E3E,
                        fontSize = 15.sp,
                        fontFamily = Fonts.innerMedium, textAlign = TextAlign.Center
                    )
                    Divider(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(0.5.dp)
                            .background(C_EEEEEE)
                    )
                    // Both button texts have weight 1f, so they split the width left after the 0.5
                    // dp divider. For example, (336 − 0.5) / 2 = 167.75 dp each.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(60.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Text(
                            text = context.resources.getString(R.string.go_ahead),
                            modifier = Modifier.weight(1f).clickNoAnim {
                                // let the fade-out finish before closing the dialog
                                animatestate.targetState = false
                                // The coroutine is launched from rememberCoroutineScope, so it is
                                // tied to this composition rather than to the click.
                                scope.launch {
                                    delay(300)
                                    setShowDialog.invoke()
                                    // onClick runs after setShowDialog, so the caller's action
                                    // starts only once the dialog has been asked to close.
                                    onClick.invoke()
                                }
                            },
                            color = C_5CB734,
                            fontSize = 16.sp,
                            fontFamily = Fonts.innerMedium,
                            textAlign = TextAlign.Center
                        )
                        Divider(
                            modifier = Modifier
                                .width(0.5.dp)
                                .height(60.dp)
                                .background(C_EEEEEE)
                        )
                        Text(
                            text = context.resources.getString(R.string.cancel),
                            color = C_818181,
                            modifier = Modifier.weight(1f).clickNoAnim {
                                // Cancel runs the same fade-out as the confirm button, but it only
                                // dismisses and never calls onClick.
                                animatestate.targetState = false
                                scope.launch {
                                    delay(300)
                                    // Like the confirm path, this is called 300 ms after the
                                    // click, when the exit fade has finished.
                                    setShowDialog.invoke()
                                }
                            },
                            fontSize = 16.sp,
                            fontFamily = Fonts.innerRegular,
                            textAlign = TextAlign.Center
                        )
                    }
                }

            }
        }
    }
}
