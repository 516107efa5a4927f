/*
 * Runs one blocking HTTP exchange per Request with HttpURLConnection and turns the outcome into a
 * Response. The Response starts as Failed and becomes Success only on status 200, while caught
 * exceptions set InvalidParameters, Timeout or Unknown instead. The request body is streamed for
 * every method except GET. The reply body is decompressed for gzip or deflate and stored as raw
 * bytes. The connection is closed in finally, and the optional observer then sees the Response
 * before sync returns it.
 */
package com.galvivo.adiz.protocol

import com.galvivo.adiz.Logger
import java.io.BufferedInputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.URL
import java.util.zip.GZIPInputStream
import java.util.zip.Inflater
import java.util.zip.InflaterInputStream
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import kotlin.math.abs
import kotlin.text.Charsets

object Network {

    /**
     * Optional hook called on the calling thread with the Response of each sync call that gets
     * past its finally block.
     */
    internal var observer: ((Response) -> Unit)? = null

    fun sync(request: Request): Response {
        // Because only status 200 switches this to Success, a 404 or 500 reply still returns
        // Failed, but with httpStatusCode, message, headers and body filled in.
        val response = Response(request = request, result = Result(Result.Code.Failed))

        // The request's hashCode tags every log line of this call, so the lines of concurrent
        // calls can be told apart.
        val networkHashCode = request.hashCode()

        Logger.d("Network [$networkHashCode] Start network sync. $request")

        var connection: HttpURLConnection? = null
        try {
            connection = URL(request.url).openConnection() as HttpURLConnection
            if (connection is HttpsURLConnection) {
                // 세션 유효성과 함께 기본 검증기로 호스트 이름을 확인한다.
                connection.hostnameVerifier = HostnameVerifier { hostName, session ->
                    Logger.d("Network [$networkHashCode] ($hostName) host verifier: ${session.isValid}")
                    // Returning false makes the TLS handshake fail with an SSL exception, which
                    // ends in the generic Exception branch as Unknown.
                    return@HostnameVerifier session.isValid &&
                        HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session)
                }
            }

            connection.requestMethod = request.method.value

            connection.useCaches = false
            connection.instanceFollowRedirects = true

            // Timeouts are given in seconds and converted to milliseconds: readTimeoutSeconds 10
            // gives 10000. A value of 0 means HttpURLConnection waits with no limit.
            connection.readTimeout = request.readTimeoutSeconds * 1000
            connection.connectTimeout = request.connectTimeoutSeconds * 1000
            request.header.forEach { entry ->
                connection.setRequestProperty(entry.key, entry.value)
            }
            // addRequestProperty appends instead of replacing, so a Content-Type or Connection
            // value already set from request.header is sent alongside these values.
            connection.addRequestProperty("Content-Type", request.contentType.value)
            connection.addRequestProperty("Connection", "close")

            when (request.method) {
                Request.MethodType.GET -> {
                    connection.doOutput = false
                }
                else -> {
                    // Fixed-length mode emits Content-Length and streams exactly body.size bytes
                    // without buffering them. Writing more or fewer bytes makes the connection
                    // throw.
                    connection.setFixedLengthStreamingMode(request.body.size)
                    connection.doOutput = true
                    connection.outputStream.use {
                        it.write(request.body)
                        it.flush()
                    }
                }
            }

            // For body-carrying methods, opening outputStream has already connected, so this call
            // is ignored. For GET, this call opens the connection.
            connection.connect()

            response.httpStatusCode = connection.responseCode
            response.result.message = connection.responseMessage
            if (response.httpStatusCode == 200) {
                response.result.code = Result.Code.Success
            }

            Logger.d("Network [$networkHashCode] response [HttpStatusCode] : ${response.httpStatusCode} [Message] : ${response.result.message}")

            val headerFields = StringBuffer()
            // Only the first value of each header is kept. The status line shows up under a null
            // key, so it is logged but not stored.
            connection.headerFields.forEach { (key, value) ->
                if (key != null) {
                    response.header[key] = value[0]
                }
                headerFields.append("\n [$key] = [${value[0]}]")
            }
            Logger.d("Network [$networkHashCode] response [Header Fields] : $headerFields")
            val contentEncoding = connection.contentEncoding
            Logger.d("Network [$networkHashCode] response [Content Encoding Type] : $contentEncoding")
            // A null contentEncoding falls through to the plain stream, because Kotlin's nullable
            // equals returns false. Inflater(false) expects zlib-wrapped deflate data.
            val inputStream = try {
                when {
                    contentEncoding.equals("gzip", true) -> {
                        GZIPInputStream(connection.inputStream)
                    }
                    contentEncoding.equals("deflate", true) -> {
                        InflaterInputStream(connection.inputStream, Inflater(false))
                    }
                    else -> connection.inputStream
                }
            } catch (e: Throwable) {
                // 입력 스트림을 열 수 없으면 에러 스트림을 읽는다.
                Logger.d("Network [$networkHashCode] response [ErrorStream] : $e")
                // inputStream throws for error statuses such as 404, so the body is read from
                // errorStream without decompression. If errorStream is null, the read below throws
                // and the call ends as Unknown.
                connection.errorStream
            }
            // An already-buffered stream is reused, otherwise it is wrapped. use closes it after
            // readBytes has pulled the whole body into memory.
            val bufferedInputStream = inputStream as? BufferedInputStream ?: inputStream.buffered()
            val byteArray = bufferedInputStream.use {
                return@use it.readBytes()
            }
            // The decoded text is only logged. Other content types log a placeholder, and
            // response.content always keeps the raw bytes.
            val contentTypeText = connection.contentType?.let {
                when {
                    it.contains("text/plain", true) -> {
                        byteArray.toString(Charsets.UTF_8)
                    }
                    it.contains("text/html", true) -> {
                        byteArray.toString(Charsets.UTF_8)
                    }
                    it.contains("json", true) -> {
                        byteArray.toString(Charsets.UTF_8)
                    }
                    else -> {
                        "Can't human-readable content type: ${connection.contentType}"
                    }
                }
            } ?: "No Content Type"

            Logger.d("Network [$networkHashCode] response [Content] : \n$contentTypeText")

            response.content = byteArray

        } catch (e: IllegalArgumentException) {
            val exceptionMessage = "Network [$networkHashCode] IllegalArgumentException(${request.url}) : $e"
            response.result.code = Result.Code.InvalidParameters
            response.result.message = exceptionMessage
            Logger.d(exceptionMessage)
        } catch (e: MalformedURLException) {
            val exceptionMessage = "Network [$networkHashCode] Invalid Url(${request.url}) : $e"
            response.result.code = Result.Code.InvalidParameters
            response.result.message = exceptionMessage
            Logger.d(exceptionMessage)
        } catch (e: SocketTimeoutException) {
            val exceptionMessage = "Network [$networkHashCode] SocketTimeoutException(${request.url}) : $e"
            response.result.code = Result.Code.Timeout
            response.result.message = exceptionMessage
            Logger.d(exceptionMessage)
        } catch (e: Exception) {
            val exceptionMessage = "Network [$networkHashCode] Exception(${request.url}) : $e"
            response.result.code = Result.Code.Unknown
            // Unlike the branches above, this appends to the message already stored, so an HTTP
            // status message read earlier is kept.
            response.result.message = "${response.result.message}\n $exceptionMessage"
            Logger.d(exceptionMessage)
        } catch (e: Throwable) {
            val errorMessage = "Network [$networkHashCode] Throwable(${request.url}) : $e"
            response.result.code = Result.Code.Unknown
            response.result.message = "${response.result.message}\n $errorMessage"
            Logger.d(errorMessage)
        } finally {
            // disconnect runs on every path, and anything it throws is swallowed so that it cannot
            // replace the result already built.
            try {
                connection?.disconnect()
            } catch (ignored: Exception) {
            }
        }

        // The connection is already closed when the observer runs, and an exception thrown by the
        // observer reaches the caller of sync.
        observer?.invoke(response)

        return response
    }

    /**
     * Returns the absolute gap between two System.nanoTime readings in whole milliseconds,
     * truncated: readings 2,500,000 ns apart give 2.
     */
    private fun elapsedMilliTime(t0: Long, t1: Long = System.nanoTime()): Long {
        val duration = abs(t1 - t0)
        return duration / 1000000L
    }
}
