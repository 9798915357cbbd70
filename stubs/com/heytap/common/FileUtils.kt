/* Stand-in for the maker's common file library (not served by any registry): config paths, okio 1 streams and unzip. */
package com.heytap.common

import com.heytap.nearx.cloudconfig.config.DirConfig
import com.heytap.nearx.cloudconfig.log.ConfigLogger
import okio.BufferedSink
import okio.BufferedSource
import okio.GzipSource
import okio.Okio
import okio.Sink
import okio.Source
import java.io.File
import java.util.zip.ZipFile

object FileUtils {
    /** The file of one version of a config in the config folder; a tag names a temp file beside it. */
    fun configFilePath(dirConfig: DirConfig, configCode: String, version: Int, type: Int = 0, tag: String = ""): String =
            File(dirConfig.configDir, "$configCode-$version-$type" + if (tag.isEmpty()) "" else "-$tag").absolutePath

    fun fileSink(file: File): Sink {
        file.parentFile?.mkdirs()
        return Okio.sink(file)
    }

    fun bufferSink(sink: Sink): BufferedSink = Okio.buffer(sink)

    fun bufferSource(source: Source): BufferedSource = Okio.buffer(source)

    fun gzipSource(source: Source): GzipSource = GzipSource(source)

    /** Unpacks the zip archive into targetDir; false when it can't. */
    fun transferFiles(archive: File, targetDir: File, logger: ConfigLogger?): Boolean = try {
        ZipFile(archive).use { zip ->
            for (entry in zip.entries()) {
                val file = File(targetDir, entry.name)
                require(file.canonicalPath.startsWith(targetDir.canonicalPath + File.separator)) { "entry outside the folder: ${entry.name}" }
                if (entry.isDirectory) {
                    file.mkdirs()
                } else {
                    file.parentFile?.mkdirs()
                    zip.getInputStream(entry).use { input -> file.outputStream().use { input.copyTo(it) } }
                }
            }
        }
        true
    } catch (e: Exception) {
        logger?.onError(e)
        false
    }
}
