/*
 * SignOutDialog fills ConfirmDialog with a logout icon, a fixed title and message and two label
 * slots, and passes both callbacks through unchanged. ConfirmDialog is the shared layout: a
 * centred icon-and-title header, a divider, a centred message and a row holding a text-style
 * cancel button beside a filled confirm button. The label slots are RowScope content lambdas
 * because Button and TextButton call their content inside a Row. The dialog never closes itself,
 * so callers hide it from onDismiss or onConfirm.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_F1F1F1
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.noElevation

/**
 * Asks before signing out. Both buttons only call their callback; the caller hides the dialog.
 */
@Composable
fun SignOutDialog(onDismiss: () -> Unit, onConfirm: () -> Unit) = ConfirmDialog(
    icon = R.drawable.ic_logout,
    title = "Sign Out",
    message = "Are you sure you want to sign out?\nThe app's data on this device will be cleared.",
    cancelLabel = SignOutDialogComposables.cancelLabel,
    confirmLabel = SignOutDialogComposables.confirmLabel,
    onDismiss = onDismiss,
    onConfirm = onConfirm
)

/**
 * The red warning card of the account dialogs, laid out like ResetDialog: an icon and title header,
 * the message, then the cancel and confirm buttons.
 */
@Composable
fun ConfirmDialog(
    icon: Int,
    title: String,
    message: String,
    cancelLabel: @Composable RowScope.() -> Unit,
    confirmLabel: @Composable RowScope.() -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // The column has no padding, so the header row and divider reach the card edges, while the
    // message and the button row inset themselves.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = Color.White, RoundedCornerShape(13.dp))
    ) {
        Row(
            modifier = Modifier
                .height(43.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // icon is a drawable resource id resolved here by painterResource; with
            // contentDescription null the icon is skipped by accessibility services and the title
            // carries the meaning.
            Icon(painter = painterResource(id = icon), modifier = Modifier.size(26.dp), contentDescription = null, tint = Color.Red)
            Spacer(modifier = Modifier.width(5.dp))
            Text(text = title, color = Color.Red, fontSize = 15.sp, fontFamily = Fonts.innerSemiBold, lineHeight = 19.sp)
        }
        Divider(color = C_F1F1F1)
        Spacer(modifier = Modifier.height(14.dp))
        // fillMaxWidth plus padding keeps lines centred across the card inside a 16dp margin, and
        // the 20sp line height spaces a message with an embedded newline, such as the sign-out
        // one, into even lines.
        Text(
            text = message,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            color = C_2A2A2A,
            fontSize = 13.sp,
            fontFamily = Fonts.innerMedium,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp
        )
        Spacer(modifier = Modifier.height(16.dp))
        Row(
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .fillMaxWidth()
                .height(40.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both buttons take weight(1f), so they split the row left after its 10dp side
            // padding; onDismiss and onConfirm are used directly as click handlers, with no work
            // before or after them.
            TextButton(onClick = onDismiss, shape = CircleShape, modifier = Modifier.weight(1f).fillMaxHeight(), content = cancelLabel)
            Button(
                onClick = onConfirm,
                modifier = Modifier.weight(1f).fillMaxHeight(),
                elevation = ButtonDefaults.noElevation(),
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(backgroundColor = Color.Red, contentColor = Color.White),
                content = confirmLabel
            )
        }
        Spacer(modifier = Modifier.height(12.dp))
    }
}
