/*
 * Activity-result callback whose invoke ignores every result it is given.
 */
package com.rennerel.plantid.ui.screens

import androidx.activity.result.ActivityResult

private object NotesLauncherResultHandler :
    (ActivityResult) -> Unit {
    override fun invoke(result: ActivityResult) {}
}
