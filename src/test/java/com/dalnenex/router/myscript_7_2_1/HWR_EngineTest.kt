package com.dalnenex.router.myscript_7_2_1

import com.dalnenex.router.RunningApp
import com.dalnenex.router.milador.Form
import com.dalnenex.router.milador.mad.FormDescriptor
import com.dalnenex.router.milador.mad.ISOFieldDescriptor
import com.dalnenex.router.milador.mad.ISOFieldFormattedDescriptor
import com.dalnenex.router.milador.mad.PageDescriptor
import com.dalnenex.router.neopen.NeoPoint
import com.dalnenex.router.neopen.NeoStroke
import com.evtatec.internal.engine.NativeEngine
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HWR_EngineTest {
    @get:Rule val run = RunningApp() // the service's start puts the engine's resource files in place

    @Before
    fun start() {
        run.start()
    }

    /** Neo ink of a glyph drawn as the engine's prototypes are ((x, y) digit pairs on a 9 x 9 grid) at (x, y). */
    private fun ink(form: Form, x: Int, y: Int, glyph: String) =
            form.addNeoStroke(NeoStroke(0).apply {
                glyph.chunked(2).forEach { addDot(NeoPoint(x + (it[0] - '0') + 0.5, y + (it[1] - '0') + 0.5, 1.0, 0)) }
            }, 1)

    @Test
    fun processHwrFillsADigitFieldAndADateFieldKeepingItsSeparators() {
        // boxes 70 pen units (10 Neo units) square from Neo (0, 0): the digits in row 0, the date in row 1
        val digits = ISOFieldDescriptor("Count", 32f, 58f, 140f, 70f, "digit", 2, 1, false)
        val date = ISOFieldFormattedDescriptor("Date", 32f, 128f, 560f, 70f, "date", intArrayOf(2, 2, 2), 1, "ddmmyy", '/', false)
        val page = PageDescriptor(1).apply { addFieldDescriptor(digits); addFieldDescriptor(date) }
        val form = Form(FormDescriptor(run.app, listOf(page), 1, 1001L, "default"), true)
        val one = "4048"; val seven = "107038"; val zero = "40121648767240"
        for ((x, glyph) in listOf(0 to one, 10 to seven)) ink(form, x, 0, glyph)
        for ((x, glyph) in listOf(0 to one, 10 to seven, 30 to zero, 40 to seven, 60 to one, 70 to one)) ink(form, x, 10, glyph)

        NativeEngine.passNextCertificateCheck()
        HWR_Engine().processHWR(arrayOf(form))

        assertEquals(listOf("17", "17/07/11"), form.pages[0].fields.map { it.hwrValue })
    }
}
