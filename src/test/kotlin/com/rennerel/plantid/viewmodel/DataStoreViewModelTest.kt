package com.rennerel.plantid.viewmodel

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DataStoreViewModelTest {

    private val helper = DataStorePreferenceHelper(ApplicationProvider.getApplicationContext())
    private val viewModel = DataStoreViewModel(helper)

    // The garden rating prompt at count 2 sets the ratings flag, the one at count 4 customRatingThree.
    @Test
    fun ratingShownGoesToTheFlagOfItsCount() {
        viewModel.updateRatingShown(2)
        awaitStored { helper.readRatings() }
        viewModel.updateRatingShown(4)
        awaitStored { helper.readBoolean(DataStorePreferenceHelper.customRatingThree) }
    }

    // The view-model writes in the background; the main looper runs what it posts meanwhile.
    private fun awaitStored(read: () -> Flow<Boolean>) {
        val end = System.currentTimeMillis() + 5000
        while (!runBlocking { read().first() }) {
            check(System.currentTimeMillis() < end) { "the value was not stored" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    // The notification prompt reads its page flag on the tap: the default until set, then the stored value.
    @Test
    fun openPermissionPageReadsDefaultThenStored() = runBlocking<Unit> {
        assertEquals("no", viewModel.getOpenPermissionPage("permissionPageTest", "no"))
        viewModel.setOpenPermissionPage("permissionPageTest", "yes").join()
        assertEquals("yes", viewModel.getOpenPermissionPage("permissionPageTest", "no"))
    }
}
