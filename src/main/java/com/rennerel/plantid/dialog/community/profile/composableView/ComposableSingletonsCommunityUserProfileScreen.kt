/*
 * Keeps two shared composable lambdas for the profile screen: one that shows the Loader with no
 * arguments, and one that draws a white bold "Next" label. Both are top-level values initialized
 * once, so every caller reuses the same instance.
 */
package com.rennerel.plantid.dialog.community.profile.composableView

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

import com.rennerel.plantid.dialog.Loader
import com.rennerel.plantid.utils.Fonts

@Suppress("ktlint:standard:function-naming")
internal val profileScreenLoaderLambda: @Composable () -> Unit =
    composableLambdaInstance(-918764958, false) @Composable {
        Loader()
    } as @Composable () -> Unit

/**
 * Typed with a RowScope receiver so it fits slots whose content is laid out in a row; the Text
 * itself uses no RowScope members.
 */
@Suppress("ktlint:standard:function-naming")
internal val profileScreenNextLambda: @Composable RowScope.() -> Unit =
    composableLambdaInstance(
        -1686239844,
        false,
        @Composable fun RowScope.() {
            // At 16 sp, 0.5 sp letter spacing adds about three percent of the font size between
            // characters.
            Text(
                "Next",
                Modifier
                    .background(Color.Transparent),
                color = Color.White,
                fontSize = 16.sp,
                fontFamily = Fonts.innerBold,
                letterSpacing = 0.5.sp
            )
        }
    ) as @Composable RowScope.() -> Unit
