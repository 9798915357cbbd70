/*
 * Logs states at debug level, results at info level and errors with their stack trace at error
 * level, all under one tag.
 */
package com.heytap.nearx.cloudconfig.log

import android.util.Log

/**
 * Description: 记录配置项加载的状态、结果和错误
 */
class ConfigLogger(private val tag: String = "CloudConfig") {
    fun recordState(state: Int) {
        Log.d(tag, "state: $state")
    }

    fun recordResult(state: Int, path: String) {
        Log.i(tag, "result: $state $path")
    }

    fun onError(error: Throwable) {
        Log.e(tag, "error: ${error.message}", error)
    }
}
