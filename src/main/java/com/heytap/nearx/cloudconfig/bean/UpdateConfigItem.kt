package com.heytap.nearx.cloudconfig.bean

/**
 * Description: 待下载的配置项
 */
data class UpdateConfigItem(
        val config_code: String? = null,
        val type: Int? = null,
        val version: Int? = null,
        val url: String? = null
)
