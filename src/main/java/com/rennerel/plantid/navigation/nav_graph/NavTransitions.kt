/*
 * Each public value here is one of four private lambdas, so editing a lambda changes every
 * destination that shares it. Their receiver type is the one Navigation Compose takes for a
 * destination's enter, exit, popEnter and popExit transitions. On a push, the new screen runs its
 * Enter value and the covered screen runs its Exit value. On a back press, the popped screen runs
 * its PopExit value and the uncovered screen runs its PopEnter value. All four last DURATION (300
 * ms), so paired animations start and end together.
 */
package com.rennerel.plantid.navigation.nav_graph

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedContentTransitionScope.SlideDirection
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.navigation.NavBackStackEntry

// Transitions of the root graph's destinations: the main screen fades; every other screen slides in from the end
// and back out to the end when popped, while the screen it covers fades.
private typealias Enter = AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?
private typealias Exit = AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?

private const val DURATION = 300
/**
 * Fades the content in over DURATION. Main's enters use it, and so does every other screen when a
 * pop uncovers it.
 */
private val fadeEnter: Enter = { fadeIn(tween(DURATION)) }
private val fadeExit: Exit = { fadeOut(tween(DURATION)) }
/**
 * SlideDirection.Start moves the content toward the start edge, so it enters from the end edge
 * (the right one in a left-to-right layout) and travels one full container width.
 */
private val slideEnter: Enter = { slideIntoContainer(SlideDirection.Start, tween(DURATION)) }
/**
 * Moves toward the end edge, the reverse of slideEnter, so a popped screen leaves the way it came
 * in.
 */
private val slidePopExit: Exit = { slideOutOfContainer(SlideDirection.End, tween(DURATION)) }

/**
 * Main uses fades for all four cases, so main itself never slides when it is covered or uncovered;
 * the screen above it still slides.
 */
val mainEnterTransition = fadeEnter
val mainExitTransition = fadeExit
val mainPopEnterTransition = fadeEnter
val mainPopExitTransition = fadeExit
/**
 * From camera on, every destination repeats the same order: slideEnter, fadeExit, fadeEnter,
 * slidePopExit.
 */
val cameraEnterTransition = slideEnter
/**
 * When another screen is pushed over camera, camera fades out while the new screen slides in over
 * it.
 */
val cameraExitTransition = fadeExit
val cameraPopEnterTransition = fadeEnter
val cameraPopExitTransition = slidePopExit
val snapTipsEnterTransition = slideEnter
val snapTipsExitTransition = fadeExit
val snapTipsPopEnterTransition = fadeEnter
val snapTipsPopExitTransition = slidePopExit
val identifyLoadingEnterTransition = slideEnter
val identifyLoadingExitTransition = fadeExit
val identifyLoadingPopEnterTransition = fadeEnter
val identifyLoadingPopExitTransition = slidePopExit
val plantDetailsEnterTransition = slideEnter
val plantDetailsExitTransition = fadeExit
val plantDetailsPopEnterTransition = fadeEnter
val plantDetailsPopExitTransition = slidePopExit
val blogDetailsEnterTransition = slideEnter
val blogDetailsExitTransition = fadeExit
val blogDetailsPopEnterTransition = fadeEnter
val blogDetailsPopExitTransition = slidePopExit
val lightMeterEnterTransition = slideEnter
val lightMeterExitTransition = fadeExit
val lightMeterPopEnterTransition = fadeEnter
val lightMeterPopExitTransition = slidePopExit
val seeAlternativeEnterTransition = slideEnter
val seeAlternativeExitTransition = fadeExit
val seeAlternativePopEnterTransition = fadeEnter
val seeAlternativePopExitTransition = slidePopExit
val alternativeDetailsEnterTransition = slideEnter
val alternativeDetailsExitTransition = fadeExit
val alternativeDetailsPopEnterTransition = fadeEnter
val alternativeDetailsPopExitTransition = slidePopExit
val plantHealthEnterTransition = slideEnter
val plantHealthExitTransition = fadeExit
val plantHealthPopEnterTransition = fadeEnter
val plantHealthPopExitTransition = slidePopExit
val healthyPlantEnterTransition = slideEnter
val healthyPlantExitTransition = fadeExit
val healthyPlantPopEnterTransition = fadeEnter
val healthyPlantPopExitTransition = slidePopExit
val addReminderEnterTransition = slideEnter
val addReminderExitTransition = fadeExit
val addReminderPopEnterTransition = fadeEnter
val addReminderPopExitTransition = slidePopExit
val notesEnterTransition = slideEnter
val notesExitTransition = fadeExit
val notesPopEnterTransition = fadeEnter
val notesPopExitTransition = slidePopExit
val remindersCatEnterTransition = slideEnter
val remindersCatExitTransition = fadeExit
val remindersCatPopEnterTransition = fadeEnter
val remindersCatPopExitTransition = slidePopExit
val allRemindersEnterTransition = slideEnter
val allRemindersExitTransition = fadeExit
val allRemindersPopEnterTransition = fadeEnter
val allRemindersPopExitTransition = slidePopExit
val plantNameEnterTransition = slideEnter
val plantNameExitTransition = fadeExit
val plantNamePopEnterTransition = fadeEnter
val plantNamePopExitTransition = slidePopExit
val touEnterTransition = slideEnter
val touExitTransition = fadeExit
val touPopEnterTransition = fadeEnter
val touPopExitTransition = slidePopExit
val faqsEnterTransition = slideEnter
val faqsExitTransition = fadeExit
val faqsPopEnterTransition = fadeEnter
val faqsPopExitTransition = slidePopExit
val mapPlantEnterTransition = slideEnter
val mapPlantExitTransition = fadeExit
val mapPlantPopEnterTransition = fadeEnter
val mapPlantPopExitTransition = slidePopExit
val premiumEnterTransition = slideEnter
val premiumExitTransition = fadeExit
val premiumPopEnterTransition = fadeEnter
val premiumPopExitTransition = slidePopExit
