/*
 * Supplies a "Type here" placeholder and "Cancel" and "Save" button labels as lambdas kept in one
 * object, so each use reuses one instance. Both labels take a RowScope receiver for Row-based
 * button content, while the placeholder takes none.
 */
package com.rennerel.plantid.dialog

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.utils.Fonts

object ComposableSingletonsAddNoteDialogKt {
  /**
   * With no receiver, this matches the placeholder slot of Material text fields, and its styling
   * comes through one TextStyle.
   */
  internal val typeHerePlaceholder: @Composable() (() -> Unit) = {
    Text(text = "Type here", style = TextStyle(color = com.rennerel.plantid.ui.theme.C_9C9C9C,
        fontSize = 14.sp, fontFamily = Fonts.innerMedium))
  }

  internal val cancelLabel: @Composable() (androidx.compose.foundation.layout.RowScope.() -> Unit) = {
    Text(
      text = "Cancel",
      color = com.rennerel.plantid.ui.theme.C_2A2A2A,
      fontSize = 14.sp,
      fontFamily = Fonts.innerMedium,
      letterSpacing = 0.sp,
    )
  }

  internal val saveLabel: @Composable() (androidx.compose.foundation.layout.RowScope.() -> Unit) = {
    Text(
      text = "Save",
      color = androidx.compose.ui.graphics.Color.White,
      fontSize = 14.sp,
      fontFamily = Fonts.innerMedium,
      letterSpacing = 0.sp,
    )
  }
}
