/*
 * Downloads a config file over HTTP, checks the signature in its header and stores the signed
 * payload for later decompression. load saves the response body to a temp_file path and parses the
 * binary header. It verifies the payload against the signature with the public key, writes the
 * payload to a temp_config path keyed by the header's version and deletes the download. Failures
 * are passed to the logger and give a LoadResult whose first flag is false. getResult passes this
 * fetcher to a LazyHelper and returns its result().
 */
package com.heytap.nearx.cloudconfig.config.source

import com.heytap.baselib.security.SignUtils
import com.heytap.common.FileUtils
import com.heytap.network.http.HttpClient
import com.heytap.network.http.HttpRequest
import com.heytap.nearx.cloudconfig.api.ConfigLoadable
import com.heytap.nearx.cloudconfig.bean.ConfigKey
import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem
import com.heytap.nearx.cloudconfig.config.DirConfig
import com.heytap.nearx.cloudconfig.log.ConfigLogger
import okio.Okio
import java.io.File

/**
Description: 配置项远程拉取辅助类*/
internal class RemoteConfigFetcher(
        private val dirConfig: DirConfig,
        private val client: HttpClient,
        private val logger: ConfigLogger?,
        private val configItem: UpdateConfigItem,
        private val publicKey: String, private val timeout: Int
) : ConfigLoadable<LoadResult> {

    private val helper: LazyHelper<LoadResult> by lazy { LazyHelper(this) }

    override fun load(): LoadResult {
        var cacheFile: String? = null
        try {
            // When there is no url nothing is fetched, cacheFile stays null and the result reports
            // failure.
            configItem.url?.apply {
                logger?.recordState(0)
                val builder = HttpRequest.Builder()
                builder.url(this)
                val connectTimeout = 10000
                // The read timeout is the configured timeout capped at 30000, so 45000 becomes
                // 30000 and 5000 stays 5000.
                val readTimeout = if (timeout <= 30000) timeout else 30000
                val maxRetryCount = -1
                builder.timeout(connectTimeout, readTimeout, maxRetryCount)
                val request = builder.build()
                val response = client.execute(request)
                if (response.isSuccessful) {
                    val tempPath = FileUtils.configFilePath(dirConfig, configItem.config_code!!,
                            configItem.version!!, tag = "temp_file")
                    File(tempPath).let {
                        FileUtils.bufferSink(FileUtils.fileSink(it)).use { sink ->
                            response.body?.let { body ->
                                sink.write(body)
                            }
                            sink.flush()
                        }
                        // cacheFile is set only after a successful response. A missing body still
                        // leaves an empty file at this path.
                        cacheFile = tempPath
                    }
                }

            }
        } catch (e: Exception) {
            logger?.onError(e)
        }
        var fileExists = false
        var filePath: String? = null
        cacheFile?.let {
            try {
                logger?.recordState(1)
                File(it).apply {
                    FileUtils.bufferSource(Okio.source(this)).use { source -> source.apply {
                        // The two leading shorts are skipped. The int that follows is the header
                        // length, counted from the code-length field through the signature.
                        readShort()
                        readShort()
                        val totalHeaderLen = readInt()
                        val configCodeLength = readShort()
                        readByteArray(configCodeLength.toLong())
                        val version = readInt()
                        readByte()

                        // The signature length is what remains of the header after the 2-byte code
                        // length, the code, the 4-byte version and the 1-byte type. With a header
                        // length of 100 and a 5-byte code it is 100 - 2 - 5 - 4 - 1 = 88 bytes.
                        val signature = readByteArray(totalHeaderLen - 2 - configCodeLength - 4 - 1.toLong())
                        val extraData = readByteArray()
                        close()

                        if (SignUtils.verify(extraData, signature, publicKey)) {
                            // The stored path uses the version read from the header, which can
                            // differ from configItem.version.
                            val tempPath = FileUtils.configFilePath(dirConfig,
                                    "${configItem.config_code}", version, tag = "temp_config")
                            val sink = FileUtils.bufferSink(FileUtils.fileSink(File(tempPath)))
                            sink.write(extraData)
                            sink.flush()
                            sink.close()
                            delete()
                            fileExists = true
                            filePath = tempPath
                        } else {
                            logger?.recordState(-101)
                            logger?.onError(IllegalArgumentException("配置项文件头部签名校验失败....请检查下载配置项文件是否正常"))
                        }
                    } }
                }
            } catch (e: Exception) {
                logger?.onError(e)
            }
        }
        // config_code, type and version must be non-null, because `!!` throws and this line is
        // outside both try blocks.
        return LoadResult(fileExists, filePath, ConfigKey(configItem.config_code!!,
                configItem.type!!, configItem.version!!))
    }

    fun getResult(): LoadResult {
        return helper.result()
    }
}
