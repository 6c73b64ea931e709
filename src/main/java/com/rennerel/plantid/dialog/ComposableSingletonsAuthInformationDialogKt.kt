/*
 * Holds the single "Ok" label, white 14.sp text in Fonts.innerMedium, as one lambda instance
 * reused wherever a RowScope button content slot needs it.
 */
package com.rennerel.plantid.dialog

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.utils.Fonts

object ComposableSingletonsAuthInformationDialogKt {
  internal val okLabel: @Composable() (androidx.compose.foundation.layout.RowScope.() -> Unit) = {
    Text(
      text = "Ok",
      color = androidx.compose.ui.graphics.Color.White,
      fontSize = 14.sp,
      fontFamily = Fonts.innerMedium,
      letterSpacing = 0.sp,
    )
  }
}
