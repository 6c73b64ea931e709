/*
 * Measures ambient light with the device's light sensor and shows the reading in lux, together
 * with a plant light category. A DisposableEffect registers a listener while the screen is
 * composed, and the listener writes every reading into the lux state, so each new event recomposes
 * the number and the label. The listener is unregistered when the screen leaves composition.
 * lightLevel turns the lux value into one of four categories. The top bar has a back button, a
 * title and a help toggle that opens a dropdown with usage notes. On devices with no light sensor,
 * a notice is shown instead.
 */
package com.rennerel.plantid.ui.screens

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_white
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.navBack
import kotlin.math.roundToInt

/**
 * What a reading in lux means for a plant placed there. Only natural light counts, as the help
 * sheet says.
 */
private fun lightLevel(lux: Float) = when {
    // Each upper bound is exclusive. For example, 8,000 lux fails this check, passes the next one
    // and gives "Medium light"; exactly 20,000 lux reaches the else branch and gives "Direct
    // sunlight".
    lux < 2_500 -> "Low light"
    lux < 10_000 -> "Medium light"
    lux < 20_000 -> "Bright indirect light"
    else -> "Direct sunlight"
}

/**
 * Shows the ambient light sensor's reading while the screen is open; devices without the sensor
 * get a notice instead.
 */
@Composable
fun LightMeterScreen(navController: NavHostController) {
    val context = LocalContext.current
    // Keyed on context, so the service is looked up once per context and not on every
    // recomposition.
    val sensorManager = remember(context) { context.getSystemService(Context.SENSOR_SERVICE) as SensorManager }
    // getDefaultSensor returns null when the device has no light sensor, and that null selects the
    // notice branch further down.
    val lightSensor = remember(sensorManager) { sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) }
    // Null until the sensor's first event arrives.
    var lux by remember { mutableStateOf<Float?>(null) }
    // The effect is keyed on the sensor, so a different sensor runs the registration again;
    // otherwise it runs once while the screen is shown.
    DisposableEffect(lightSensor) {
        val listener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                // For a light sensor, values[0] is the illuminance in lux.
                lux = event.values[0]
            }

            // Changes in accuracy are ignored, and every reading is shown as it arrives.
            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        }
        // SENSOR_DELAY_UI sends updates at a rate suited to the display. Without a sensor, nothing
        // is registered and lux stays null.
        if (lightSensor != null) sensorManager.registerListener(listener, lightSensor, SensorManager.SENSOR_DELAY_UI)
        // Unregistering when the screen is left stops further sensor events and state writes.
        onDispose { sensorManager.unregisterListener(listener) }
    }
    var showHelp by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(C_5CB734)
            .systemBarsPadding()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = { navBack(navController) }, content = ComposableSingletonsLightMeterScreen.backIcon)
            Spacer(modifier = Modifier.width(4.dp))
            ComposableSingletonsLightMeterScreen.titleText()
            // The weighted spacer takes up the free width, which pushes the help button to the end
            // of the bar.
            Spacer(modifier = Modifier.weight(1f))
            // The Box anchors the dropdown to the help button, so the menu opens beside it.
            Box {
                // The icon follows showHelp: a close icon while the help is open, an info icon
                // while it is closed.
                IconButton(
                    onClick = { showHelp = !showHelp },
                    content = if (showHelp) LightMeterHelpCloseIcon else LightMeterHelpInfoIcon
                )
                // In Material, DropdownMenu takes its surface shape from shapes.medium. Overriding
                // it to 17dp rounded corners, the same as the background, keeps the corners
                // matched.
                MaterialTheme(shapes = MaterialTheme.shapes.copy(medium = RoundedCornerShape(17.dp))) {
                    DropdownMenu(
                        expanded = showHelp,
                        onDismissRequest = { showHelp = false },
                        modifier = Modifier.background(Color.White, RoundedCornerShape(17.dp)),
                        content = ComposableSingletonsLightMeterScreen.howToUseContent
                    )
                }
            }
        }
        // weight(1f) gives this column all the height below the 56dp bar, and the reading is
        // centred in that space.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (lightSensor == null) {
                Text(
                    text = "This device has no light sensor, so light can't be measured here.",
                    color = C_white, fontSize = 17.sp, fontFamily = Fonts.innerMedium, textAlign = TextAlign.Center
                )
            } else {
                // The reading is rounded to a whole number, so 1234.6 shows as 1235. Before the
                // first event it shows "--".
                Text(
                    text = lux?.roundToInt()?.toString() ?: "--",
                    color = C_white, fontSize = 64.sp, fontFamily = Fonts.innerBold
                )
                Text(text = "lux", color = C_white, fontSize = 17.sp, fontFamily = Fonts.innerMedium)
                Spacer(modifier = Modifier.height(24.dp))
                // Before the first event there is no level to show, so "Measuring…" appears
                // instead.
                Text(
                    text = lux?.let { lightLevel(it) } ?: "Measuring…",
                    color = C_white, fontSize = 20.sp, fontFamily = Fonts.innerSemiBold
                )
            }
        }
    }
}
