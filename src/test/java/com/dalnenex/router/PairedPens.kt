package com.dalnenex.router

import kr.neolab.sdk.pen.PenCtrl
import org.junit.rules.ExternalResource
import java.io.File
import java.nio.file.Files
import java.util.Properties

/**
 * Pens of the pen stand-in (folders under neopen.pens.dir), to be paired through Android's Bluetooth adapter
 * (RunningApp.pair); PenCtrl, which outlives a test, starts and ends each test with no pen connected.
 */
class PairedPens : ExternalResource() {
    lateinit var dir: File

    public override fun before() {
        dir = Files.createTempDirectory("pens").toFile()
        System.setProperty("neopen.pens.dir", dir.path)
        PenCtrl.getInstance().disconnect()
    }

    public override fun after() {
        PenCtrl.getInstance().disconnect()
        System.clearProperty("neopen.pens.dir")
    }

    /** A pen with its pen.properties lines and its notes (each the text of a note file); returns its folder. */
    fun pen(address: String, vararg properties: String, notes: List<String> = emptyList()): File {
        val pen = File(dir, address.replace(':', '-'))
        File(pen, "notes").mkdirs()
        File(pen, "pen.properties").writeText(properties.joinToString("\n"))
        notes.forEachIndexed { i, note -> File(pen, "notes/note$i.txt").writeText(note) }
        return pen
    }

    /** The pen's pen.properties as the pen stand-in keeps them. */
    fun properties(pen: File) = Properties().apply { File(pen, "pen.properties").inputStream().use { load(it) } }
}
