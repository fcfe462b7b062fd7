/*
 * Small wrapper over HttpURLConnection, used to fetch an RTC token. createConnection opens a
 * Connection, whose builder methods set the method and headers. connect() starts the request and
 * returns a Stream, through which the body is written and then the response read. readResult
 * disconnects when it finishes, so each Connection/Stream pair serves one request. getRTCToken
 * chains these steps with signed headers and checks the JSON code field.
 */
package com.ixlaren.memobile.voiplib.engine

import org.apache.commons.codec.digest.DigestUtils
import org.json.JSONObject
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class VoipHttp {

    class IOCodeException : IOException {

        constructor(code: Int, message: String?) : super(if (message == null) message else ("Code:" + message))
        constructor(code: Int, message: String?, cause: Throwable?) : super(if (message == null) message else ("Code:" + message), cause)
    }

    class Stream internal constructor(private val connection: HttpURLConnection) {
        @Throws(Exception::class)
        fun readResult(): String {
            try {
                if (connection.responseCode != 200) {
                    throw IOCodeException(connection.responseCode, "Http Stream Exception!")
                }
                return connection.inputStream.reader().use { it.readText() }
            } finally {
                connection.disconnect()
            }
        }

        /**
         * For POST bodies; it must be written and closed before readResult, because
         * HttpURLConnection refuses the output stream once the response has been read.
         */
        fun outputStream(): OutputStream {
            return connection.outputStream
        }
    }

    class Connection internal constructor(private val connection: HttpURLConnection) {
        init {
            // Both timeouts are 5000 ms; a slower connect or read throws from connect() or
            // readResult().
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
        }

        fun method(method: String): Connection {
            connection.requestMethod = method
            // Only POST enables doOutput; without it, outputStream() would throw.
            if (method == "POST") {
                connection.doOutput = true
            }
            return this
        }

        fun property(key: String, value: String): Connection {
            connection.setRequestProperty(key, value)
            return this
        }


        @Throws(Exception::class)
        fun connect(): Stream {
            connection.connect()
            return Stream(connection)
        }
    }

    companion object {

        fun createConnection(url: String): Connection {
            val httpcon = URL(url).openConnection() as HttpURLConnection
            return Connection(httpcon)
        }


        private const val URL_TOKEN = "https://api.cn.ronghub.com/rtc/user/getToken.json"

        private fun addAuthorizedProperties(
            connection: Connection,
            appKey: String,
            appSecret: String
        ) {
            // Signature is the SHA-1 hex of appSecret + nonce + timestamp, where timestamp is the
            // current time in milliseconds; the same nonce and timestamp are also sent as their
            // own headers.
            val nonce = "0301"
            val timestamp = System.currentTimeMillis().toString()
            connection
                .property("App-Key", appKey)
                .property("Nonce", nonce)
                .property("Timestamp", timestamp)
                .property("Signature", DigestUtils.sha1Hex(appSecret + nonce + timestamp))
        }

        fun getRTCToken(
            userId: String,
            appKey: String,
            appSecret: String
        ): String {
            val connection =
                createConnection(URL_TOKEN)
            // Headers and method must be set before connect(), because HttpURLConnection rejects
            // changes once it is connected.
            addAuthorizedProperties(connection, appKey, appSecret)
            connection.method("POST")
            connection.property("Content-Type", "application/x-www-form-urlencoded")

            val stream = connection.connect()
            // userId is URL-encoded so that characters such as & or = cannot break the form body.
            val body = "userId=${URLEncoder.encode(userId, "utf-8")}"
            stream.outputStream().use { it.write(body.toByteArray()) }

            val result = stream.readResult()
            val jobj = JSONObject(result)
            // A missing code becomes -1, so it is treated as an error like any other non-200
            // value.
            val code = jobj.optInt("code", -1)
            if (code != 200) {
                throw IOCodeException(code, "Server Response Error code!=200 $result")
            }
            // A missing rtcToken yields an empty string rather than an exception; VoipClient
            // treats that as a failed login.
            return jobj.optString("rtcToken", "")
        }


    }
}
