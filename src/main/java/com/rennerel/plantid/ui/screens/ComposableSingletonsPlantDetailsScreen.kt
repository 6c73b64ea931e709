/*
 * Holds fixed composable lambdas as vals of one object, so each is built once and the same
 * instance is handed to its caller on every recomposition. They come in two kinds: no-argument
 * bodies that show a dialog or the Loader, and RowScope bodies that fill a row with text, icons
 * and spacing for a menu item or button. None takes parameters or reads state, so what each draws
 * depends only on the theme color, the Fonts family and the drawable resource.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Share
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rennerel.plantid.R
import com.rennerel.plantid.dialog.AddedToGardenDialog
import com.rennerel.plantid.dialog.HealthCheckDialog
import com.rennerel.plantid.dialog.Loader
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.utils.Fonts

/**
 * Generated stable singleton composable lambdas.
 */
internal object `ComposableSingletons$PlantDetailsScreenKt` {
  val healthCheckDialogContent: @Composable () -> Unit = @Composable {
    HealthCheckDialog()
  }

  /**
   * shareLoaderContent, loaderContent and healthCheckLoaderContent all show Loader but are
   * separate instances, so changing one leaves the others unchanged.
   */
  val shareLoaderContent: @Composable () -> Unit = @Composable {
    Loader()
  }

  val loaderContent: @Composable () -> Unit = @Composable {
    Loader()
  }

  /**
   * The spacer with weight 1 takes all leftover row width, pushing the share icon to the row's
   * end, and Modifier.weight is only available because the lambda runs in RowScope.
   */
  val sharePlantMenuItemContent: @Composable RowScope.() -> Unit = @Composable {
    Text(
      text = "Share plant",
      color = C_2A2A2A,
      fontFamily = Fonts.innerMedium,
      fontSize = 15.sp
    )
    Spacer(
      modifier = Modifier.weight(
        weight = 1.0F
      )
    )
    Icon(
      imageVector = Icons.Outlined.Share,
      contentDescription = "share",
      modifier = Modifier.size(
        size = 20.dp
      ),
      tint = C_2A2A2A
    )
  }

  /**
   * Both the icon and the label carry animateContentSize, so each animates its own size change
   * instead of jumping when its bounds change.
   */
  val myNotesButtonContent: @Composable RowScope.() -> Unit = @Composable {
    Icon(
      painter = painterResource(id = R.drawable.ic_notes),
      contentDescription = "",
      modifier = Modifier.size(
        size = 15.dp
      ).animateContentSize()
    )
    Spacer(
      modifier = Modifier.width(
        width = 4.dp
      )
    )
    Text(
      text = "My Notes",
      modifier = Modifier.animateContentSize(),
      color = Color.White,
      fontFamily = Fonts.innerMedium,
      fontSize = 13.sp,
      letterSpacing = 0.sp
    )
  }

  val healthCheckLoaderContent: @Composable () -> Unit = @Composable {
    Loader()
  }

  /**
   * Styled exactly like checkHealthButtonContent, with 17 sp white medium text and zero letter
   * spacing; only the label string differs.
   */
  val checkLightMeterButtonContent: @Composable RowScope.() -> Unit = @Composable {
    Text(
      text = "Check Light Meter",
      color = Color.White,
      fontFamily = Fonts.innerMedium,
      fontSize = 17.sp,
      letterSpacing = 0.sp
    )
  }

  val checkHealthButtonContent: @Composable RowScope.() -> Unit = @Composable {
    Text(
      text = "Check Health",
      color = Color.White,
      fontFamily = Fonts.innerMedium,
      fontSize = 17.sp,
      letterSpacing = 0.sp
    )
  }

  val addedToGardenDialogContent: @Composable () -> Unit = @Composable {
    AddedToGardenDialog()
  }
}
