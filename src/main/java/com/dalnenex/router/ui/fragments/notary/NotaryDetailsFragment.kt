package com.dalnenex.router.ui.fragments.notary

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch

import com.dalnenex.router.R
import com.dalnenex.router.database.beans.PenTransactionBean
import com.dalnenex.router.databinding.FragmentNotaryDetailsBinding
import com.dalnenex.router.extensions.gone
import com.dalnenex.router.ui.base.BaseBindingFragment
import com.dalnenex.router.ui.fragments.home.HomeFragment
import com.dalnenex.router.utilities.UiUtils

/**
 *
 *
 * This component is used to present the notary fragment that will contain the notary fields of a pen transaction.
 *
 * It contains some logic that prevent the user from submitting the form if the data not provided correctly.
 *
 * The fragment contains the following components:
 * 1) Pin code.
 * 2) Notary pages.
 * 3) Notary pages after.
 * 4) File Name.
 * 5) Complete Status - Switch between Completed/Not-Completed.
 * 6) Save details button - To save the details and leave the screen.
 *
 */

class NotaryDetailsFragment :
    BaseBindingFragment<NotaryDetailsViewModel, FragmentNotaryDetailsBinding>(),
    NotaryDetailsContract {

    companion object {
        fun newInstance(penTransactionBean: PenTransactionBean) =
            NotaryDetailsFragment().also {
                // The bean is kept only on this field; initUI and onDestroyView read it, so
                // building the fragment another way leaves it unset.
                it.penTransactionBean = penTransactionBean
            }
    }

    // Variables
    lateinit var penTransactionBean: PenTransactionBean

    override fun getLayoutId(): Int {
        return R.layout.fragment_notary_details
    }

    override fun observeOnFields() {
        // Don't observe on fields
    }

    override fun initViewModel(savedInstanceState: Bundle?) {
        // Load the view model
        initViewModel()
    }

    override fun bindVariables(binding: FragmentNotaryDetailsBinding) {
        // Bind the fragment with the view model fields
        binding.contract = this
        // The layout edits the view model's notaryModel, so the typed values live in the view
        // model, not the views.
        binding.notary = viewModel.notaryModel
    }

    override fun initUIAfterViewCreated(view: View, savedInstanceState: Bundle?) {
        // Init validator
        initValidator()

        // Init the UI according to the transaction
        initUI()
    }

    /**
     *
     * Init the validator object to allow the fragment to validate the fields.
     *
     */
    private fun initValidator() {
        // With no activity attached, no validator is assigned here.
        activity?.also {
            viewModel.validator = NotaryScreenValidatorCreator(binding, it).createValidatorModel()
        }
    }

    /**
     *
     * Init the current screen according to the provided pen-transaction.
     *
     * If the transaction status is awaiting for notary allow the user to modify the data, else
     * disable the fields and hide the buttons.
     *
     */
    private fun initUI() {
        // Fields are disabled first, then filled from the transaction.
        disableUIIfNotAwaitingNotary()
        viewModel.setUIDataByTransaction(penTransactionBean)
    }

    override fun onSaveButtonClicked(view: View) {
        // Hide the keyboard
        hideKeyboard()

        // Check to see if the fields are valids
        if (viewModel.validator.validate()) {
            // A true result from validate() is handled as a failure: its message is shown and
            // nothing is saved.
            showValidationMessage(viewModel.validator.validateMessage)
        } else {
            // Show notary complete/incomplete message
            val switch = this.view!!.findViewById<Switch>(R.id.notaryComplete)
            // The switch decides which confirmation flow runs; both end in uploadTransaction.
            if (switch.isChecked) showCompletedFormMessage()
            else showIncompletedFormMessage()
        }
    }

    /**
     *
     * Show incompleted form message and offer the user to continue handling this staff later on.
     *
     */
    private fun showIncompletedFormMessage() {
        UiUtils.showAlertDialog(activity as Context,
            getString(R.string.notary_details_incompleted_title),
            getString(R.string.notary_details_incomplete_message),
            true, getString(R.string.notary_details_incompleted_positive), DialogInterface.OnClickListener { _, _ ->
                view!!.findViewById<Switch>(R.id.notaryComplete)?.isChecked = true
                // Accepting here flips the switch to complete before showing the completed
                // summary.
                showCompletedFormMessage()
            }, getString(R.string.notary_details_incompleted_negative), DialogInterface.OnClickListener { _, _ ->
                showConfirmIncompletedDialog()
            })
    }

    /**
     *
     * Ask the user to confirm saving the form as incomplete.
     *
     */
    private fun showConfirmIncompletedDialog() {
        activity?.also {
            // The negative button has no listener, so declining only closes the dialog and the
            // user stays on the form.
            UiUtils.showAlertDialog(it as Context,
                getString(R.string.notary_details_completed_title),
                viewModel.buildTotalIncompleteMessage(),
                true, getString(R.string.notary_details_completed_positive), DialogInterface.OnClickListener { _, _ ->
                    // Close the screen
                    uploadTransaction()
                }, getString(R.string.notary_details_completed_negative), null)
        }
    }

    /**
     *
     * Show completed message to the user and offer the user to check his details or move on.
     *
     */
    private fun showCompletedFormMessage() {
        activity?.also {
            UiUtils.showAlertDialog(it as Context,
                getString(R.string.notary_details_completed_title),
                viewModel.buildTotalMessage(),
                true, getString(R.string.notary_details_completed_positive),
                DialogInterface.OnClickListener { _, _ ->
                    uploadTransaction()
                }, getString(R.string.notary_details_completed_negative), null)
        }
    }

    /**
     *
     * Upload the transaction.
     *
     * Save the transaction and leave the screen.
     *
     */
    private fun uploadTransaction() {
        // Save details
        saveDetails(true)

        // Mark the exit as graceful
        viewModel.exitingGracefully = true

        // Navigate to the home screen or go back
        if (penTransactionBean.status == 0 ) {
            // A status of 0 opens a new home screen; any other status just goes back.
            navigateTo(HomeFragment(), false)
        } else {
            pressActivityBackButton()
        }
    }

    /**
     *
     * Show the provided message as alert for the user.
     *
     */
    private fun showValidationMessage(message: String?) {
        // A null message is shown as an empty body.
        UiUtils.showAlertDialog(activity as Context,
            getString(R.string.notary_details_validation_title),
            message ?: "", true,
            null, null, getString(R.string.ok), null)
    }

    /**
     *
     * Disable the notary screen if the user should not interact with it.
     *
     * Not awaiting for notary
     *
     */
    private fun disableUIIfNotAwaitingNotary() {
        // Read-only mode: every input is disabled and the button layout is hidden, so the save
        // button is not shown.
        if (!penTransactionBean.isAwaitingNotary) {
            view!!.findViewById<EditText>(R.id.pinCode)?.isEnabled = false
            view!!.findViewById<EditText>(R.id.notaryPages)?.isEnabled = false
            view!!.findViewById<EditText>(R.id.notaryPagesAfter)?.isEnabled = false
            view!!.findViewById<EditText>(R.id.notaryFileName)?.isEnabled = false
            view!!.findViewById<Switch>(R.id.notaryComplete)?.isEnabled = false
            view!!.findViewById<LinearLayout>(R.id.buttonLayout)?.also {
                it.gone()
            }
        }
    }

    /**
     * Leaving without an upload keeps the edits with commit=false. uploadTransaction sets
     * exitingGracefully before it navigates, so the committed save is not followed by an
     * uncommitted one.
     */
    override fun onDestroyView() {
        // Save local details
        if (!viewModel.exitingGracefully) saveDetails(false)
        super.onDestroyView()
    }

    /**
     *
     * Save the notary form details.
     *
     */
    private fun saveDetails(commit: Boolean) {
        // commit is true only from uploadTransaction; onDestroyView passes false.
        viewModel.saveDetails(commit,penTransactionBean)
    }

    /**
     *
     * Init the view model and instantiate the current view model to this fragment.
     *
     */
    private fun initViewModel() {
        activity?.also {
            // Scoped to this fragment, so the view model and its exitingGracefully flag belong to
            // this fragment. Nothing is assigned while no activity is attached.
            viewModel = ViewModelProviders.of(
                this,
                NotaryDetailsViewModelProvider(it.application)
            )[NotaryDetailsViewModel::class.java]
        }
    }
}
