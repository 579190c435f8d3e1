/*
 * Turns blocking HttpURLConnection calls into coroutine suspend functions. Each of get, post, put
 * and delete suspends, hands the work to the shared thread pool, and resumes the caller with
 * either the result or the thrown exception. On the pool thread, request calls req, which sends
 * the call and reads the body only on HTTP 200. req then unpacks the JSON envelope into an
 * HttpResp. request turns any non-success result into a NetBzException. The mutable token is
 * shared by every call and is read when each request is built.
 */
package com.qiniu.qlogin_core.inner.http

import com.qiniu.qlogin_core.inner.QLogUtil
import com.qiniu.qlogin_core.inner.mode.HttpResp
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject

object HttpClient {

    /**
     * Shared by all four verbs, so every request here runs off the calling coroutine's thread.
     */
    private val mExecutorService = ThreadPoolExecutor(
        8,
        100,
        60,
        TimeUnit.MILLISECONDS, LinkedBlockingQueue()
    )

    /**
     * The argument named path is written as the request body for non-GET methods, while fullPath
     * is the URL that is opened. A body that is not valid JSON on a 200 makes JSONObject throw,
     * and that exception leaves this method.
     */
    private fun req(method: String, fullPath: String, path: String, headers: Map<String, String>?): HttpResp {
        var resultStr: String = ""
        var httpCode = 0
        var resultMsg: String? = null
        val urlObj = URL(fullPath)
        val conn: HttpURLConnection = urlObj.openConnection() as HttpURLConnection
        QLogUtil.d("QLiveHttpService", " req $method $fullPath $path")
        var writer: BufferedWriter? = null
        var inputStream: InputStream? = null
        var reader: BufferedReader? = null
        try {
            conn.connectTimeout = 2000
            conn.readTimeout = 2000
            conn.useCaches = true
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            conn.addRequestProperty("Connection","Keep-Alive")
            // The current token is read here on every call, so it must be assigned before
            // requesting; until then an empty Authorization value is sent.
            conn.setRequestProperty("Authorization", token)
            if (headers != null) {
                // These run after the defaults, and setRequestProperty replaces earlier values, so
                // callers can override Content-Type or Authorization.
                for ((key, value) in headers) {
                    conn.setRequestProperty(key, value)
                }
            }
            conn.requestMethod = method
            if (method != "GET") conn.doOutput = true
            if (method != "GET") {
                val writerOutputStream = OutputStreamWriter(conn.outputStream, "UTF-8")
                writer = BufferedWriter(writerOutputStream)
                // The body has to be written before responseCode is read below, because reading
                // the code is what completes the request.
                writer.write(path)
                writer.flush()
            }
            httpCode = conn.responseCode
            resultMsg = conn.responseMessage
            QLogUtil.d(" response  code-> $httpCode resultMsg-> $resultMsg")
            if (httpCode == HttpURLConnection.HTTP_OK) {
                inputStream = conn.inputStream
                val inputStreamReader = InputStreamReader(inputStream, "UTF-8")
                reader = BufferedReader(inputStreamReader)
                val strBuilder = StringBuffer()
                var line: String? = null
                while (reader.readLine().also { line = it } != null) {
                    // Every line gets a CRLF appended, including the last one; JSONObject ignores
                    // that trailing whitespace.
                    strBuilder.append(line).append("\r\n")
                }
                resultStr = strBuilder.toString()
            }
        } finally {
            // Each close is caught on its own so that one failure does not skip the remaining
            // closes or the disconnect.
            try {
                writer?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                reader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            conn.disconnect()
        }
        QLogUtil.d(" response -> $method $fullPath $path   $httpCode resultStr-> $resultStr")
        return if (httpCode == HttpURLConnection.HTTP_OK) {
            val resJsonObj = JSONObject(resultStr)
            HttpResp().apply {
                this.httpCode = 200
                // org.json's optInt returns 0 when "code" is absent, so a 200 reply without a code
                // still passes the check in request.
                this.bzCode = resJsonObj.optInt("code")
                this.message = resJsonObj.optString("message")
                this.requestID = resJsonObj.optString("request_id")
                this.data = resJsonObj.optString("data")
            }
        } else {
            HttpResp().apply {
                this.httpCode = httpCode
                // A non-200 status always gets bzCode -1, so request always throws for it.
                this.bzCode = -1
                this.message = "httpCode-> $httpCode msg->$resultMsg"
            }
        }
    }

    private fun request(method: String, fullPath: String, path: String, headers: Map<String, String>?): HttpResp {
        val resp = req(method, fullPath, path, headers)
        // For example, HTTP 200 with code 0 or 200 is returned, while HTTP 200 with code 401, or
        // HTTP 500, becomes an exception carrying both codes.
        if (resp.httpCode == 200 && (resp.bzCode == 0 || resp.bzCode == 200)) {
            return resp
        } else {
            val exception = NetBzException(resp.message)
            exception.httpCode = resp.httpCode
            exception.bzCode = resp.bzCode
            throw exception
        }
    }

    var token = ""

    suspend fun get(path: String, params: Map<String, String>?, headers: Map<String, String>?): HttpResp {
        return suspendCoroutine { contine ->
            // Append params as a query string
            var paramStr = ""
            if (params != null) {
                // A non-null but empty map still adds a bare "?". For example, {a:"1", b:"x y"}
                // produces "?a=1&b=x+y", because URLEncoder encodes a space as "+".
                paramStr = "$paramStr?"
                params.entries.forEachIndexed { index, entry ->
                    paramStr = "$paramStr${if (index == 0) "" else "&"}${URLEncoder.encode(entry.key, "UTF-8")}=${URLEncoder.encode(entry.value, "UTF-8")}"
                }
            }
            val path2 = path + paramStr
            mExecutorService.execute {
                try {
                    // The "{}" body is not sent, since only non-GET methods write output in req.
                    val res = request("GET", path2, "{}", headers)
                    contine.resume(res)
                } catch (e: Exception) {
                    // This catches network IOExceptions, JSON parse errors and NetBzException
                    // alike, and rethrows them in the suspended caller.
                    contine.resumeWithException(e)
                }
            }
        }
    }

    suspend fun get(path: String, params: Map<String, String>?): HttpResp {
        return get(path, params, null)
    }

    suspend fun post(path: String, jsonString: String): HttpResp {
        return suspendCoroutine { contine ->
            mExecutorService.execute {
                try {
                    val res = request("POST", path, jsonString, null)
                    contine.resume(res)
                } catch (e: Exception) {
                    contine.resumeWithException(e)
                }
            }
        }
    }

    suspend fun put(path: String, jsonString: String): HttpResp {
        return suspendCoroutine { contine ->
            mExecutorService.execute {
                try {
                    val res = request("PUT", path, jsonString, null)
                    contine.resume(res)
                } catch (e: Exception) {
                    contine.resumeWithException(e)
                }
            }
        }
    }

    suspend fun delete(path: String, jsonString: String): HttpResp {
        return suspendCoroutine { contine ->
            mExecutorService.execute {
                try {
                    val res = request("DELETE", path, jsonString, null)
                    contine.resume(res)
                } catch (e: Exception) {
                    contine.resumeWithException(e)
                }
            }
        }
    }
}
