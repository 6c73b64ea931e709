/*
 * Names the two onboarding views: the intro screen and the login screen.
 */
package com.rennerel.plantid.ui.screens

enum class OnBoardingScreenFlag {
    ONBOARDING,
    LOGIN
}
