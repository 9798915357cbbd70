/* Stand-in for the maker's network library (not served by any registry): a GET request. */
package com.heytap.network.http

class HttpRequest private constructor(
        val url: String,
        val connectTimeout: Int,
        val readTimeout: Int,
        val maxRetryCount: Int
) {
    class Builder {
        private var url: String = ""
        private var connectTimeout: Int = 0
        private var readTimeout: Int = 0
        private var maxRetryCount: Int = 0

        fun url(url: String) = apply { this.url = url }

        /** Milliseconds; maxRetryCount below 1 means a single try. */
        fun timeout(connectTimeout: Int, readTimeout: Int, maxRetryCount: Int) = apply {
            this.connectTimeout = connectTimeout
            this.readTimeout = readTimeout
            this.maxRetryCount = maxRetryCount
        }

        fun build() = HttpRequest(url, connectTimeout, readTimeout, maxRetryCount)
    }
}
