/*
 * Keeps the last recorded version for each config code in a concurrent map beside the config
 * directory; the loaders check it to refuse configs older than what they already have.
 */
package com.heytap.nearx.cloudconfig.config

import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Description: 配置文件所在目录，以及每个配置项已记录的版本
 */
class DirConfig(val configDir: File) {
    private val versions = ConcurrentHashMap<String, Int>()

    /** -1 when no version of that code is recorded. */
    fun getConfigVersion(configCode: String): Int = versions[configCode] ?: -1

    fun updateVersion(configCode: String, version: Int) {
        versions[configCode] = version
    }

    /** True when a newer version of that code is already recorded. */
    fun shouldSkipConfig(configCode: String, version: Int): Boolean = getConfigVersion(configCode) > version
}
