/*
 * Home screen fragment that binds view model state to its layout, shows or hides the get-forms
 * controls, opens history and settings screens, and runs login checks when the screen starts or
 * Wi-Fi comes back on. onCreate registers with EventBus and starts message watching, and onDestroy
 * undoes both and stops the get-forms scheduler. onStart checks the connection and subscribes to
 * Wi-Fi changes, and onStop unsubscribes. Every login path ends in onLoginResultSuccess or
 * onLoginResultError: success may save the user GUID and, for RETRIEVE_FORMS, request offline pen
 * data; certain error codes send the user to the login screen with an expired token.
 */
package com.dalnenex.router.ui.fragments.home

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.dalnenex.router.R
import com.dalnenex.router.connect.base.callbacks.BaseAPIModelResultCallback
import com.dalnenex.router.connect.models.ErrorModel
import com.dalnenex.router.connect.models.LoginModel
import com.dalnenex.router.databinding.FragmentHomeBinding
import com.dalnenex.router.enums.HistoryType
import com.dalnenex.router.extensions.changeVisibility
import com.dalnenex.router.neopencontroller.NeoPenController
import com.dalnenex.router.neopencontroller.UiUpdater
import com.dalnenex.router.service.DestinyService
import com.dalnenex.router.ui.NotificationHelper
import com.dalnenex.router.ui.activity.destiny.MainActivity
import com.dalnenex.router.ui.base.BaseActivity
import com.dalnenex.router.ui.base.BaseBindingFragment
import com.dalnenex.router.ui.base.BaseFragment
import com.dalnenex.router.ui.fragments.history.HistoryFragment
import com.dalnenex.router.ui.fragments.home.models.ShowMessageEvent
import com.dalnenex.router.ui.fragments.home.models.UpdateFormsCountEvent
import com.dalnenex.router.ui.fragments.settings.SettingsFragment
import com.dalnenex.router.utilities.BaseLogger
import com.dalnenex.router.utilities.NavigationHelper
import com.dalnenex.router.utilities.WifiCallback

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseBindingFragment<HomeViewModel, FragmentHomeBinding>(),
    HomeFragmentContract, WifiCallback {

    companion object {
        private const val TAG = "HomeFragment"
    }

    /**
     * Chooses what a successful login does next: RETRIEVE_FORMS goes on to request offline pen
     * data, while SIMPLE_LOGIN only logs.
     */
    enum class LoginMode {
        RETRIEVE_FORMS,
        SIMPLE_LOGIN
    }

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun initViewModel(savedInstanceState: Bundle?) {
        initViewModel()
    }

    override fun observeOnFields() {
        observeOnGetForms()
    }

    override fun bindVariables(binding: FragmentHomeBinding) {
        // Passing the fragment as the contract lets the layout's click handlers call the
        // navigation and click methods overridden below.
        binding.contract = this
        binding.countModel = viewModel.formsModel
        binding.getFormsStarted = viewModel.getFormsProcessStarted
        binding.statusModel = viewModel.statusModel
    }

    override fun initUIAfterViewCreated(view: View, savedInstanceState: Bundle?) {
        // The UiUpdater is installed before the first availability check, so later pen UI updates
        // re-run the same check through checkRetrieveFormsAvailability.
        initialUiInit()
        checkRetrieveFormsAvailability()
    }

    override fun navigateToHistoryFragment(view: View, historyType: HistoryType) {
        navigateTo(HistoryFragment.newInstace(historyType))
    }

    override fun navigateToSettingsFragment(view: View) {
        navigateTo(SettingsFragment())
    }

    override fun showVersionName(view: View) {
        // The toast text is the app name, the release label and a version number written into the
        // code, not read from the package.
        NotificationHelper.showToast(
            activity, "${getString(R.string.app_name)} "
                    + getString(R.string.destinyRelease) + " 2.6.1"
        )
    }

    override fun onRetrieveFormsClicked(view: View) {
        // Requests offline pen data directly, with no login or connection check first.
        NeoPenController.penDataHelper.requestOfflineData()
    }

    private fun navigateTo(fragment: BaseFragment) {
        navigateTo(fragment, false)
    }

    private fun initialUiInit() {
        NeoPenController.uiUpdater = UiUpdater(object : UIUpdateCallback {
            override fun onUIUpdated() {
                this@HomeFragment.checkRetrieveFormsAvailability()
            }
        })
    }

    private fun observeOnGetForms() {
        // A null value from the LiveData counts as false, so the controls are hidden until a real
        // true arrives.
        viewModel.getFormsChecker.showGetForms.observe(this, Observer { show ->
            changeGetFormsVisibility(true == show)
        })
    }

    private fun changeGetFormsVisibility(shouldShowButton: Boolean) {
        // view!! throws if the fragment has no view when a value arrives. The null checks below
        // cover layouts that lack these ids.
        val getFormsButton = view!!.findViewById<Button>(R.id.getFormsButton)
        if (getFormsButton != null) {
            getFormsButton.changeVisibility(shouldShowButton)
        }
        val getFormsSeparater = view!!.findViewById<View>(R.id.getFormsLine)
        if (getFormsSeparater != null) {
            getFormsSeparater.changeVisibility(shouldShowButton)
        }
    }

    override fun onBackPressed() {
        val activity = activity
        // The host activity is finished first, and then its back stack is cleared if it is a
        // BaseActivity.
        activity?.finish()
        if (activity is BaseActivity) {
            activity.clearBackStack()
        }
    }

    fun checkRetrieveFormsAvailability() {
        viewModel.checkGetForms()
    }

    /**
     * ASYNC delivery runs this handler on an EventBus background thread, so the view model is
     * called off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onUpdateFormsCountEvent(event: UpdateFormsCountEvent) {
        viewModel.getCountOfForms()
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onShowMessageEvent(event: ShowMessageEvent) {
        viewModel.messagesPoster.showMessage(event.message)
    }

    private fun checkConnectionOrLogin() {
        // Nothing is sent while the fragment is detached. On success the user is marked authorized
        // and the result is handled as SIMPLE_LOGIN.
        if (activity == null) return

        viewModel.checkConnectionOrLogin(object : BaseAPIModelResultCallback<LoginModel> {
            override fun onApiCallSuccess(model: LoginModel) {
                DestinyService.isUserAuthorized.value = true
                onLoginResultSuccess(
                    LoginMode.SIMPLE_LOGIN,
                    model
                )

            }

            override fun onApiCallError(errorModel: ErrorModel) {
                BaseLogger.logDebugMessage("HomeFragment", "Check connection or login()")
                onLoginResultError(errorModel)
            }
        })
    }

    private fun checkConnection(mode: LoginMode) {
        if (activity == null) return
        BaseLogger.logDebugMessage("HomeFragment", "Check login called")
        // Unlike checkConnectionOrLogin and loginLastUser, success here does not set
        // DestinyService.isUserAuthorized. It only passes the given mode on.
        viewModel.checkConnection(object : BaseAPIModelResultCallback<LoginModel> {
            override fun onApiCallSuccess(model: LoginModel) {
                onLoginResultSuccess(mode, model)
            }

            override fun onApiCallError(errorModel: ErrorModel) {
                BaseLogger.logDebugMessage("HomeFragment", "CheckConnection()")
                onLoginResultError(errorModel)
            }
        })
    }

    private fun onLoginResultSuccess(mode: LoginMode, model: LoginModel) {
        BaseLogger.logDebugMessage("HomeFragment", "Success login last user ${mode.name}")
        val userId: String? = model.userGuid
        // The GUID is saved only when it is non-null and non-empty, so a GUID of "" or null leaves
        // the stored value unchanged.
        if (userId?.isNotEmpty() == true) {
            viewModel.saveLastUserGuide(userId)
        }
        when (mode) {
            LoginMode.SIMPLE_LOGIN -> {
                BaseLogger.logDebugMessage("HomeFragment", "Simple login")
            }
            LoginMode.RETRIEVE_FORMS -> {
                NeoPenController.penDataHelper.requestOfflineData()
            }
        }
    }

    private fun loginUserAfterWifiEnabled() {
        // A notary only gets a connection check. Any other user is logged in again only when
        // isUserAuthorized is null or false, so an already authorized user causes no call.
        if (viewModel.isCurrentUserIsNotary()) {
            checkConnection(LoginMode.SIMPLE_LOGIN)
        } else if (true != DestinyService.isUserAuthorized.value) {
            loginLastUser()
        }
    }

    private fun loginLastUser() {
        viewModel.loginLastUser(object : BaseAPIModelResultCallback<LoginModel> {
            override fun onApiCallSuccess(model: LoginModel) {
                DestinyService.isUserAuthorized.value = true
                onLoginResultSuccess(
                    LoginMode.SIMPLE_LOGIN,
                    model
                )
            }

            override fun onApiCallError(errorModel: ErrorModel) {
                BaseLogger.logDebugMessage("HomeFragment", "Login last user()")
                onLoginResultError(errorModel)
            }
        })

    }

    override fun onWifiStateChanged(isOn: Boolean) {
        // Only a change to on triggers a login attempt. Turning Wi-Fi off is ignored.
        if (isOn) loginUserAfterWifiEnabled()
    }

    override fun onStart() {
        super.onStart()
        // The connection is checked each time the fragment starts. The Wi-Fi subscription here is
        // paired with the removal in onStop, so no callbacks arrive while the fragment is stopped.
        checkConnection(LoginMode.SIMPLE_LOGIN)
        registerWifiReceiver()
    }

    override fun onStop() {
        super.onStop()
        unregisterWifiReceiver()
    }

    private fun registerWifiReceiver() {
        val activity = activity
        // Wi-Fi callbacks exist only when the host is a MainActivity. Any other host gets no
        // subscription.
        if (activity is MainActivity) {
            activity.subscribeOnWifiConnection(this)
        }
    }

    private fun unregisterWifiReceiver() {
        val activity = activity
        if (activity is MainActivity) {
            activity.unSubscribeFromWifiConnection(this)
        }
    }

    private fun onLoginResultError(errorModel: ErrorModel) {
        BaseLogger.logDebugMessage(
            "HomeFragment",
            "On failed login: ${errorModel.errorCode} ${errorModel.message}"
        )
        // Only these codes send the user to login with an expired token. For example, errorCode
        // 120 opens the login activity, while 500 is only logged. Nothing opens when the fragment
        // is detached.
        val expiredCodes = listOf(-1, 110, 120, 140)
        if (expiredCodes.contains(errorModel.errorCode)) {
            activity?.let { NavigationHelper.startLoginActivityWithExpiredToken(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering in onCreate and unregistering in onDestroy keeps the event subscriptions
        // active across stop and start cycles.
        EventBus.getDefault().register(this)
        viewModel.messagesPoster.startWatchingForMessages()
    }

    override fun onResume() {
        super.onResume()
        // The forms count is refreshed on every resume, and also whenever an UpdateFormsCountEvent
        // arrives.
        viewModel.getCountOfForms()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        viewModel.messagesPoster.stopWatchingForMessages()
        // The scheduler is stopped together with message watching, so neither keeps running after
        // the fragment is destroyed.
        viewModel.getFormsScheduler.stop()
    }

    private fun initViewModel() {
        // When the fragment is not attached, this returns without assigning viewModel. Otherwise
        // the view model is scoped to this fragment and built by a provider that gets the
        // application.
        val activity = activity ?: return
        val application = activity.application
        viewModel = ViewModelProviders.of(this, HomeViewModelProvider(application))
            .get(HomeViewModel::class.java)
    }
}
