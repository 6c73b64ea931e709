/*
 * Checks under Robolectric that rateUs, given a running activity, starts an ACTION_VIEW intent
 * whose data is the market details URI for that activity's own package name; the started intent is
 * read back from the application's shadow.
 */
package com.rennerel.plantid.shell

import android.content.Intent
import androidx.activity.ComponentActivity
import com.rennerel.plantid.ui.screens.rateUs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    // "Rate Us" opens the app's own page in the store app.
    @Test
    fun rateUsOpensTheStoreListing() {
        // setup() takes the activity through create, start and resume, so rateUs is handed a live
        // activity.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        rateUs(activity)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("market://details?id=${activity.packageName}", intent.dataString)
    }
}
