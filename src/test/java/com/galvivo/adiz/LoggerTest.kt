/*
 * Checks, through Robolectric's captured log, that Logger writes under "Adiz" or "Adiz/<sub-tag>",
 * splits long messages into pieces and writes nothing while logEnable is false.
 */
package com.galvivo.adiz

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LoggerTest {
    @Test
    fun messagesGoUnderAdizTagsAndLongOnesInPieces() {
        Logger.logEnable = true
        Logger.d("plain")
        Logger.w("Net", "tagged")
        Logger.e("x".repeat(7000))

        assertEquals(listOf("plain"), ShadowLog.getLogsForTag("Adiz").take(1).map { it.msg })
        assertEquals(listOf("tagged"), ShadowLog.getLogsForTag("Adiz/Net").map { it.msg })
        // After the "plain" entry is dropped, the 7000 characters come out as two pieces of 3072
        // and a remainder of 856 (7000 - 2 * 3072).
        assertEquals(listOf(3072, 3072, 856), ShadowLog.getLogsForTag("Adiz").drop(1).map { it.msg.length })
    }

    @Test
    fun nothingIsWrittenWithLoggingOff() {
        Logger.logEnable = false
        Logger.i("hidden")
        assertEquals(emptyList<ShadowLog.LogItem>(), ShadowLog.getLogsForTag("Adiz"))
    }
}
