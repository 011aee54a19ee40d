package com.app.blackmart

import java.io.File
import java.net.Socket

/** Runs the stub backend (stubs/backend.py) on 127.0.0.1:8080, where the app's api_base_url points. */
object TestBackend {
    private var process: Process? = null

    private fun listening() = runCatching { Socket("127.0.0.1", 8080).close() }.isSuccess

    fun start() {
        if (listening()) return
        val p = ProcessBuilder("python3", File("stubs/backend.py").absolutePath, "8080")
            .redirectErrorStream(true).start()
        p.inputStream.bufferedReader().readLine() // "listening on …"
        process = p
        Runtime.getRuntime().addShutdownHook(Thread { p.destroy() })
    }

    fun stop() {
        process?.apply { destroy(); waitFor() }
        process = null
    }
}
