package com.dalnenex.router

import com.sun.net.httpserver.HttpServer
import org.junit.rules.ExternalResource
import routerserver.RouterServer
import java.io.File
import java.net.URL
import java.nio.file.Files

/** Runs the server stand-in (stubs/routerserver) where the build points the app, with a fresh data folder. */
class ServerStandIn : ExternalResource() {
    lateinit var dataDir: File
    private var server: HttpServer? = null

    public override fun before() {
        dataDir = Files.createTempDirectory("server-data").toFile()
        server = RouterServer.start(URL(BuildConfig.SERVER_URL).port, dataDir, File("stubs/server-data"))
    }

    public override fun after() {
        server?.stop(0)
    }
}
