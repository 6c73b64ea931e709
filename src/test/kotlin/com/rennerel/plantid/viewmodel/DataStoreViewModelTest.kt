package com.rennerel.plantid.viewmodel

import androidx.test.core.app.ApplicationProvider
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataStoreViewModelTest {

    private val helper = DataStorePreferenceHelper(ApplicationProvider.getApplicationContext())
    private val viewModel = DataStoreViewModel(helper)

    // The garden rating prompt at count 2 sets the ratings flag, the one at count 4 customRatingThree.
    @Test
    fun ratingShownGoesToTheFlagOfItsCount() = runBlocking<Unit> {
        viewModel.updateRatingShown(2)
        withTimeout(5000) { helper.readRatings().first { it } }
        viewModel.updateRatingShown(4)
        withTimeout(5000) { helper.readBoolean(DataStorePreferenceHelper.customRatingThree).first { it } }
    }

    // The notification prompt reads its page flag on the tap: the default until set, then the stored value.
    @Test
    fun openPermissionPageReadsDefaultThenStored() = runBlocking<Unit> {
        assertEquals("no", viewModel.getOpenPermissionPage("permissionPageTest", "no"))
        viewModel.setOpenPermissionPage("permissionPageTest", "yes").join()
        assertEquals("yes", viewModel.getOpenPermissionPage("permissionPageTest", "no"))
    }
}
