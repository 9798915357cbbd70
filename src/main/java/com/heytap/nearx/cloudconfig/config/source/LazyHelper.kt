/*
 * Kotlin's synchronized lazy makes concurrent first calls share one load; a load that throws is
 * retried on the next call.
 */
package com.heytap.nearx.cloudconfig.config.source

import com.heytap.nearx.cloudconfig.api.ConfigLoadable

/**
 * Description: 只执行一次 load()，之后交回同一结果
 */
internal class LazyHelper<T>(private val loadable: ConfigLoadable<T>) {
    private val value: T by lazy { loadable.load() }

    fun result(): T = value
}
