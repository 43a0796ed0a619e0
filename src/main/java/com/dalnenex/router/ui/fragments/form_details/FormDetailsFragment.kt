/*
 * Shows the details of one pen transaction form and routes the user's actions on it. The form bean
 * and history type come in through newInstance, and the bean is copied into the view model. A
 * ScreenConfigurator is then built from part configurators that share the layout binding and four
 * click-signal LiveData. The fragment observes those signals and sends each one to the notary
 * dialog, the attach screen, verification or deletion. It also loads the form's transaction files
 * asynchronously to fill in the form id, the file name and the photo count.
 */
package com.dalnenex.router.ui.fragments.form_details

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.dalnenex.router.R
import com.dalnenex.router.database.Async.GetTransactionFilesAsync
import com.dalnenex.router.database.PenTransactionDAO
import com.dalnenex.router.database.beans.PenTransactionBean
import com.dalnenex.router.database.beans.TransactionFileBean
import com.dalnenex.router.databinding.FragmentFormDetailsBinding
import com.dalnenex.router.enums.HistoryType
import com.dalnenex.router.extensions.gone
import com.dalnenex.router.extensions.requireView
import com.dalnenex.router.extensions.visible
import com.dalnenex.router.ui.NotificationHelper
import com.dalnenex.router.ui.base.BaseBindingFragment
import com.dalnenex.router.ui.customviews.BaseRelativeLayout
import com.dalnenex.router.ui.dialogs.NotaryFormTypeDialog
import com.dalnenex.router.ui.fragments.attach.AttachFragment
import com.dalnenex.router.ui.fragments.form_details.async.UpdateStatusAsync
import com.dalnenex.router.ui.fragments.form_details.configurator.AttachPartConfigurator
import com.dalnenex.router.ui.fragments.form_details.configurator.DiscardFormConfigurator
import com.dalnenex.router.ui.fragments.form_details.configurator.GPSPartConfigurator
import com.dalnenex.router.ui.fragments.form_details.configurator.NotaryPartConfigurator
import com.dalnenex.router.ui.fragments.form_details.configurator.ScreenConfigurator
import com.dalnenex.router.ui.fragments.form_details.configurator.VerifyPartConfigurator
import com.dalnenex.router.ui.fragments.home.HomeFragment
import com.dalnenex.router.ui.fragments.notary.NotaryDetailsFragment
import com.dalnenex.router.utilities.DateUtils
import com.dalnenex.router.utilities.DestinyConstants
import com.dalnenex.router.utilities.UiUtils

import java.util.Vector

/**
 * The fragment is also the receiver of the file-loading result and the delegate that gets the
 * answer chosen in NotaryFormTypeDialog.
 */
class FormDetailsFragment : BaseBindingFragment<FormDetailsViewModel, FragmentFormDetailsBinding>(),
    GetTransactionFilesAsync.GetTransactionFilesAsyncHandler,
    NotaryFormTypeDialog.INotaryFormTypeDelegate {

    /**
     * Only newInstance sets these two lateinit fields, so the fragment must be created through it.
     * Reading either one before it is set throws UninitializedPropertyAccessException.
     */
    private lateinit var penTransactionBean: PenTransactionBean
    private lateinit var historyType: HistoryType

    /**
     * These signals are handed to the part configurators. The observers in
     * initButtonsClickListeners react to each emission and ignore the Boolean it carries.
     */
    private val notaryButtonClicked = MutableLiveData<Boolean>()
    private val attachButtonClicked = MutableLiveData<Boolean>()
    private val verifyButtonClicked = MutableLiveData<Boolean>()
    private val discardFormConfirmClicked = MutableLiveData<Boolean>()

    companion object {
        fun newInstance(
            penTransactionBean: PenTransactionBean,
            historyType: HistoryType
        ): FormDetailsFragment {
            // The arguments are assigned straight to fields rather than put into a Bundle.
            val fragment = FormDetailsFragment()
            fragment.penTransactionBean = penTransactionBean
            fragment.historyType = historyType
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_form_details
    }

    /**
     * The layout binding takes no variables here; the configurators work on the binding directly.
     */
    override fun bindVariables(binding: FragmentFormDetailsBinding) {}

    override fun initViewModel(savedInstanceState: Bundle?) {
        initViewModel()
    }

    override fun observeOnFields() {
        observeFields()
    }

    override fun initUIAfterViewCreated(view: View, savedInstanceState: Bundle?) {
        initUIDataModel()
        initUI()
    }

    /**
     * Must run before initUI, which reads viewModel.screenConfigurator. The configurator is built
     * only while an activity is attached, because the notary and discard parts need it. The three
     * views passed to baseUiDataModel are the status, back and sent-date views.
     */
    private fun initUIDataModel(){
        viewModel.penTransactionBean = penTransactionBean

        viewModel.baseUiDataModel.initValues(requireView().findViewById(R.id.statusValue), requireView().findViewById(R.id.formDetailsBack), requireView().findViewById(
            R.id.sentDateValue))

        if (activity != null)
            viewModel.screenConfigurator = ScreenConfigurator(activity!!, penTransactionBean,
                viewModel.baseUiDataModel, NotaryPartConfigurator(binding, penTransactionBean,activity!!, notaryButtonClicked), VerifyPartConfigurator(binding,
                    verifyButtonClicked), AttachPartConfigurator(binding, attachButtonClicked), GPSPartConfigurator(binding, penTransactionBean),
                DiscardFormConfigurator(activity!!, requireView().findViewById(R.id.buttonDiscard), viewModel, discardFormConfirmClicked))
    }

    private fun observeFields() {
        initButtonsClickListeners()
        initViewModelsFieldsListeners()
    }

    /**
     * The date formatter depends on DestinyConstants.server and is shared by the status setup, the
     * received date and the sent values. getTransactionFiles starts the loading, and its result
     * arrives later in handleGetTransactionFilesAsync.
     */
    private fun initUI() {
        val dateFormatter = DateUtils.initDateFormatByServer(DestinyConstants.server)
        viewModel.screenConfigurator.initUIByStatus(dateFormatter)
        viewModel.showNotaryIfPossible()
        viewModel.showGpsIfPossible()
        requireView().findViewById<TextView>(R.id.receivedDateValue).text = dateFormatter.format(penTransactionBean.receivedTime)
        viewModel.getTransactionFiles(penTransactionBean.key, this)
        viewModel.screenConfigurator.initSentTransactionValues(dateFormatter)
    }

    /**
     * While the notary type is still unknown, a dialog asks for it, and the answer comes back
     * through one of the three returned* callbacks. In every other notary status, the user goes
     * straight to the notary details.
     */
    private fun onNotaryButtonClicked() {
        if (penTransactionBean.notaryStatus == PenTransactionDAO.NOTARY_STATUS_AWAITING_TYPE) {
            if (activity != null) {
                val dialog = NotaryFormTypeDialog()
                dialog.setDelegate(this)
                dialog.show(activity!!.supportFragmentManager, "notarytypes")
            }
        } else
            navigateTo(NotaryDetailsFragment.newInstance(penTransactionBean), false)
    }

    /**
     * Attaching is blocked with an alert while the notary type is unchosen or the notary questions
     * are unanswered. Otherwise it opens AttachFragment with the photos already attached and the
     * pgc file name found by the file load.
     */
    private fun onButtonAttachClicked() {
        if (penTransactionBean.notaryStatus == PenTransactionDAO.NOTARY_STATUS_AWAITING_TYPE) {
            UiUtils.showAlertDialog(
                activity, getString(R.string.form_details_dialog_select_notary_title),
                    getString(R.string.form_details_dialog_select_notary_message), true, null, null, getString(R.string.ok), null)
        } else if (penTransactionBean.notaryStatus == PenTransactionDAO.NOTARY_STATUS_AWAITING_QUESTIONS) {
            UiUtils.showAlertDialog(
                activity, getString(R.string.form_details_dialog_notary_required_title),
                    getString(R.string.form_details_dialog_notary_required_message), true, null, null, getString(R.string.ok), null)
        } else {
            val listOfPhotosFiles = viewModel.getListOfAttachedPhotos(penTransactionBean.key)
            val pgcFile = penTransactionBean
            val fileName = viewModel.pgcFileName
            val type = historyType
            navigateTo(
                    AttachFragment.newInstance(pgcFile, fileName,
                            listOfPhotosFiles, type), false)
        }
    }

    /**
     * Both outcomes show a toast that ends with the pgc file name, and then the fragment goes back
     * whatever the result. The toast is skipped if no activity is attached, but going back is not.
     */
    private fun deleteForm() {
        viewModel.deleteForm(object : UpdateStatusAsync.ResultReceivedCallback {
            override fun onResultReceived(saved: Boolean) {
                if (activity != null) {
                    if (saved)
                        NotificationHelper.showToast(
                                activity, getString(R.string.formDeletedConfirmation) + viewModel.pgcFileName)
                    else
                        NotificationHelper.showToast(
                                activity, getString(R.string.formNotDeleted) + viewModel.pgcFileName)
                }
                pressActivityBackButton()
            }
        })
    }

    /**
     * A null vector leaves the screen unchanged but still clears the task reference below.
     */
    override fun handleGetTransactionFilesAsync(transactionFileBeanVector: Vector<TransactionFileBean>?) {

        if(transactionFileBeanVector != null){
            viewModel.transactionFileBeanVector = transactionFileBeanVector

            // The loop stops at the first file whose type is "pgc". Its name fills the form id as
            // it is and the file name without the extension. For example, "form1.pgc" has length
            // 9, so substring(0, 9 - 3 - 1) gives "form1".
            for (i in transactionFileBeanVector.indices) {
                val fileBean = transactionFileBeanVector[i]
                if (fileBean.fileType != null && fileBean.fileName != null && fileBean.fileType == "pgc") {
                    viewModel.pgcFileName = fileBean.fileName

                    val optPgcFileName = viewModel.pgcFileName
                    if (optPgcFileName != null) {
                        val pgcFileName = optPgcFileName
                        val textViewFormId = requireView().findViewById<TextView>(R.id.formIdValue)
                        textViewFormId?.text = pgcFileName
                        val textViewFileName = requireView().findViewById<TextView>(R.id.fileNameValue)
                        // file name without the ".pgc" extension
                        textViewFileName?.text = pgcFileName.substring(0, pgcFileName.length - "pgc".length - 1)
                    }
                    break
                }
            }

            // every file besides the pgc form counts as an attached photo
            val attachedFilesCount = transactionFileBeanVector.size - 1

            if (attachedFilesCount > 0) {
                val presentView = requireView().findViewById<TextView>(R.id.attachCountValue)
                // If the layout has no count view, the attach part is turned off through
                // showAttachLiveData.
                if (presentView == null)
                    viewModel.baseUiDataModel.showAttachLiveData.value = false
                val textViewAttachCount = requireView().findViewById<TextView>(R.id.attachCountValue)
                if(textViewAttachCount != null){
                    textViewAttachCount.text = getString(R.string.form_details_photos_attached_count, attachedFilesCount)
                }
                val buttonAttach = requireView().findViewById<BaseRelativeLayout>(R.id.buttonAttach)
                buttonAttach.visible()
            }
        }

        // The finished task is released so the view model no longer holds it.
        viewModel.getTransactionFilesAsync = null
    }

    /**
     * The user chose "not notary". The view model is updated, the notary button and its divider
     * are hidden, and the notary text shows the not-notary label.
     */
    override fun returnedNotNotary() {
        viewModel.onNotNotaryReturned()

        requireView().findViewById<BaseRelativeLayout>(R.id.buttonNotary).gone()
        requireView().findViewById<View>(R.id.lineNotary).gone()
        requireView().findViewById<TextView>(R.id.notaryText).text = getString(R.string.notary_form_type_dialog_not_notary)

        navigateToHomeFragmentIfPossible()
    }

    /**
     * The user chose "notary client". Only the view model is updated before the possible return
     * home.
     */
    override fun returnedNotaryClient() {
        viewModel.onNotaryClientReturned()

        navigateToHomeFragmentIfPossible()
    }

    /**
     * The fragment returns to HomeFragment only when the form's status is 0; for any other status
     * it stays on this screen.
     */
    private fun navigateToHomeFragmentIfPossible() {
        if(penTransactionBean.status == 0){
            navigateTo(HomeFragment(), false)
        }
    }

    /**
     * The user chose a notary form, so the notary details open right away.
     */
    override fun returnedNotaryNotary() {
        viewModel.onNotaryNotaryReturned()
        navigateTo(NotaryDetailsFragment.newInstance(penTransactionBean), false)
    }

    /**
     * The view model is scoped to this fragment and built by FormDetailsViewModelProvider from the
     * application. If no activity is attached, viewModel is left unassigned.
     */
    private fun initViewModel() {

        if (activity != null) {
            viewModel = ViewModelProviders.of(this,
                    FormDetailsViewModelProvider(activity!!.application)).get(FormDetailsViewModel::class.java)
        }
    }

    /**
     * Each visibility LiveData is forwarded to its bind method. A null value becomes false for
     * notary, discard and attach, while the GPS and verify binds ignore the value.
     */
    private fun initViewModelsFieldsListeners() {
        viewModel.baseUiDataModel.showGPSLiveData.observe(this, Observer {
            viewModel.showGPSBind()
        })

        viewModel.baseUiDataModel.showNotaryLiveData.observe(this, Observer {
            viewModel.showNotaryBind(it ?: false)
        })

        viewModel.baseUiDataModel.discardFormLiveData.observe(this, Observer {
            viewModel.discardFormBind(it ?: false)
        })

        viewModel.baseUiDataModel.showAttachLiveData.observe(this, Observer {
            viewModel.showAttachBind(it ?: false)
        })

        viewModel.baseUiDataModel.showVerifyLiveData.observe(this, Observer {
            viewModel.showVerifyBind()
        })
    }

    /**
     * The observers use the fragment as lifecycle owner, so they stop delivering once it is
     * destroyed.
     */
    private fun initButtonsClickListeners(){
        notaryButtonClicked.observe(this, Observer {
            onNotaryButtonClicked()
        })

        attachButtonClicked.observe(this, Observer {
            onButtonAttachClicked()
        })

        verifyButtonClicked.observe(this, Observer {
            viewModel.verifyForm()
        })

        discardFormConfirmClicked.observe(this, Observer {
            deleteForm()
        })
    }

    /**
     * The view model's data is cleared after the view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.clearData()
    }
}
