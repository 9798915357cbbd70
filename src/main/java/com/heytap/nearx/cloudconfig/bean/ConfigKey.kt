/*
 * A data class, so two keys are equal when code, type and version all match.
 */
package com.heytap.nearx.cloudconfig.bean

data class ConfigKey(val configCode: String, val type: Int, val version: Int)
