/*
 * Parses a signed config file from an input stream and stores its payload only if it is newer than
 * the local copy. load reads the same binary header as RemoteConfigFetcher and checks that the
 * config code is a single file-name component. It asks DirConfig whether to skip the code and
 * compares versions, then verifies the signature and writes the payload to a temp_config path. The
 * newTrace callback builds the ConfigBean that becomes the LoadResult, and DirConfig records the
 * new version. getResult passes this loader to a LazyHelper and returns its result().
 */
package com.heytap.nearx.cloudconfig.config.source

import com.heytap.baselib.security.SignUtils
import com.heytap.common.FileUtils
import com.heytap.nearx.cloudconfig.api.ConfigLoadable
import com.heytap.nearx.cloudconfig.bean.ConfigBean
import com.heytap.nearx.cloudconfig.bean.ConfigKey
import com.heytap.nearx.cloudconfig.config.DirConfig
import okio.Okio
import java.io.File
import java.io.InputStream

/**
Description: 解析配置项文件流的辅助类*/

internal class StreamConfigLoader(
        private val dirConfig: DirConfig,
        private val inputStream: InputStream,
        private val publicKey: String,
        private val newTrace: (String) -> ConfigBean)
    : ConfigLoadable<LoadResult> {
    /**
     * Holds the code decoded from the last parsed header, and stays empty if parsing fails before
     * that point.
     */
    private var configCode: String = ""

    private val helper: LazyHelper<LoadResult> by lazy { LazyHelper(this) }

    override fun load(): LoadResult {
        var bean: ConfigBean? = null
        inputStream.let {
            // use closes the stream whether parsing succeeds or throws.
            it.use {
                try {
                    val source = FileUtils.bufferSource(Okio.source(it))
                    source.apply {
                        readShort()
                        readShort()
                        val totalHeaderLen = readInt()
                        val configCodeLength = readShort()
                        val configCode = readByteArray(configCodeLength.toLong())
                        val version = readInt()
                        val configType = readByte()
                        // As in RemoteConfigFetcher, the signature length is the header length
                        // minus the code-length field, the code, the version and the type byte.
                        val signature = readByteArray(totalHeaderLen - 2 - configCodeLength - 4 - 1.toLong())
                        val extraData = readByteArray()
                        close()
                        // The bytes are decoded with the platform default charset.
                        this@StreamConfigLoader.configCode = String(configCode)
                        bean = when {
                            !isFileNameComponent(this@StreamConfigLoader.configCode) -> null
                            dirConfig.shouldSkipConfig(this@StreamConfigLoader.configCode, version) -> null
                            else -> dirConfig.getConfigVersion(this@StreamConfigLoader.configCode)
                                    .let { currentVersion ->
                                        val currentPath = FileUtils.configFilePath(dirConfig,
                                                this@StreamConfigLoader.configCode, currentVersion,
                                                configType.toInt())
                                        when {
                                            // 本地已有不低于该版本的配置文件
                                            currentVersion >= version && File(currentPath).exists() -> {
                                                newTrace(this@StreamConfigLoader.configCode).apply {
                                                    this.type = configType.toInt()
                                                    this.version = currentVersion
                                                    this.path = currentPath
                                                }
                                                null
                                            }
                                            // 验签不通过放弃解析
                                            !SignUtils.verify(extraData, signature, publicKey) -> null
                                            else -> {
                                                val filePath = FileUtils.configFilePath(dirConfig,
                                                        this@StreamConfigLoader.configCode, version,
                                                        tag = "temp_config")
                                                // The payload is written only after the signature
                                                // check, so an unverified payload never reaches
                                                // disk.
                                                val sink = FileUtils.bufferSink(FileUtils.fileSink(File(filePath)))
                                                sink.write(extraData)
                                                sink.flush()
                                                sink.close()
                                                newTrace(this@StreamConfigLoader.configCode).apply {
                                                    this.type = configType.toInt()
                                                    this.version = version
                                                    this.path = filePath
                                                    // The incoming version is recorded with DirConfig
                                                    // only after the payload is written.
                                                    dirConfig.updateVersion(this.configCode, version)
                                                }
                                            }
                                        }
                                    }
                        }
                    }
                } catch (e: Exception) {
                    // Any read or write failure, such as a header shorter than its declared
                    // lengths, yields the failure result.
                    bean = null
                }
            }
        }

        // Failure is LoadResult(false, "", null). Success carries the written path and a key built
        // from the bean.
        return bean?.let { LoadResult(true, it.path,
                ConfigKey(it.configCode, it.type, it.version)) } ?:
        LoadResult(false, "", null)

    }

    fun getResult(): LoadResult {
        return helper.result()
    }

    /**
     * Rejects empty names, "." and "..", and any name containing a path separator. For "a/b", File
     * reports the name "b", which differs from the input, so the name is refused.
     */
    private fun isFileNameComponent(name: String): Boolean =
            name.isNotEmpty() && name != "." && name != ".." && File(name).name == name

}
