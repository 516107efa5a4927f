/*
 * Describes one HTTP call: target URL, method, headers, body bytes with their content type, and
 * connect and read timeouts in seconds. equals and hashCode are written out so that two requests
 * with equal body bytes compare equal. They cover only constructor properties, leaving
 * sendObserver, logBody and the query flag out. logBody and toString give a readable form of the
 * body for logs.
 */
package com.galvivo.adiz.protocol

import org.json.JSONObject
import java.net.URLEncoder

/**
 * Advertizing SDK Request Class with Constructor
 */

data class Request(
    /**
     * 요청 URL
     */
    var url: String = "",

    /**
     *  요청 방식 ex) POST, GET, DELETE, PUT ...
     */
    var method: MethodType = MethodType.POST,

    /**
     * 요청 HTTP Header 정보 맵
     */
    var header: MutableMap<String, String> = mutableMapOf(),

    /**
     * 요청 HTTP Body 의 컨텐츠 타입
     */
    var contentType: ContentType = ContentType.TEXT_HTML,

    /**
     * 요청 HTTP Body 정보
     */
    var body: ByteArray = ByteArray(0),

    /**
     * 요청 Response 를 기다리기 위한 Socket Read Timeout 시간(초)
     */
    var readTimeoutSeconds: Int = 15,

    /**
     * 요청 Socket Connect Timeout 시간(초)
     */
    var connectTimeoutSeconds: Int = 15
) {
    var sendObserver: Boolean = false
    /**
     * Per-instance flag for addUrlParam. It ignores any query already in url, and copy() resets it
     * to true.
     */
    private var isUrlParamFirst = true

    // falls back to the body text, pretty-printed when it is JSON
    var logBody: String? = null
        get() = if (field.isNullOrBlank()) {
            // An empty or blank logBody falls back to the body: pretty JSON with indent 4 if it
            // parses as an object, else the raw UTF-8 text, so an empty body yields an empty
            // string.
            try {
                JSONObject(String(body, Charsets.UTF_8)).toString(4)
            } catch (exception: Exception) {
                String(body, Charsets.UTF_8)
            }
        } else {
            field
        }

    /**
     * Keeps an empty header map and defaults for content type, body and timeouts.
     */
    constructor(url: String, method: MethodType) : this(url, method, mutableMapOf())
    /**
     * Always POST; only the body differs from the defaults.
     */
    constructor(url: String, body: ByteArray) : this(url, MethodType.POST, body = body)

    enum class MethodType(val value: String) {
        POST("POST"),
        GET("GET"),
        DELETE("DELETE"),
        PUT("PUT")
    }

    enum class ContentType(val value: String) {
        TEXT_HTML("text/html"),
        TEXT_PLAIN("text/plain"),
        URL_ENCODING("application/x-www-form-urlencoded"),
        JSON("application/json"),
        GZIP("gzip"),
        OCTET_STREAM("application/octet-stream"),
        ALL("*/*"),
        NONE("none")
    }

    /**
     * URL 에 Parameter 를 추가하는 함수
     *
     * @param key URL Param Key
     * @param value URL Param Value
     */
    fun addUrlParam(key: String, value: String) {
        // Form encoding: on url "/ads", addUrlParam("a b", "1") then ("c", "2&3") gives
        // "/ads?a+b=1&c=2%263".
        val encodeKey = URLEncoder.encode(key, Charsets.UTF_8.name())
        val encodeValue = URLEncoder.encode(value, Charsets.UTF_8.name())

        if (isUrlParamFirst) {
            isUrlParamFirst = false
            url += "?$encodeKey=$encodeValue"
        } else {
            url += "&$encodeKey=$encodeValue"
        }
    }

    override fun toString(): String {
        return "\n\n" +
                "  [Request] : " +
                "\nurl = $url" +
                "\nmethod = $method" +
                "\nreadTimeoutSeconds = $readTimeoutSeconds" +
                "\nconnectTimeoutSeconds = $connectTimeoutSeconds" +
                "\nheader = $header" +
                "\ncontentType = ${contentType.value}" +
                "\nhuman readable body = \n" +
                logBody +
                "\n"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Request) return false

        if (url != other.url) return false
        if (method != other.method) return false
        if (header != other.header) return false
        if (contentType != other.contentType) return false
        // ByteArray equality is by reference, so contentEquals compares the bytes.
        if (!body.contentEquals(other.body)) return false
        if (readTimeoutSeconds != other.readTimeoutSeconds) return false
        if (connectTimeoutSeconds != other.connectTimeoutSeconds) return false

        return true
    }

    /**
     * Mirrors equals field by field with contentHashCode, so equal requests hash alike.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + method.hashCode()
        result = 31 * result + header.hashCode()
        result = 31 * result + contentType.hashCode()
        result = 31 * result + body.contentHashCode()
        result = 31 * result + readTimeoutSeconds.hashCode()
        result = 31 * result + connectTimeoutSeconds.hashCode()
        return result
    }
}
