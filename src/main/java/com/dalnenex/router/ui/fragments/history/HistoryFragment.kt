/*
 * Shows one history list (inbox, outbox or sent, as held in historyType) of PenTransactionBean
 * rows in a RecyclerView, with a title, a date label, a back button and a Verify All button. The
 * view model is built through HistoryViewModelProvider with a HistoryAsyncTaskExecutor that holds
 * the activity weakly and this fragment as its LayoutCustomizationCallback, so list data and
 * Verify All state come back here. Once the view exists, the adapter is created, the observers and
 * list are wired, and a load starts only if the executor has no list yet.
 */
package com.dalnenex.router.ui.fragments.history

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.dalnenex.router.R
import com.dalnenex.router.database.beans.PenTransactionBean
import com.dalnenex.router.databinding.FragmentHistoryBinding
import com.dalnenex.router.enums.HistoryType
import com.dalnenex.router.extensions.gone
import com.dalnenex.router.extensions.visible
import com.dalnenex.router.service.DestinyService
import com.dalnenex.router.ui.base.BaseBindingFragment
import com.dalnenex.router.ui.customviews.BaseTextView
import com.dalnenex.router.ui.fragments.form_details.FormDetailsFragment
import com.dalnenex.router.ui.fragments.history.async.HistoryAsyncTaskExecutor
import com.dalnenex.router.ui.fragments.history.list.HistoryItemClickCallback
import com.dalnenex.router.ui.fragments.history.list.HistoryListAdapter
import java.lang.ref.WeakReference

class HistoryFragment : BaseBindingFragment<HistoryViewModel, FragmentHistoryBinding>(), LayoutCustomizationCallback,
    HistoryItemClickCallback {

    private val TAG = "HistoryFragment"

    /**
     * Defaults to INBOX; only newInstace changes it, and it must be set before the view model and
     * adapter are built because both take it.
     */
    private var historyType: HistoryType = HistoryType.INBOX

    private var adapter: HistoryListAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_history

    override fun initViewModel(savedInstanceState: Bundle?) {
        initViewModel()
    }

    override fun observeOnFields() {

    }

    override fun bindVariables(binding: FragmentHistoryBinding) {

    }

    override fun initUIAfterViewCreated(view: View, savedInstanceState: Bundle?) {

        // Created first because initRecyclerAdapter hands this field to the RecyclerView; if it
        // were null the list would have no adapter.
        adapter = HistoryListAdapter(historyType, this)

        initTitle()

        initRecyclerAdapter()

        initButtons()

        // Refresh only when the executor reports no list; ViewModelProviders returns a retained
        // view model with its old executor, so a recreated view can reuse what that executor
        // holds.
        if (viewModel.taskExecuter.getHistoryList == null) {
            viewModel.taskExecuter.refreshHistoryItemsList()
        }
    }

    private fun initTitle() {

        // Observers are registered before initTextFields sets the values; each value is a string
        // resource id resolved with getString.
        viewModel.historyTitleLiveData.observe(
            this,
            Observer { integer ->
                integer?.let {

                    val title: TextView? = view?.findViewById(R.id.titleHistory)

                    title?.let {
                        it.text = getString(integer)
                    }
                }
            })

        viewModel.textDateReceivedLiveData.observe(
            this,
            Observer { integer ->
                integer?.let {

                    val datereceived: TextView? = view?.findViewById(R.id.textDateReceived)

                    datereceived?.let {
                        it.text = getString(integer)
                    }
                }
            })

        viewModel.initTextFields()
    }

    private fun initButtons() {

        val back: BaseTextView? = view?.findViewById(R.id.buttonBackHistory)

        back?.let {
            it.text = getString(R.string.app_back_to_router, "INX")
        }

        view?.findViewById<BaseTextView>(R.id.buttonBackHistory)?.setOnClickListener(View.OnClickListener {
            pressActivityBackButton()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hands task cleanup to the executor through the view model, then detaches the adapter so
        // the RecyclerView no longer holds it.
        viewModel.clearTasks()

        val recyclerView: RecyclerView? = view?.findViewById(R.id.historylist)

        recyclerView?.let {
            it.adapter = null
        }
    }

    override fun onVerifyAllHide() {

        val verify: BaseTextView? = view?.findViewById(R.id.buttonVerifyAll)

        verify?.let {
            it.isClickable = false
        }

        view?.findViewById<BaseTextView>(R.id.buttonVerifyAll)?.gone()
    }

    private fun initRecyclerAdapter() {

        view?.findViewById<RecyclerView>(R.id.historylist)?.run {
            layoutManager = LinearLayoutManager(activity)
        }

        view?.findViewById<RecyclerView>(R.id.historylist)?.run {
            adapter = this@HistoryFragment.adapter
        }

        view?.findViewById<RecyclerView>(R.id.historylist)?.run {
            // A cache size of zero keeps no off-screen rows aside, so rows scrolled back into view
            // are rebound by the adapter.
            setItemViewCacheSize(0)
        }
    }

    override fun onAdapterDataReceived(list: List<PenTransactionBean>?) {

        // A null list is ignored; otherwise the adapter gets the items first, then unwatched ones
        // are marked watched in the background.
        list?.let { list ->
            adapter?.initItems(list)

            viewModel.updateListStatusesAsWatched(list)
        }
    }

    override fun verifyAllInitialise(pgcFileName: String?, penTransactionBean: PenTransactionBean) {

        // Without a file name the button is left in whatever state it already has.
        if (pgcFileName == null) {
            return
        }

        val verify: BaseTextView? = view?.findViewById(R.id.buttonVerifyAll)

        verify?.let {
            it.visible()
        }

        verify?.let {
            it.isClickable = true
        }

        verify?.let {
            it.setOnClickListener(View.OnClickListener {

                // The listener captures this file name and bean; a click does nothing while
                // DestinyService reports a verification in progress, so verifyAll is not started
                // twice.
                if (!DestinyService.isVerifying()) {
                    viewModel.taskExecuter.verifyAll(pgcFileName, penTransactionBean)
                }

            })
        }
    }

    override fun onHistoryItemClick(item: PenTransactionBean) {
        navigateTo(FormDetailsFragment.newInstance(item, historyType))
    }

    companion object {

        fun newInstace(historyType: HistoryType): HistoryFragment {
            val fragment = HistoryFragment()
            fragment.historyType = historyType
            return fragment
        }
    }

    private fun initViewModel() {
        // With no attached activity no view model is set. The factory is called only when none
        // exists yet for this fragment, so the executor built here is used only on first creation.
        activity?.let { activity ->
            setViewModel(
                ViewModelProviders.of(
                    this, HistoryViewModelProvider(
                        activity.application,
                        historyType, HistoryAsyncTaskExecutor(
                            historyType, WeakReference(activity),
                            this
                        )
                    )
                ).get(HistoryViewModel::class.java)
            )
        }
    }
}
