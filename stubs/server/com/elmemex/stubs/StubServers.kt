// STAND-IN servers for runs and tests, in this JVM: the app's configuration server (page configuration,
// setting links and an APK to download, from the data files in stubs/server-data), the weather API
// (answers worked out from the requested coordinates), the speed test's download and a placeholder
// image for the data's image paths. start() points the app's settings (system properties) at them.
// The bytes it writes to connections are counted for the device's traffic counter (ShadowTrafficStats).
package com.elmemex.stubs

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.ByteArrayOutputStream
import java.io.FilterOutputStream
import java.io.OutputStream
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.net.ServerSocketFactory

object StubServers {
    private val server = MockWebServer()
    private var started = false

    val baseUrl: String get() = server.url("/").toString()

    val defaultPageConfig = data("page_config.json")

    /** The pages' configuration served: page_config.json unless a test replaces it. */
    var pageConfig = defaultPageConfig

    val defaultSettingLinks = data("setting_links.json")

    /** The settings tab's links served: setting_links.json unless a test replaces them. */
    var settingLinks = defaultSettingLinks

    /** An APK-like file: a zip with a manifest entry. */
    val apk: ByteArray by lazy {
        ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use {
                it.putNextEntry(ZipEntry("AndroidManifest.xml"))
                it.write("<manifest package=\"com.example.helper\"/>".toByteArray())
            }
        }.toByteArray()
    }

    /** Bytes written to the connections so far. */
    val bytesSent = AtomicLong()

    private fun data(name: String) =
        StubServers::class.java.getResourceAsStream("/stub-server/$name")!!.reader(Charsets.UTF_8).readText()

    private val image: ByteArray by lazy { StubServers::class.java.getResourceAsStream("/stub-server/placeholder.png")!!.readBytes() }

    /** Accepted sockets count what is written to them. */
    private class CountingServerSocket : ServerSocket() {
        override fun accept(): Socket = object : Socket() {
            override fun getOutputStream(): OutputStream = object : FilterOutputStream(super.getOutputStream()) {
                override fun write(b: Int) = out.write(b).also { bytesSent.incrementAndGet() }
                override fun write(b: ByteArray, off: Int, len: Int) = out.write(b, off, len).also { bytesSent.addAndGet(len.toLong()) }
            }
        }.also { implAccept(it) }
    }

    @Synchronized
    fun start() {
        if (started) return
        started = true
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.requestUrl!!.encodedPath()
                return when {
                    path == "/page/config" -> json(pageConfig.replace("{base}", baseUrl))
                    path == "/setting/links" -> json(settingLinks.replace("{base}", baseUrl))
                    path == "/files/helper.apk" -> MockResponse().setBody(Buffer().write(apk))
                    path.startsWith("/files/") && path.endsWith(".png") ->
                        MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(image))
                    path.startsWith("/original/im/") -> MockResponse().setBody(Buffer().write(ByteArray(SPEED_FILE_SIZE)))
                        .throttleBody(64 * 1024, 100, java.util.concurrent.TimeUnit.MILLISECONDS)
                    path.startsWith("/v2/") -> weather(path)
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        java.util.logging.Logger.getLogger(MockWebServer::class.java.name).level = java.util.logging.Level.WARNING
        server.setServerSocketFactory(object : ServerSocketFactory() {
            override fun createServerSocket(): ServerSocket = CountingServerSocket()
            override fun createServerSocket(port: Int) = throw UnsupportedOperationException()
            override fun createServerSocket(port: Int, backlog: Int) = throw UnsupportedOperationException()
            override fun createServerSocket(port: Int, backlog: Int, address: java.net.InetAddress?) = throw UnsupportedOperationException()
        })
        server.start()
        System.setProperty("config.server.url", baseUrl)
        System.setProperty("weather.api.url", baseUrl.removeSuffix("/"))
        System.setProperty("speed.test.url", "${baseUrl}original/im/QQ9.2.2.26569.exe")
    }

    private fun json(body: String) = MockResponse().setHeader("Content-Type", "application/json").setBody(body)

    private fun weather(path: String): MockResponse {
        // /v2/<token>/<longitude>,<latitude>/<realtime|daily|hourly>.json
        val parts = path.split("/")
        val (lon, lat) = parts[3].split(",").map { it.toDouble() }
        return when (parts[4]) {
            "realtime.json" -> json(StubWeather.realtime(lat, lon))
            "daily.json" -> json(StubWeather.daily(lat, lon))
            "hourly.json" -> json(StubWeather.hourly(lat, lon))
            else -> MockResponse().setResponseCode(404)
        }
    }

    private const val SPEED_FILE_SIZE = 4 * 1024 * 1024
}
