/*
 * Routes messages at five levels to android.util.Log under an "Adiz" tag, dropping everything
 * while logEnable is false. Each public overload funnels into log, which builds the tag and
 * replaces a null message before printLog splits long text into chunks for outputLog.
 */
package com.galvivo.adiz

import android.util.Log
import kotlin.jvm.JvmStatic

object Logger {
    private const val TAG = "Adiz"

    /**
     * Only this flag gates output; every call writes nothing until it is set true.
     */
    var logEnable: Boolean = false

    @JvmStatic
    fun v(message: String?) {
        v(null, message)
    }

    @JvmStatic
    fun v(tag: String?, message: String?) {
        log(LogType.Verbose, tag, message)
    }

    @JvmStatic
    fun d(message: String?) {
        d(null, message)
    }

    @JvmStatic
    fun d(tag: String?, message: String?) {
        log(LogType.Debug, tag, message)
    }

    @JvmStatic
    fun i(message: String?) {
        i(null, message)
    }

    @JvmStatic
    fun i(tag: String?, message: String?) {
        log(LogType.Info, tag, message)
    }

    @JvmStatic
    fun w(message: String?) {
        w(null, message)
    }

    @JvmStatic
    fun w(tag: String?, message: String?) {
        log(LogType.Warning, tag, message)
    }

    @JvmStatic
    fun e(message: String?) {
        e(null, message)
    }

    @JvmStatic
    fun e(tag: String?, message: String?) {
        log(LogType.Error, tag, message)
    }

    private fun log(
        type: LogType = LogType.Debug,
        tag: String?,
        message: String? = "(null)"
    ) {
        // A null or blank tag gives "Adiz"; a tag "Net" gives "Adiz/Net".
        val logTag = if (tag.isNullOrBlank()) TAG else "$TAG/$tag"
        val logMessage = message ?: "(null)"

        if (logEnable) {
            printLog(type, logTag, logMessage)
        }
    }

    private fun printLog(type: LogType, logTag: String, message: String) {
        // Text over 3072 characters is sent in slices: 7000 characters print as 0–3072, 3072–6144
        // and 6144–7000, three calls. Exactly 3072 takes the single-call branch.
        if (message.length > 3072) {
            var index = 0
            val length = message.length
            do {
                val newIndex = index + 3072
                outputLog(type, logTag, message.slice(index until if (newIndex < length) newIndex else length))
                index = newIndex
            } while (newIndex < length)
        } else {
            outputLog(type, logTag, message)
        }
    }

    private fun outputLog(type: LogType, logTag: String, message: String) {
        when(type) {
            LogType.Verbose -> Log.v(logTag, message)
            LogType.Debug -> Log.d(logTag, message)
            LogType.Info -> Log.i(logTag, message)
            LogType.Warning -> Log.w(logTag, message)
            LogType.Error -> Log.e(logTag, message)
            // None exists as a level that prints nothing, even when logging is enabled.
            LogType.None -> {}
        }
    }

    enum class LogType {
        Verbose,
        Debug,
        Info,
        Warning,
        Error,
        None,
    }
}
