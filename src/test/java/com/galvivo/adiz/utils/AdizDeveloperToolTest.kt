package com.galvivo.adiz.utils

import com.galvivo.Adiz
import com.galvivo.adiz.SdkHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdizDeveloperToolTest {
    @Test
    fun openAdInspectorReportsItsAnswer() {
        val activity = SdkHost.startApp()
        Adiz.setLogEnable(true)
        AdizDeveloperTool.openAdInspector(activity)

        val answer = "[AdizDeveloperTool] openAdInspector error : null"
        SdkHost.waitFor { ShadowLog.getLogsForTag("Adiz").any { it.msg == answer } }
        assertEquals(1, ShadowLog.getLogsForTag("Adiz").count { it.msg == answer })
    }
}
