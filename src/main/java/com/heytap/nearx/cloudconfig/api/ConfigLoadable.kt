/*
 * One-method source of a config result; LazyHelper calls load() once and caches the result.
 */
package com.heytap.nearx.cloudconfig.api

/**
 * Description: 加载配置项的来源，load() 给出其结果
 */
interface ConfigLoadable<T> {
    fun load(): T
}
