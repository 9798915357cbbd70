/* Stand-in for the maker's network library (not served by any registry): GET over HttpURLConnection. */
package com.heytap.network.http

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class HttpResponse(val code: Int, val body: ByteArray?) {
    val isSuccessful: Boolean
        get() = code in 200..299
}

class HttpClient {
    /** Tries again on an I/O failure, up to the request's retry count. */
    fun execute(request: HttpRequest): HttpResponse {
        var retries = 0
        while (true) {
            try {
                return fetch(request)
            } catch (e: IOException) {
                if (retries++ >= request.maxRetryCount) throw e
            }
        }
    }

    private fun fetch(request: HttpRequest): HttpResponse {
        val connection = URL(request.url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = request.connectTimeout
            connection.readTimeout = request.readTimeout
            val code = connection.responseCode
            val body = (if (code in 200..299) connection.inputStream else connection.errorStream)?.use { it.readBytes() }
            return HttpResponse(code, body)
        } finally {
            connection.disconnect()
        }
    }
}
