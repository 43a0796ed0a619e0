package com.dalnenex.router.ui.fragments.attach

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.dalnenex.router.Forms
import com.dalnenex.router.GalleryProvider
import com.dalnenex.router.JpegCamera
import com.dalnenex.router.R
import com.dalnenex.router.RunningApp
import com.dalnenex.router.ServerStandIn
import com.dalnenex.router.database.FormPhotoDAO
import com.dalnenex.router.database.TransactionFilesDAO
import com.dalnenex.router.milador.fields.AttachPhotoTickBox
import com.dalnenex.router.milador.mad.AttachPhotoTickBoxDescriptor
import com.dalnenex.router.ui.activity.camera.CameraActivity
import com.dalnenex.router.ui.fragments.attach.image.ImageItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [JpegCamera::class])
class AttachFragmentTest {
    private val server = ServerStandIn()
    private val phone = RunningApp(server)

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(server).around(phone)

    private fun gallery(count: Int): List<File> = (1..count).map { i ->
        File(phone.app.filesDir, "IMG_000$i.jpg").apply { writeBytes(ByteArray(100 * i)) }
    }.also { GalleryProvider.install(*it.toTypedArray()) }

    /** A form arrives while photos are asked for: the attach screen opens on it. */
    private fun attachScreenOfNewForm(attachPhoto: String = "Optional"): AttachFragment {
        phone.signIn("alice", "07700900001")
        phone.setting("ATTACH_PHOTO", attachPhoto)
        phone.dropForm("form1.stf2")
        phone.start()
        var attach: AttachFragment? = null
        phone.waitFor("the attach screen") {
            attach = phone.activity.supportFragmentManager.findFragmentById(R.id.frameContent) as? AttachFragment
            attach != null
        }
        return attach!!
    }

    private fun AttachFragment.list() = view!!.findViewById<ListView>(R.id.listViewAttach)

    private fun AttachFragment.items() = (0 until list().adapter.count).map { list().adapter.getItem(it) as ImageItem }

    private fun AttachFragment.tick(position: Int) =
            list().adapter.getView(position, null, list()).findViewById<CheckBox>(R.id.apCheckBox).performClick()

    private fun AttachFragment.press(text: Int) {
        val buttons = view!!.findViewById<LinearLayout>(R.id.buttonsLayout)
        (0 until buttons.childCount).map { buttons.getChildAt(it) as TextView }
                .single { it.text == phone.app.getString(text) }.performClick()
    }

    private fun files(type: String) = (TransactionFilesDAO.getInstance() as TransactionFilesDAO)
            .getTransactionFiles(1, phone.app).filter { it.fileType == type }

    @Test
    fun takenPhotoJoinsTheGalleryInTheListAndTheForm() {
        JpegCamera.install()
        val gallery = gallery(1)
        val attach = attachScreenOfNewForm()
        assertEquals(gallery.map { it.path }, attach.items().map { it.path })

        attach.view!!.findViewById<View>(R.id.buttonTakePhoto).performClick()
        val request = shadowOf(phone.activity).nextStartedActivityForResult
        assertEquals(CameraActivity::class.java.name, request.intent.component!!.className)
        assertEquals("1", request.intent.getStringExtra("penTransactionKey"))
        val result = JpegCamera.takePhoto(request.intent)
        shadowOf(phone.activity).receiveResult(request.intent, Activity.RESULT_OK, result)
        phone.waitFor("the list to show the photo") { attach.items().size == 2 }

        val photo = result!!.getStringArrayListExtra(CameraActivity.PHOTO_FILE_RESULT)!!.single()
        assertEquals(listOf(photo), (FormPhotoDAO.getInstance() as FormPhotoDAO).getFormPhotoBeans(1, phone.app).map { it.photoPath })
        val formPhoto = files("jpg2").single()
        assertEquals(photo to "V2_form1__FormPhoto_1_1.jpg", formPhoto.filePath to formPhoto.fileName)
        assertEquals(photo, attach.items()[0].path)
        assertTrue(attach.items()[0].isSelected)
    }

    @Test
    fun atMostFivePhotosArePickedAndSent() {
        val gallery = gallery(6)
        val attach = attachScreenOfNewForm()
        for (i in 0 until 6) attach.tick(i)
        assertEquals(listOf(true, true, true, true, true, false), attach.items().map { it.isSelected })

        attach.press(R.string.attachAndSend)
        phone.waitFor("the photos stored with the form") { files("jpg").size == 5 }
        assertEquals((1..5).map { "V2_form1__AttachPhoto_${it}_1.jpg" to gallery[it - 1].path },
                files("jpg").map { it.fileName to it.filePath }.sortedBy { it.first })
        assertFalse(Forms.read(1)!!.isAwaitingAttach)
    }

    @Test
    fun mandatoryPhotoMustBePicked() {
        gallery(1)
        val attach = attachScreenOfNewForm(attachPhoto = "Always")
        attach.press(R.string.attachAndSend)
        phone.waitFor("the warning") { ShadowToast.showedToast(phone.app.getString(R.string.toastAttachMandatory)) }
        assertTrue(Forms.read(1)!!.isAwaitingAttach)
        assertEquals(99, Forms.read(1)!!.status)
        assertTrue(files("jpg").isEmpty())
    }

    @Test
    fun notaryOnlyFormListsNoGalleryImages() {
        gallery(2)
        phone.setting("AUTO_VERIFY", "false")
        phone.signIn("alice", "07700900001")
        phone.setting("ATTACH_PHOTO", "Optional")
        phone.dropForm("form1.stf2")
        phone.start()
        phone.waitFor("the form") { Forms.read(1)?.status == 99 }
        val form = Forms.read(1)!!.apply { isNotaryClient = true }
        phone.activity.navigateTo(AttachFragment.newInstance(form, "form1.stf2"))
        phone.waitFor("the attach screen") { phone.activity.supportFragmentManager.findFragmentById(R.id.frameContent) is AttachFragment }
        val list = (phone.activity.supportFragmentManager.findFragmentById(R.id.frameContent) as AttachFragment).list()
        assertEquals(1, list.adapter.count)
        assertEquals(phone.app.getString(R.string.no_photos_found), list.adapter.getItem(0))
    }

    @Test
    fun photoFieldGetsTheChosenPaths() {
        val gallery = gallery(2)
        phone.start()
        val box = AttachPhotoTickBox(AttachPhotoTickBoxDescriptor("Damage", "photo", 1, 2, 1, true))
        val checkBox = CheckBox(phone.activity)
        AttachFragment.newInstance(box, checkBox).show(phone.activity.supportFragmentManager, "GALLERY")
        phone.waitFor("the gallery") { phone.activity.supportFragmentManager.findFragmentByTag("GALLERY")?.view != null }
        val attach = phone.activity.supportFragmentManager.findFragmentByTag("GALLERY") as AttachFragment
        assertEquals(View.GONE, attach.view!!.findViewById<View>(R.id.buttonTakePhoto).visibility)

        attach.tick(1)
        attach.press(R.string.attachPhotos)
        phone.waitFor("the gallery to close") { phone.activity.supportFragmentManager.findFragmentByTag("GALLERY") == null }
        assertEquals(listOf(gallery[1].path), box.attachmentPathList)
        assertEquals("Damage 1 photos attached", checkBox.text.toString())
        assertEquals(Color.GREEN, checkBox.currentTextColor)
        assertTrue(checkBox.isChecked)
    }
}
