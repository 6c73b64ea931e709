/*
 * Holds the "Rate Now" and "Later" button labels as lambda values in one object, so every caller
 * shares a single instance instead of allocating a new lambda each time.
 */
package com.rennerel.plantid.dialog

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.utils.Fonts

object ComposableSingletonsAddGardenRatingDialogKt {
  /**
   * The RowScope receiver fits Row-based content slots such as a Material Button's.
   */
  internal val rateNowLabel: @Composable() (androidx.compose.foundation.layout.RowScope.() -> Unit) = {
    Text(
      text = "Rate Now",
      color = androidx.compose.ui.graphics.Color.White,
      fontSize = 17.sp,
      fontFamily = Fonts.innerMedium,
      letterSpacing = 0.sp,
    )
  }

  internal val laterLabel: @Composable() (androidx.compose.foundation.layout.RowScope.() -> Unit) = {
    Text(
      text = "Later",
      color = com.rennerel.plantid.ui.theme.C_7C7C7C,
      fontSize = 17.sp,
      fontFamily = Fonts.innerMedium,
      letterSpacing = 0.sp,
    )
  }
}
