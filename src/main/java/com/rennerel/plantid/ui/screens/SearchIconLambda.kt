/*
 * Provides a lone 22 dp search icon tinted C_2A2A2A.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_2A2A2A

/**
 * Having no RowScope receiver, it fits any slot that takes a plain no-argument composable, and
 * each read builds a new lambda.
 */
internal val SearchIcon: @Composable 
() -> Unit get() = {
    Icon(
        painter = painterResource(R.drawable.ic_search),
        contentDescription = "",
        modifier = Modifier.size(22.dp),
        tint = C_2A2A2A
    )
}
