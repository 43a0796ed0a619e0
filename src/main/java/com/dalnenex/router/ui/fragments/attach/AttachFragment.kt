/*
 * Shows a dialog where the user picks photos from the device or takes new ones, then either
 * attaches them to a form field or sends them for a transaction. Which `newInstance` builds it
 * sets the mode. With a tick box and checkbox, it records the selection on the tick box and
 * updates the checkbox. With a transaction bean, it shows send and exit buttons that call the view
 * model's send. The view model is built in `onCreate` from the fields `newInstance` set, and
 * results come back through `LiveData` observers and `onActivityResult`.
 */
package com.dalnenex.router.ui.fragments.attach

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ListView

import com.dalnenex.router.R
import com.dalnenex.router.milador.fields.AttachPhotoTickBox
import com.dalnenex.router.database.beans.PenTransactionBean
import com.dalnenex.router.database.beans.TransactionFileBean
import com.dalnenex.router.enums.HistoryType
import com.dalnenex.router.extensions.gone
import com.dalnenex.router.extensions.requireView
import com.dalnenex.router.ui.activity.camera.CameraActivity
import com.dalnenex.router.ui.activity.destiny.MainActivity
import com.dalnenex.router.ui.customviews.BaseButton
import com.dalnenex.router.ui.fragments.attach.image.ImageItem
import com.dalnenex.router.ui.fragments.attach.image.ItemsAdapter
import com.dalnenex.router.ui.fragments.attach.image.MobileImagesWorker
import com.dalnenex.router.utilities.UiUtils

class AttachFragment : DialogFragment() {
    private var penTransactionBean: PenTransactionBean? = null
    private var attachPhotoTickBox: AttachPhotoTickBox? = null
    private var checkBox: CheckBox? = null
    private lateinit var viewModel: AttachViewModel

    /**
     * `newInstance` may swap in the caller's list here. That must happen before `onCreate`,
     * because `initViewModel` hands whatever list this field holds at that moment to the worker.
     */
    private var formPhotos: MutableList<TransactionFileBean> = ArrayList()

    /**
     * In transaction mode, `minAttach` is 1 or 0 and `maxAttach` is 5. In tick-box mode, both come
     * from the tick box. `minAttach` goes to the view model factory and `maxAttach` goes to the
     * adapter.
     */
    private var minAttach: Int = 0
    private var maxAttach: Int = 0
    private var pgcFileName: String? = null

    /**
     * Public and read once in `initUI`, so the caller must set it before the view is created for
     * the dialog to show it.
     */
    var title: String? = null
    private var historyType : HistoryType? = null

    /**
     * `initViewModel` must run first because `observeFields` reads the lateinit `viewModel`. The
     * view model is only created when an activity is attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
        observeFields()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_attach_photo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    private fun initUI() {
        // In tick-box mode the take-photo button is hidden. The click listener below is still
        // attached to it.
        if (attachPhotoTickBox != null && requireView().findViewById<Button>(R.id.buttonTakePhoto) != null) {
            requireView().findViewById<Button>(R.id.buttonTakePhoto).gone()
        }


        requireView().findViewById<Button>(R.id.buttonTakePhoto)?.setOnClickListener {
            val takePhotoIntent = Intent(activity, CameraActivity::class.java)
            // The bean key travels as a string, and it is an empty string when there is no bean,
            // as in tick-box mode.
            takePhotoIntent.putExtra("penTransactionKey",
                penTransactionBean?.key?.toString() ?: ""
            )
            startActivityForResult(takePhotoIntent, CAMERA_ACTIVITY_CODE)
        }

        title?.let{
            dialog.setTitle(it)
        }
        inflateButtons()

        // Requested after the buttons exist. The list shown comes from whatever `imagesList` emits
        // to the observer registered in `observeFields`.
        viewModel.getListOfThumbnails()
    }

    /**
     * A null or empty list gets a one-row adapter holding the "no photos found" text. Otherwise
     * the adapter receives the items plus `maxAttach`.
     */
    private fun fillAdapterWithImages(imageItems: List<ImageItem>?) {
        if (imageItems == null || imageItems.isEmpty()) {
            requireView().findViewById<ListView>(R.id.listViewAttach)?.adapter = ItemsAdapter(activity, R.id.apTextView,
                arrayOf(getString(R.string.no_photos_found)))
        } else {
            val imagesAdapter = ItemsAdapter(activity, R.id.apTextView, imageItems, maxAttach)
            requireView().findViewById<ListView>(R.id.listViewAttach).adapter = imagesAdapter
        }
    }

    private fun inflateButtons() {
        // A tick box present means attach mode. Otherwise it is send mode for a transaction.
        if (attachPhotoTickBox == null)
            initSendAndExitButtons()
        else
            initAttachAndExitButtons()
    }

    private fun initSendAndExitButtons() {
        val linearLayout = requireView().findViewById<LinearLayout>(R.id.buttonsLayout)
        // A weight sum of 2 fits the two buttons added next, each inflated from `button_view`.
        linearLayout.weightSum = BUTTONS_WEIGHT

        initButtonSend()
        initButtonVerificationStackExit()
    }

    private fun initButtonSend() {
        val button = layoutInflater.inflate(R.layout.button_view, null) as BaseButton
        button.setText(R.string.attachAndSend)
        button.setOnClickListener {
            // The outcome is not returned here. It arrives later through the `sendPhotoResult`
            // observer, which calls `onSendPhotosResult`.
            viewModel.sendPhotos()
        }
        requireView().findViewById<LinearLayout>(R.id.buttonsLayout).addView(button)
    }

    private fun initButtonVerificationStackExit() {
        val button = layoutInflater.inflate(R.layout.button_view, null) as BaseButton
        button.setText(R.string.verification_exit)
        button.setOnClickListener {
            // Send mode leaves by popping the back stack immediately instead of calling `dismiss`.
            fragmentManager?.popBackStackImmediate()
        }
        requireView().findViewById<LinearLayout>(R.id.buttonsLayout).addView(button)
    }

    private fun initAttachAndExitButtons() {
        val linearLayout = requireView().findViewById<LinearLayout>(R.id.buttonsLayout)
        linearLayout.weightSum = BUTTONS_WEIGHT

        initButtonAttach()
        initButtonExitDismiss()
    }

    private fun initButtonAttach() {
        val button = layoutInflater.inflate(R.layout.button_view, null) as BaseButton
        button.setText(R.string.attachPhotos)
        button.setOnClickListener {
            onAttachButtonClicked()
        }
        requireView().findViewById<LinearLayout>(R.id.buttonsLayout).addView(button)
    }

    /**
     * Asks the view model whether the selected count is allowed. Only then does it store the
     * selection on the tick box, relabel and recolour the checkbox, and dismiss. Otherwise a toast
     * is shown and the dialog stays open. For example, with 3 photos selected the label becomes
     * the field name, " 3 ", and the photos-attached text, in green. With 0 selected, the label is
     * red if the field is mandatory and yellow if not.
     */
    private fun onAttachButtonClicked() {
        val selectedAttachPhotos = viewModel.mobileImagesWorker.selectedAttachPhotos
        val selectedPhotos = selectedAttachPhotos.size
        if (viewModel.isAllowedToSave(selectedPhotos)) {
            attachPhotoTickBox?.attachmentPathList = selectedAttachPhotos
            if (checkBox != null) {
                checkBox!!.text = attachPhotoTickBox?.getFieldName() + " " +
                        selectedPhotos + " " + getString(R.string.photosAttached)
            }

            // Green: photos attached, red: mandatory field left empty, yellow: optional field left empty
            if (selectedPhotos > 0) {
                checkBox?.setTextColor(Color.GREEN)
            } else {
                if (attachPhotoTickBox?.getFieldDesc()?.isMandatory() == true) {
                    checkBox?.setTextColor(Color.RED)
                } else {
                    checkBox?.setTextColor(Color.YELLOW)
                }
            }

            dismiss()
        } else {
            val msg = getString(R.string.toastAttachMandatory)
            UiUtils.showToast(msg, activity)
        }
    }

    private fun initButtonExitDismiss() {
        val button = layoutInflater.inflate(R.layout.button_view, null) as BaseButton
        button.setText(R.string.verification_exit)
        button.setOnClickListener {
            dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.buttonsLayout).addView(button)
    }

    private fun onSendPhotosResult(result: String) {
        // "0" signals a successful send; anything else is an error message
        if (result == "0") {
            // Only a `MainActivity` host is navigated. With any other host, a "0" result does
            // nothing. A set `historyType` skips 2 fragments; otherwise it acts as a back press.
            val activity = activity
            if (activity is MainActivity) {
                if (historyType != null) {
                    activity.skipFewFragments(SKIP_FRAGMENTS_ON_BACK)
                } else {
                    activity.onBackPressed()
                }
            }
        } else {
            UiUtils.showToast(result, activity)
        }
    }

    /**
     * Only tick-box mode sets `checkBox`. The box ends up checked exactly when the tick box holds
     * at least one path. The reference is then dropped so the destroyed fragment no longer holds
     * the view.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (checkBox != null) {
            val attachmentPathList = attachPhotoTickBox?.attachmentPathList
            checkBox?.isChecked = attachmentPathList != null && attachmentPathList.size > 0
            checkBox = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled camera runs, other request codes and missing data are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == CAMERA_ACTIVITY_CODE && data != null) {
            val photoFilePaths = data.getStringArrayListExtra("photo_file_result")
            // An empty list of paths under `photo_file_result` is ignored.
            if (!photoFilePaths.isEmpty()) {
                photoTaken(photoFilePaths)
            }
        }
    }

    private fun photoTaken(path: ArrayList<String>) {
        // The new paths go to the view model together with the same `formPhotos` list that the
        // worker was given.
        viewModel.savePhotoAndUpdateList(path, formPhotos)
    }

    private fun initViewModel() {
        val activity = activity
        if (activity != null) {
            val application = activity.application
            val worker = MobileImagesWorker(application,
                attachPhotoTickBox,
                formPhotos)

            val factory = AttachViewModelProvider(application,
                worker,
                penTransactionBean,
                minAttach,
                pgcFileName)

            // `ViewModelProviders.of(this, factory)` scopes the view model to this fragment. If an
            // instance already exists it is returned, and the factory is not used again.
            viewModel = ViewModelProviders.of(this, factory).get(AttachViewModel::class.java)
        }
    }

    private fun observeFields() {
        // Both observers are tied to the fragment's lifecycle, not the view's, because they are
        // registered in `onCreate`.
        viewModel.mobileImagesWorker.imagesList.observe(this, Observer { imageItems -> fillAdapterWithImages(imageItems) })
       viewModel.sendPhotoResult.observe(this, Observer {
            // Null results are skipped, so only a real string reaches `onSendPhotosResult`.
            it?.let {
                onSendPhotosResult(it)
            }
        })
    }

    companion object {
        private const val BUTTONS_WEIGHT = 2f
        private const val CAMERA_ACTIVITY_CODE = 144
        private const val SKIP_FRAGMENTS_ON_BACK = 2

        @JvmOverloads
        fun newInstance(
            penTransactionBean: PenTransactionBean,
            pgcFileName: String?,
            list: ArrayList<TransactionFileBean>? = null,
            historyType: HistoryType? = null
        ): AttachFragment {
            val fragment = AttachFragment()
            fragment.penTransactionBean = penTransactionBean
            fragment.pgcFileName = pgcFileName
            fragment.historyType = historyType
            // A transaction that requires a photo forces at least one attachment.
            fragment.minAttach = if (penTransactionBean.isMandatoryPhoto) 1 else 0
            fragment.maxAttach = 5
            // Without a list, the fragment keeps its own empty `formPhotos`.
            list?.let {
                fragment.formPhotos = list
            }
            return fragment
        }

        /**
         * Tick-box mode: no transaction bean or file name is set, so the view model receives nulls
         * for both and the camera gets an empty key.
         */
        fun newInstance(
            attPBox: AttachPhotoTickBox,
            cB: CheckBox
        ): AttachFragment {
            val fragment = AttachFragment()
            fragment.attachPhotoTickBox = attPBox
            fragment.checkBox = cB
            fragment.minAttach = attPBox.minimumAllowedPhotos
            fragment.maxAttach = attPBox.maximumAllowedPhotos
            return fragment
        }
    }
}
