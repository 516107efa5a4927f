/*
 * Sends a wrapped ProtocolRequest and returns that same object after it has absorbed the Response.
 * Header and param setters write into the request and return this for chaining, so they must run
 * before request. request() blocks the caller, while request(callback) runs on a new daemon
 * HandlerThread and calls back there. With retryNetwork set, an immediate attempt races a second
 * one started five seconds later.
 */
package com.galvivo.adiz.protocol

import android.os.Handler
import android.os.HandlerThread
import com.galvivo.adiz.AdizKeys
import com.galvivo.adiz.Logger

/**
 * Advertizing SDK Protocol
 */

class Protocol<T : ProtocolRequest> (createT: () -> T) {
    /**
     * Created once per Protocol, so every request() call resends and refills this same instance.
     */
    private var protocolRequest: T = createT()
    val protocol: T get() = protocolRequest
    var retryNetwork = false

    fun setHeader(key: AdizKeys, value: String): Protocol<T> {
        protocolRequest.setHeader(key, value)
        return this
    }

    fun setHeader(name: String, value: String): Protocol<T> {
        protocolRequest.setHeader(name, value)
        return this
    }

    fun setParam(key: AdizKeys, value: Any?): Protocol<T> {
        protocolRequest.setParam(key, value)
        return this
    }

    fun setParam(name: String, value: Any?): Protocol<T> {
        protocolRequest.setParam(name, value)
        return this
    }

    fun hasParam(key: AdizKeys): Boolean {
        return protocolRequest.hasParam(key)
    }

    fun hasParam(name: String): Boolean {
        return protocolRequest.hasParam(name)
    }

    fun isNull(key: AdizKeys): Boolean {
        return protocolRequest.isNull(key)
    }

    fun isNull(name: String): Boolean {
        return protocolRequest.isNull(name)
    }

    fun request(): T {
        return innerRequest()
    }

    /**
     * The callback runs on the new thread, not the caller's, and the looper is quit right after,
     * so that thread serves one request only.
     */
    fun request(callback: (T)->Unit) {
        val handlerThread = HandlerThread("ProtocolRequestThread_" + this.hashCode())
        handlerThread.isDaemon = true
        handlerThread.start()

        val protocol = this
        Handler(handlerThread.looper).post {
            callback(protocol.innerRequest())
            handlerThread.quit()
        }
    }

    /**
     * toCoreRequest runs first so logBody is filled before sending, and toResponse then runs on
     * the same thread that sent.
     */
    private fun innerRequest(): T = protocolRequest.apply {
        toResponse(retryNetwork(toCoreRequest()))
    }

    private fun retryNetwork(coreRequest: Request, retryRequest: Request? = null): Response {
        if (!retryNetwork) {
            return Network.sync(retryRequest ?: coreRequest)
        }

        val thread1 = RetryHandlerThread("httpRetryThread_" + this.hashCode() + "-A")
        thread1.isDaemon = true
        val thread2 = RetryHandlerThread("httpRetryThread_" + this.hashCode() + "-B")
        thread2.isDaemon = true

        runCatching {
            thread1.start()
            thread2.start()
            // threadHandler is read after start(), since a HandlerThread only has a looper once it
            // is alive.
            val handler1 = thread1.threadHandler
            val handler2 = thread2.threadHandler
            // Attempt A: a successful reply quits thread B, which drops B's still-pending delayed
            // send, so no second request goes out.
            if (!handler1.post {
                    val res = Network.sync(coreRequest)
                    if (res.isSuccess) {
                        thread2.quit()
                    }
                    thread1.response = res
                    thread1.quit()
                }) {
                Logger.w("HiveProtocol", "[HiveProtocol] retryNetwork A handler post failed.");
            }

            // second attempt starts after 5 seconds; whichever thread finishes first ends the wait
            if (!handler2.postDelayed({
                    // Runs only if B's looper is still alive at 5000 ms, meaning A failed or has
                    // not yet answered.
                    val res = Network.sync(retryRequest ?: coreRequest)
                    thread2.response = res

                    thread1.quit()
                    thread2.quit()
                }, 5000L)) {
                Logger.w("HiveProtocol", "[HiveProtocol] retryNetwork B handler postDelayed failed.");
            }

            // Each join waits until that looper quits and any attempt already running on it
            // returns.
            runCatching {
                thread1.join()
            }
            runCatching {
                thread2.join()
            }
        }.onFailure {
            Logger.w("HiveProtocol", "[HiveProtocol] retryNetwork Exception: $it")
        }

        runCatching {
            thread1.interrupt()
        }
        runCatching {
            thread2.interrupt()
        }

        // B's reply takes precedence whenever B ran, even if A also finished. With neither reply,
        // a Failed result bound to coreRequest is returned.
        return thread2.response ?: thread1.response
        ?: Response(request = coreRequest, result = Result(Result.Code.Failed))
    }

    override fun toString(): String {
        return protocolRequest.toString()
    }

    companion object {
        /**
         * Builds T through its no-argument constructor by reflection, which throws if T has none
         * accessible.
         */
        inline fun <reified T : ProtocolRequest> invoke(): Protocol<T> {
            return Protocol { T::class.java.newInstance() }
        }
    }

    private inner class RetryHandlerThread(name: String) : HandlerThread(name) {
        private var mHandler: Handler? = null
        @get:JvmName("getRetryThreadHandler")
        val threadHandler: Handler
            get() {
                if (null == this.mHandler) {
                    this.mHandler = Handler(this.looper)
                }
                return this.mHandler as Handler
            }

        var response: Response? = null
    }
}
