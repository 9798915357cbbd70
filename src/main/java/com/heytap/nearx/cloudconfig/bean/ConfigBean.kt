/*
 * Mutable per-code record; version starts at -1, the value DirConfig uses for no recorded version.
 */
package com.heytap.nearx.cloudconfig.bean

/**
 * Description: 已记录的配置项：类型、版本和文件路径
 */
class ConfigBean(val configCode: String) {
    var type: Int = 0
    var version: Int = -1
    var path: String? = null
}
