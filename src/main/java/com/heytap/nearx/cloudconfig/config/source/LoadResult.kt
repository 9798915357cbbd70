/*
 * Holds a load's outcome: whether the downloaded data is valid, the temp file path holding it, and
 * the config key it updates.
 */
package com.heytap.nearx.cloudconfig.config.source

import com.heytap.nearx.cloudconfig.bean.ConfigKey

data class LoadResult (
    val isDataValid: Boolean = false,
    val tempConfigFile: String? = "",
    val updateConfig: ConfigKey? = null
) {
    override fun toString(): String {
        return "SourceDownRet(isDataValid=$isDataValid, tempConfigFile=$tempConfigFile, updateConfig=$updateConfig)"
    }
}
