/*
 * Decompresses a downloaded gzip config payload into an SQLite database file and reports whether
 * that file opens. load gunzips the LoadResult's temporary file into the path built from code,
 * version and type, creating parent directories first, and then deletes the temporary file. It
 * opens the result read-only to confirm it and returns a pair of that success flag and the path. A
 * shared AtomicBoolean lets one caller write while other callers reuse an existing file. getResult
 * passes this loader to a LazyHelper and returns its result().
 */
package com.heytap.nearx.cloudconfig.config.source

import android.database.sqlite.SQLiteDatabase
import com.heytap.common.FileUtils
import com.heytap.nearx.cloudconfig.api.ConfigLoadable
import com.heytap.nearx.cloudconfig.bean.ConfigKey
import com.heytap.nearx.cloudconfig.config.DirConfig
import com.heytap.nearx.cloudconfig.log.ConfigLogger
import okio.Okio
import java.io.File
import android.database.SQLException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Description: 将下载的配置项文件解压为sqlite数据库文件
 */
internal class LocalConfigCache(
        private val dirConfig: DirConfig,
        private val data: LoadResult,
        private val logger: ConfigLogger?
) : ConfigLoadable<Pair<Boolean, String>> {
    private val configInfo: ConfigKey by lazy { data.updateConfig!! }

    private val helper: LazyHelper<Pair<Boolean, String>> by lazy { LazyHelper(this) }

    private val writing: AtomicBoolean = AtomicBoolean(false)

    private fun getFilePath(): String =
            FileUtils.configFilePath(dirConfig, getConfigInfo().configCode, getConfigInfo().version,
                    getConfigInfo().type)

    override fun load(): Pair<Boolean, String> {
        var configFile: File? = null
        if (data.isDataValid) {
            logger?.recordState(2)
            // This local value shadows the field and is true only for the call that moved the
            // shared flag from false to true.
            val writing: Boolean = this.writing.compareAndSet(false, true)
            File(getFilePath()).let {
                configFile = it
                // The call writes when it won the flag or when the database file is missing.
                // Otherwise it removes the leftover temporary file.
                if (!writing && it.exists()) {
                    File(data.tempConfigFile!!).let { file ->
                        if (file.exists()) file.delete()
                    }
                } else {
                    it.parentFile?.also { f ->
                        if (!f.exists()) f.mkdirs()
                    }
                    try {
                        FileUtils.bufferSink(FileUtils.fileSink(it)).use { sink ->
                            FileUtils.gzipSource(Okio.source(File(data.tempConfigFile!!))).use { source ->
                                sink.writeAll(source)
                                sink.flush()
                            }
                        }
                        File(data.tempConfigFile!!).delete()
                    } catch (e: Exception) {
                        logger?.onError(e)
                        // Dropping the reference makes load return false without opening a partly
                        // written file.
                        configFile = null
                    }
                }
            }
        }

        configFile?.takeIf { it.exists() }?.apply {
            logger?.recordState(3)
            try {
                setWritable(true)
                // Opening the file read-only is the validity check, and an SQLException here
                // yields false with the same path.
                SQLiteDatabase.openDatabase(absolutePath, null, SQLiteDatabase.OPEN_READONLY).apply {
                    // This refers to the shared AtomicBoolean, because the local flag is out of
                    // scope here. The flag is cleared only after the database opens.
                    writing.set(false)
                    if (!isOpen) {
                        return false to getFilePath()
                    }
                    close()
                    logger?.recordResult(4, getFilePath())
                }
            } catch (e: SQLException) {
                logger?.onError(e)
                return false to getFilePath()
            }
            return true to getFilePath()
        }
        // This line is reached when the data was invalid or the file is absent, and the path is
        // still returned.
        return false to getFilePath()
    }

    fun getResult(): Pair<Boolean, String> {
        return helper.result()
    }

    @JvmName("configKey")
    private fun getConfigInfo(): ConfigKey {
        return configInfo
    }

}
