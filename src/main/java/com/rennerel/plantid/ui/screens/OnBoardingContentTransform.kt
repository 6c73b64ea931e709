/*
 * Transition spec for onboarding content keyed by an Int page value: on each change the new
 * content fades in while the old content fades out.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith

internal object OnBoardingContentTransform :
    (AnimatedContentTransitionScope<Int>) -> ContentTransform {
    /**
     * The scope is never read, so every state change gets the same crossfade.
     */
    override fun invoke(p1: AnimatedContentTransitionScope<Int>): ContentTransform =
        fadeIn() togetherWith fadeOut()
}
