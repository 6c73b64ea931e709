package com.rennerel.plantid.utils

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.dataclass.AppToastValue
import kotlinx.coroutines.delay

/**
 * Slides the current toast in at the top of the screen and hides it again after two seconds. A new
 * value written to appToastValue restarts the two seconds.
 */
@Composable
fun AnimToast(appToastValue: MutableState<AppToastValue>) {
    val toast = appToastValue.value
    val visible = toast.toastVisibilityState.value
    LaunchedEffect(toast, visible) {
        if (visible) {
            delay(2000)
            toast.toastVisibilityState.value = false
        }
    }
    Box(Modifier.fillMaxSize().statusBarsPadding(), contentAlignment = Alignment.TopCenter) {
        AnimatedVisibility(
            visible = visible,
            enter = slideInVertically { -it } + fadeIn(),
            exit = slideOutVertically { -it } + fadeOut()
        ) {
            Row(
                Modifier
                    .padding(16.dp)
                    .background(toast.toastColor.value, RoundedCornerShape(12.dp))
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                toast.toastIcon?.let {
                    Icon(painterResource(it.intValue), "", Modifier.size(20.dp), tint = Color.White)
                    Spacer(Modifier.width(8.dp))
                }
                Text(toast.toastText.value, color = Color.White, fontSize = 14.sp, fontFamily = Fonts.innerMedium)
            }
        }
    }
}
