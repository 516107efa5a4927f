package com.galvivo.adiz

import android.app.Activity
import com.galvivo.Adiz
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdizWithoutStartupTest {
    @Test
    fun initializeBeforeAppStartupRanNeedsInitialize() {
        // App Startup has not run in this process, so the SDK has no context.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val (error, data) = SdkHost.initialize(activity, gdpr = true)
        assertEquals(AdizError.NEED_INITIALIZE, error.code)
        assertEquals(null, data)
    }
}
