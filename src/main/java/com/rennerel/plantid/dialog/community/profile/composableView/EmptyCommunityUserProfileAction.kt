/*
 * Holds a do-nothing () -> Unit lambda, visible only inside this file.
 */
package com.rennerel.plantid.dialog.community.profile.composableView

private val EmptyCommunityUserProfileAction: () -> Unit = {}
