/*
 * Holds one shared composable that draws the "Enter your name" prompt in gray, 22 sp regular type.
 * Being a top-level value, it is created once and reused by each caller instead of being rebuilt
 * per composition.
 */
package com.rennerel.plantid.dialog.community.profile.composableView

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.rennerel.plantid.ui.theme.C_B2B2B2
import com.rennerel.plantid.utils.Fonts

@Suppress("ktlint:standard:function-naming")
internal val communityUserNameLambda: @Composable () -> Unit =
    composableLambdaInstance(1364841517, false) @Composable {
        // The full-width modifier is what lets the center alignment place the prompt in the middle
        // of its container rather than at the start.
        Text(
            "Enter your name",
            Modifier.fillMaxWidth(),
            color = C_B2B2B2,
            fontSize = 22.sp,
            fontFamily = Fonts.innerRegular,
            textAlign = TextAlign.Center
        )
    } as @Composable () -> Unit
