/*
 * Installs a downloaded plugin bundle and reads its manifest. For valid data, the gzipped temp
 * file is unpacked into an install path and moved into the target directory. The manifest in the
 * chosen directory is then decoded, and every other file's MD5 must appear in it, or an empty
 * TapManifest is returned. The updating flag decides whether a load unpacks or reads an install
 * path that is still in progress.
 */
package com.heytap.nearx.cloudconfig.config.source

import com.heytap.common.FileUtils
import com.heytap.nearx.cloudconfig.api.ConfigLoadable
import com.heytap.nearx.cloudconfig.bean.ConfigKey
import com.heytap.nearx.cloudconfig.bean.TapManifest
import com.heytap.nearx.cloudconfig.config.DirConfig
import com.heytap.nearx.cloudconfig.log.ConfigLogger
import java.io.File
import java.sql.SQLException
import java.util.concurrent.atomic.AtomicBoolean
import okio.Okio

internal class PluginManifestLoader(private val dirConfig: DirConfig, private val data: LoadResult, private val logger: ConfigLogger?) : ConfigLoadable<TapManifest> {

    /**
     * Set by the refresh that wins compareAndSet, and cleared only after a non-empty manifest is
     * accepted.
     */
    private val updating = AtomicBoolean(false)

    /**
     * Throws on first access if updateConfig is null.
     */
    private val config: ConfigKey by lazy {
        data.updateConfig!!
    }

    /**
     * Created with this loader on the first getManifest call.
     */
    private val manifestLazy by lazy { LazyHelper(this) }

    override fun load(): TapManifest {
        val installPluginDir =
            File(FileUtils.configFilePath(dirConfig, config.configCode + "_plugin_temp", config.version, 2))
        val targetPluginDir = File(FileUtils.configFilePath(dirConfig, config.configCode, config.version, 3)).apply {
            if (!exists()) mkdirs()
        }
        // 更新进行中且临时文件仍在时，继续读取临时路径
        var pluginDir = targetPluginDir
        // Only valid data triggers unpacking; otherwise the target directory is read as it is.
        if (data.isDataValid) {
            logger?.recordState(2)
            // 尝试刷新
            if (updating.compareAndSet(false, true) || !installPluginDir.exists()) {
                // The install path is deleted only when transferFiles reports success.
                try {
                    val currentPluginFile = File(data.tempConfigFile!!)
                    FileUtils.bufferSink(FileUtils.fileSink(installPluginDir)).use { sink ->
                        FileUtils.gzipSource(Okio.source(currentPluginFile)).use { source ->
                            sink.writeAll(source)
                            sink.flush()
                        }
                    }
                    currentPluginFile.delete()
                    if (FileUtils.transferFiles(installPluginDir, targetPluginDir, logger)) {
                        installPluginDir.delete()
                    }
                } catch (e: Exception) {
                    logger?.onError(e)
                }
            } else {
                // 释放上一次的
                val currentPluginFile = File(data.tempConfigFile!!)
                // Another refresh holds the flag and its install path still exists, so this load
                // drops its own temp file and reads that install path.
                if (currentPluginFile.exists()) {
                    currentPluginFile.delete()
                }
                pluginDir = installPluginDir
            }
        }
        // Filled from the manifest and used below to verify each plugin file.
        val currentPluginMd5 = mutableListOf<String>()
        val manifest = run {
            // A missing path, or a file where a directory should be, yields an empty manifest.
            if (!pluginDir.exists() || !pluginDir.isDirectory) {
                return@run TapManifest()
            }
            val manifestFile = pluginDir.listFiles { file -> file.name == "TapManifest" }?.firstOrNull()
            // An absent, unreadable or zero-byte manifest falls back to an empty TapManifest,
            // which returns early below.
            val current = if (manifestFile != null && manifestFile.canRead()) {
                val byteArray = manifestFile.readBytes()
                if (byteArray.isNotEmpty()) TapManifest.ADAPTER.decode(byteArray) else null
            } else {
                null
            } ?: TapManifest()
            if (current.pluginList.isNullOrEmpty()) {
                return@run TapManifest()
            }
            for (info in current.pluginList) {
                // One entry without an MD5 rejects the whole manifest instead of skipping that
                // plugin.
                if (!info.md5.isNullOrEmpty()) {
                    currentPluginMd5.add(info.md5!!)
                } else {
                    logger?.onError(
                        RuntimeException(
                            "TapManifest中${info.pluginName}插件文件MD5值为空...请检查TapManifest文件!"
                        )
                    )
                    return@run TapManifest()
                }
            }
            pluginDir.listFiles()?.filter {
                it.name != "TapManifest"
            }?.forEachIndexed { _, item ->
                val src = Okio.source(item)
                // Each file is read whole into memory to be hashed. Its MD5 only needs to appear
                // somewhere in the list, so two identical files both pass against one entry.
                val md5 = FileUtils.bufferSource(src).readByteString().md5().hex()
                src.close()
                if (!currentPluginMd5.contains(md5)) {
                    logger?.recordState(-6)
                    logger?.onError(
                        RuntimeException(
                            "${item.name}文件MD5值校验失败，${item.name} MD5：$md5 PluginInfo MD5：$currentPluginMd5 ...请检查插件文件！"
                        )
                    )
                    return@run TapManifest()
                }
            }
            current
        }
        // Empty or rejected manifests return without clearing the flag.
        return if (manifest.pluginList.isEmpty() || !pluginDir.exists()) {
            manifest
        } else {
            logger?.recordState(3)
            try {
                pluginDir.setWritable(true)
                // Clearing the flag lets the next valid load unpack again.
                updating.set(false)
                if (pluginDir.canRead()) {
                    logger?.recordResult(4, pluginDir.absolutePath)
                }
            } catch (e: SQLException) {
                logger?.onError(e)
            }
            manifest
        }
    }

    fun getManifest(): TapManifest {
        return manifestLazy.result()
    }
}
