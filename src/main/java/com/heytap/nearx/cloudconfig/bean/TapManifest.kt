/*
 * Hand-written Wire adapters for the plugin manifest: ADAPTER handles the list, and the private
 * PLUGIN_INFO adapter handles each entry. The plugin loader decodes a manifest this way to get
 * each plugin file's name and expected MD5. Both adapters read until the end of their message and
 * pass over unknown tags.
 */
package com.heytap.nearx.cloudconfig.bean

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter

/**
 * Description: 插件清单 (protobuf)：message TapManifest { repeated PluginInfo pluginList = 1; }
 * message PluginInfo { string pluginName = 1; string md5 = 2; }
 */
class TapManifest(val pluginList: List<PluginInfo> = emptyList()) {

    class PluginInfo(val pluginName: String? = null, val md5: String? = null)

    companion object {
        /**
         * LENGTH_DELIMITED makes each entry a nested message with its own length prefix.
         */
        private val PLUGIN_INFO = object : ProtoAdapter<PluginInfo>(FieldEncoding.LENGTH_DELIMITED, PluginInfo::class.java) {
            // This must count exactly the fields that encode writes, because the result becomes
            // the entry's length prefix. A null field adds nothing and is not written.
            override fun encodedSize(value: PluginInfo): Int =
                    STRING.encodedSizeWithTag(1, value.pluginName) + STRING.encodedSizeWithTag(2, value.md5)

            override fun encode(writer: ProtoWriter, value: PluginInfo) {
                STRING.encodeWithTag(writer, 1, value.pluginName)
                STRING.encodeWithTag(writer, 2, value.md5)
            }

            override fun decode(reader: ProtoReader): PluginInfo {
                var pluginName: String? = null
                var md5: String? = null
                // beginMessage reads the entry's length prefix, nextTag returns -1 at its end, and
                // endMessage(token) closes it; a field that never appears stays null.
                val token = reader.beginMessage()
                while (true) {
                    when (reader.nextTag()) {
                        -1 -> break
                        1 -> pluginName = STRING.decode(reader)
                        2 -> md5 = STRING.decode(reader)
                        else -> reader.skip()
                    }
                }
                reader.endMessage(token)
                return PluginInfo(pluginName, md5)
            }
        }

        @JvmField
        val ADAPTER: ProtoAdapter<TapManifest> = object : ProtoAdapter<TapManifest>(FieldEncoding.LENGTH_DELIMITED, TapManifest::class.java) {
            override fun encodedSize(value: TapManifest): Int =
                    PLUGIN_INFO.asRepeated().encodedSizeWithTag(1, value.pluginList)

            override fun encode(writer: ProtoWriter, value: TapManifest) {
                // Each entry is written as its own tag-1 field, in list order. An empty list
                // writes no bytes and decodes back to an empty list.
                PLUGIN_INFO.asRepeated().encodeWithTag(writer, 1, value.pluginList)
            }

            override fun decode(reader: ProtoReader): TapManifest {
                val pluginList = mutableListOf<PluginInfo>()
                val token = reader.beginMessage()
                while (true) {
                    when (reader.nextTag()) {
                        -1 -> break
                        // Every tag-1 field adds one entry, so two entries encode as two tag-1
                        // fields and decode back in the same order.
                        1 -> pluginList.add(PLUGIN_INFO.decode(reader))
                        else -> reader.skip()
                    }
                }
                reader.endMessage(token)
                return TapManifest(pluginList)
            }
        }
    }
}
