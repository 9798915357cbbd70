/*
 * Tests the config loaders against bytes built here: a stream loader, a remote fetcher served by a
 * local HTTP server, and caches that unpack downloads into plain files, SQLite databases or
 * plugins. Each test gets a fresh temporary directory and DirConfig. One RSA key pair per test
 * instance signs payloads, and its Base64 public key goes to the loaders. Downloads are temp files
 * wrapped as successful results at version 1.
 */
package com.heytap.nearx.cloudconfig.config.source

import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import com.heytap.nearx.cloudconfig.bean.ConfigBean
import com.heytap.nearx.cloudconfig.bean.ConfigKey
import com.heytap.nearx.cloudconfig.bean.TapManifest
import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem
import com.heytap.nearx.cloudconfig.config.DirConfig
import com.heytap.network.http.HttpClient
import com.sun.net.httpserver.HttpServer
import okio.ByteString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.zip.GZIPOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class CloudConfigLoadersTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * A 1024-bit key gives 128-byte signatures, which sets the signature length inside every
     * header.
     */
    private val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
    private val publicKey = Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)
    private lateinit var dirConfig: DirConfig
    /**
     * Keeps every ConfigBean the stream loader asks for, so tests can see which path and version
     * it recorded.
     */
    private val traces = mutableListOf<ConfigBean>()

    @Before
    fun setUp() {
        dirConfig = DirConfig(folder.newFolder("configs"))
    }

    /** A config as the loaders read it: header (code, version, type, signature), then the payload. */
    private fun config(code: String, version: Int, type: Int, payload: ByteArray, signature: ByteArray = sign(payload)): ByteArray {
        val out = ByteArrayOutputStream()
        DataOutputStream(out).apply {
            writeShort(1)
            writeShort(1)
            // Gives the length of the rest of the header: 2 for the code length, the code itself,
            // 4 for the version, 1 for the type, then the signature. For app_cfg with a 128-byte
            // signature this is 2+7+4+1+128 = 142. code.length counts chars, which equal bytes for
            // the ASCII codes used here.
            writeInt(2 + code.length + 4 + 1 + signature.size)
            writeShort(code.length)
            write(code.toByteArray())
            writeInt(version)
            writeByte(type)
            write(signature)
            write(payload)
        }
        return out.toByteArray()
    }

    /**
     * Signs with the private key so that the loaders, holding the public one, can verify; config()
     * signs only the payload, not the header.
     */
    private fun sign(data: ByteArray) = Signature.getInstance("SHA256withRSA").run {
        initSign(keys.private)
        update(data)
        sign()
    }

    private fun gzip(data: ByteArray) = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(data) } }.toByteArray()

    private fun zip(vararg files: Pair<String, ByteArray>) = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { zip ->
            for ((name, data) in files) {
                zip.putNextEntry(ZipEntry(name))
                zip.write(data)
                zip.closeEntry()
            }
        }
    }.toByteArray()

    private fun stream(bytes: ByteArray) =
            StreamConfigLoader(dirConfig, ByteArrayInputStream(bytes), publicKey) { code -> ConfigBean(code).also { traces.add(it) } }.getResult()

    private fun downloaded(code: String, type: Int, data: ByteArray) =
            LoadResult(true, folder.newFile().apply { writeBytes(data) }.absolutePath, ConfigKey(code, type, 1))

    @Test
    fun streamLoaderChecksSignatureAndRecordsVersion() {
        val result = stream(config("app_cfg", 3, 2, "payload".toByteArray()))
        assertTrue(result.isDataValid)
        assertEquals(ConfigKey("app_cfg", 2, 3), result.updateConfig)
        assertEquals("payload", File(result.tempConfigFile!!).readText())
        assertEquals(3, dirConfig.getConfigVersion("app_cfg"))
        assertEquals(result.tempConfigFile, traces.single().path)

        // Signed over other bytes, so verification fails; the final assert shows no version was
        // recorded for other.
        assertFalse("bad signature", stream(config("other", 1, 2, "payload".toByteArray(), sign("else".toByteArray()))).isDataValid)
        assertFalse("older than recorded", stream(config("app_cfg", 2, 2, "old".toByteArray())).isDataValid)
        assertFalse("not a file name", stream(config("..", 1, 2, "payload".toByteArray())).isDataValid)
        // copyOf(6) keeps the two leading shorts and half of the length int, so the header cannot
        // be read.
        assertFalse("cut short", stream(config("app_cfg", 4, 2, ByteArray(0)).copyOf(6)).isDataValid)
        assertEquals(-1, dirConfig.getConfigVersion("other"))
    }

    @Test
    fun streamLoaderKeepsVersionAlreadyOnDisk() {
        dirConfig.updateVersion("app_cfg", 5)
        val current = File(com.heytap.common.FileUtils.configFilePath(dirConfig, "app_cfg", 5, 2)).apply { writeText("current") }

        // The same version 5 arrives again and is not newer, so the result is invalid, yet the
        // bean points at the existing file with version 5 and that file keeps its content.
        assertFalse(stream(config("app_cfg", 5, 2, "payload".toByteArray())).isDataValid)
        assertEquals(current.absolutePath, traces.single().path)
        assertEquals(5, traces.single().version)
        assertEquals("current", current.readText())
    }

    @Test
    fun fetcherDownloadsAndChecksConfig() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = when (exchange.requestURI.path) {
                "/good" -> config("remote", 7, 1, "remote payload".toByteArray())
                "/forged" -> config("remote", 7, 1, "remote payload".toByteArray(), sign("x".toByteArray()))
                else -> null
            }
            // A length of -1 sends the 404 with no body, while a 200 declares the exact body size.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
        try {
            // The item names code remote, type 1 and version 7, which the result's ConfigKey must
            // echo in every case.
            fun fetch(path: String) = RemoteConfigFetcher(dirConfig, HttpClient(), null,
                    UpdateConfigItem("remote", 1, 7, "http://127.0.0.1:${server.address.port}$path"), publicKey, 45000).getResult()

            val result = fetch("/good")
            assertTrue(result.isDataValid)
            assertEquals(ConfigKey("remote", 1, 7), result.updateConfig)
            assertEquals("remote payload", File(result.tempConfigFile!!).readText())

            // A forged signature and a 404 both end as an invalid result with no temp file but the
            // same key.
            assertEquals(LoadResult(false, null, ConfigKey("remote", 1, 7)), fetch("/forged"))
            assertEquals(LoadResult(false, null, ConfigKey("remote", 1, 7)), fetch("/missing"))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun fileCacheUnpacksConfigFile() {
        val data = downloaded("file_cfg", 2, gzip("key=value".toByteArray()))
        // The gzipped download is unpacked to the returned path, and the downloaded temp file is
        // deleted.
        val path = ConfigFileCache(dirConfig, data, null).getFilePath()
        assertEquals("key=value", File(path).readText())
        assertFalse(File(data.tempConfigFile!!).exists())
    }

    @Test
    fun databaseCacheUnpacksAndOpensSQLite() {
        val db = File(folder.root, "made.db")
        // Builds a real SQLite file with one table, so the cache has a valid database to open
        // after unpacking.
        SQLiteDatabase.openOrCreateDatabase(db, null).apply {
            execSQL("CREATE TABLE config (name TEXT)")
            close()
        }
        val (opened, path) = LocalConfigCache(dirConfig, downloaded("db_cfg", 1, gzip(db.readBytes())), null).getResult()
        assertTrue(opened)
        assertTrue(File(path).exists())

        // Database bytes that are not gzipped are refused, so the first value of the result pair
        // is false.
        assertFalse("not gzip", LocalConfigCache(dirConfig, downloaded("raw_db", 1, db.readBytes()), null).getResult().first)
    }

    @Test
    fun pluginLoaderChecksEachFileAgainstManifest() {
        val plugin = "plugin code".toByteArray()
        fun manifest(md5: String) = TapManifest.ADAPTER.encode(TapManifest(listOf(TapManifest.PluginInfo("game.dex", md5))))
        fun load(code: String, md5: String) = PluginManifestLoader(dirConfig,
                downloaded(code, 3, gzip(zip("TapManifest" to manifest(md5), "game.dex" to plugin))), null).getManifest()

        val loaded = load("plugin", ByteString.of(*plugin).md5().hex())
        assertEquals("game.dex", loaded.pluginList.single().pluginName)
        // The plugin is unpacked into the directory at the config path for code plugin, version 1
        // and type 3.
        assertEquals("plugin code", File(com.heytap.common.FileUtils.configFilePath(dirConfig, "plugin", 1, 3), "game.dex").readText())

        // Thirty-two zeros do not match the plugin's digest, so the loader returns an empty plugin
        // list.
        assertTrue("md5 mismatch", load("tampered", "0".repeat(32)).pluginList.isEmpty())
    }
}
