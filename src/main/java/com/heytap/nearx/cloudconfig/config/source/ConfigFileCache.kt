/*
 * Decompresses a downloaded gzip config payload into its final local file and returns that file's
 * path. load reads the temporary file named in the LoadResult and gunzips it into the path built
 * from the config code, the version and type 2. It then deletes the temporary file. An
 * AtomicBoolean shared across calls lets only the first caller rewrite a target that already
 * exists. getFilePath passes this loader to a LazyHelper and returns what its result() yields.
 */
package com.heytap.nearx.cloudconfig.config.source

import com.heytap.common.FileUtils
import com.heytap.nearx.cloudconfig.api.ConfigLoadable
import com.heytap.nearx.cloudconfig.bean.ConfigKey
import com.heytap.nearx.cloudconfig.config.DirConfig
import com.heytap.nearx.cloudconfig.log.ConfigLogger
import okio.Okio
import java.io.File
import java.sql.SQLException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Description: 将下载的配置项文件解压为本地配置文件
 */
internal class ConfigFileCache(
        private val dirConfig: DirConfig,
        private val data: LoadResult,
        private val logger: ConfigLogger?
) : ConfigLoadable<String> {
    /**
     * The LoadResult must carry an updateConfig, because `!!` throws when it is null.
     */
    private val configInfo: ConfigKey by lazy { data.updateConfig!! }

    private val helper: LazyHelper<String> by lazy { LazyHelper(this) }

    private val writing: AtomicBoolean = AtomicBoolean(false)

    override fun load(): String {
        with(File(getConfigFilePath())) {
            if (data.isDataValid) {
                logger?.recordState(2)
                // A call writes when it flips the flag from false to true, or when the target is
                // absent. Any other call discards the temporary file and reuses the existing
                // target.
                if (writing.compareAndSet(false, true) || !exists()) {
                    try {
                        FileUtils.bufferSink(FileUtils.fileSink(this)).use { sink ->
                            FileUtils.gzipSource(Okio.source(File(data.tempConfigFile!!))).use { source ->
                                sink.writeAll(source)

                                sink.flush()
                            }
                        }

                        File(data.tempConfigFile!!).delete()
                    } catch (e: Exception) {
                        logger?.onError(e)
                    }
                } else {
                    File(data.tempConfigFile!!).apply {
                        if (exists()) {
                            delete()
                        }
                    }
                }
            }

            if (exists()) {
                logger?.recordState(3)
                try {
                    setWritable(true)
                    // Clearing the flag here lets the next load with valid data rewrite the
                    // target.
                    writing.set(false)
                    if (canRead()) {
                        logger?.recordResult(4, getConfigFilePath())
                    }
                } catch (e: SQLException) {
                    logger?.onError(e)
                }
            }
            // The absolute path is returned even when the data was invalid or the file does not
            // exist.
            return absolutePath
        }
    }

    private fun getConfigFilePath(): String {
        return FileUtils.configFilePath(dirConfig, configInfo.configCode,
                configInfo.version, 2)
    }

    fun getFilePath(): String {
        return helper.result()
    }

}
