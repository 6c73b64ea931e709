/*
 * Keeps the "Sure ❤️" and "Not Now" button labels as shared lambda instances in one object; both
 * use 17.sp in the same font and differ only in text and color.
 */
package com.rennerel.plantid.dialog

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.utils.Fonts

object ComposableSingletonsAddReminderRatingDialogKt {
  internal val sureLabel: @Composable() (androidx.compose.foundation.layout.RowScope.() -> Unit) = {
    Text(
      text = "Sure ❤️",
      color = androidx.compose.ui.graphics.Color.White,
      fontSize = 17.sp,
      fontFamily = Fonts.innerMedium,
      letterSpacing = 0.sp,
    )
  }

  /**
   * Text size in sp scales with the user's system font setting.
   */
  internal val notNowLabel: @Composable() (androidx.compose.foundation.layout.RowScope.() -> Unit) = {
    Text(
      text = "Not Now",
      color = com.rennerel.plantid.ui.theme.C_7C7C7C,
      fontSize = 17.sp,
      fontFamily = Fonts.innerMedium,
      letterSpacing = 0.sp,
    )
  }
}
