/*
 * Holds a scan icon composable and two composable lambdas with empty bodies that draw nothing.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.rennerel.plantid.R

object ComposableSingletonsMainScreen {
    /**
     * No tint is given, so the icon is drawn with Icon's default tint.
     */
    internal val scanIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_scan),
            contentDescription = "Add icon"
        )
    }
    internal val lambda_2: @Composable () -> Unit = {}
    internal val lambda_3: @Composable () -> Unit = {}
}
