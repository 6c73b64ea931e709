/*
 * Shows a fixed list of question-and-answer pairs inside the shared InfoPage frame, with the title
 * "FAQs". Each question has its own open flag, remembered in composition, and a tap flips the
 * flag. AnimatedVisibility then shows or hides the answer with an animation. The pairs are plain
 * text built into the code, and they are drawn in list order with a divider under each one.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.rennerel.plantid.ui.theme.C_454545
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim

/**
 * Each pair is question to answer, and the position in the list is the order on screen.
 */
private val faqs = listOf(
    "How do I identify a plant?" to "Tap the scan button, then take a photo of the plant or pick one from your gallery. A clear photo of a leaf or flower works best.",
    "How many plants can I scan for free?" to "Free users can scan a few plants; Premium gives unlimited scans, health checks, the plant map and more reminders.",
    "How do I check my plant's health?" to "Open a plant from History or My Garden and tap the health check.",
    "How do reminders work?" to "Add a reminder for a plant in your garden with a category, how often it repeats and a time. You get a notification when it is due.",
    "Will I lose my plants if I change phones?" to "Sign in with Google and your garden, history, notes and reminders are restored on the new phone.",
    "How do I cancel Premium?" to "Open Google Play, go to Payments and subscriptions, then Subscriptions, and cancel AI PlantID."
)

// Frequently asked questions; tapping a question shows or hides its answer.
@Composable
fun FAQsScreen(navController: NavHostController) {
    InfoPage(navController, "FAQs") {
        // faqs never changes, so each remember call keeps the same position and each question
        // keeps its own flag. The flags are not saved, so leaving the screen closes every answer.
        faqs.forEach { (question, answer) ->
            var open by remember { mutableStateOf(false) }
            // The click modifier is on the whole Column, so a tap on either the question or its
            // open answer toggles it.
            Column(modifier = Modifier
                .fillMaxWidth()
                .clickNoAnim { open = !open }
                .padding(vertical = 12.dp)) {
                Text(question, fontSize = 16.sp, fontFamily = Fonts.innerSemiBold, color = Color.Black)
                // When open becomes false, the answer animates out, and the Column shrinks back to
                // the question alone.
                AnimatedVisibility(open) {
                    Text(answer, modifier = Modifier.padding(top = 6.dp), fontSize = 15.sp, fontFamily = Fonts.innerMedium, color = C_454545, lineHeight = 20.sp)
                }
            }
            // The divider is drawn after every pair, including the last one.
            Divider()
        }
    }
}
