/*
 * Hosts the app's single fragment container and runs startup in order. Permissions are requested
 * through the view model, and only a GRANTED status installs the pen password callback, starts the
 * destiny service and shows Home once the service reports it is initialized. A broadcast receiver
 * registered in onCreate and unregistered in onDestroy passes Wi-Fi and connectivity changes on to
 * every subscribed callback. Back presses and a cancelled password result both lead back out of
 * screens, and back presses also clear the service's verifying flag.
 */
package com.dalnenex.router.ui.activity.destiny

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout

import com.dalnenex.router.R
import com.dalnenex.router.RouterApplication
import com.dalnenex.router.enums.PermissionStatus
import com.dalnenex.router.neopencontroller.NeoPenController
import com.dalnenex.router.service.AppContextHandler
import com.dalnenex.router.service.DestinyService
import com.dalnenex.router.ui.base.BaseLifecycleCallback
import com.dalnenex.router.ui.base.BaseViewModelActivity
import com.dalnenex.router.ui.base.viewmodel.PermissionViewModel
import com.dalnenex.router.ui.fragments.home.HomeFragment
import com.dalnenex.router.ui.fragments.pen_configuration.PenConfigurationFragment
import com.dalnenex.router.utilities.BaseLogger
import com.dalnenex.router.utilities.NavigationHelper
import com.dalnenex.router.utilities.UiUtils
import com.dalnenex.router.utilities.WifiCallback
import com.dalnenex.router.utilities.WifiReceiver
import com.dalnenex.router.utilities.permissions.PermissionHelper

class MainActivity : BaseViewModelActivity<MainViewModel>(), BaseLifecycleCallback {

    /**
     * Callbacks are notified in subscription order. Subscribing ignores a callback that is already
     * present, so each gets one notification per change.
     */
    private var wifiConnectionObservers: ArrayList<WifiCallback> = ArrayList()

    fun subscribeOnWifiConnection(callback: WifiCallback) {
        if (!wifiConnectionObservers.contains(callback)) {
            wifiConnectionObservers.add(callback)
        }
    }

    /**
     * Removing a callback that was never subscribed does nothing.
     */
    fun unSubscribeFromWifiConnection(callback: WifiCallback) {
        if (wifiConnectionObservers.contains(callback)) {
            wifiConnectionObservers.remove(callback)
        }
    }

    override fun getLayoutId() = R.layout.activity_main

    companion object {
        private const val TAG = "MainActivity"
        // the support library's key for the fragments in the saved state
        private const val FRAGMENTS_TAG = "android:support:fragments"
        /**
         * Holds this instance from initUi onward and is null before it runs.
         */
        var activity: MainActivity? = null
        @JvmField
        internal var INPUT_PASSWORD_CODE = 200
    }

    /**
     * Assigned in registerWifiReceiver during onCreate, so it is set before onDestroy unregisters
     * it.
     */
    private lateinit var wifiReceiver: WifiReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registers this activity so the application calls onAppBackgrounded and
        // onAppForegrounded.
        RouterApplication.getApplication().registerCallback(this)
        registerWifiReceiver()
        // The screens get what they show from the one that opens them, not from saved state; a recreated activity
        // starts again at Home (initUI), so the system does not bring the old screens back without it, and a
        // verification on screen ends as when it is left (onBackPressed).
        savedInstanceState?.let {
            it.remove(FRAGMENTS_TAG)
            DestinyService.setVerifying(false)
        }
        // Must come after the bundle is edited, because the support library restores fragments
        // from this bundle inside super.onCreate.
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        RouterApplication.getApplication().unregisterCallback(this)
        unregisterWifiReceiver()
        super.onDestroy()
    }

    override fun initViewModel(savedInstanceState: Bundle?) {
        initViewModel()
    }

    /**
     * Only starts the permission flow here; the screen content is built later in initUI, once
     * access is granted.
     */
    override fun initUi(savedInstanceState: Bundle?) {
        activity = this
        requestPermissions()
    }

    override fun initBeforeContentView() {
        super.initBeforeContentView()
        // Window features have to be requested before the content view is set, which is why this
        // runs in initBeforeContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        AppContextHandler.getInstance().initialise(applicationContext)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == INPUT_PASSWORD_CODE) {
            // A result code of 0 is Activity.RESULT_CANCELED. A cancelled password entry drops the
            // pen connection and, if the pen configuration screen is showing, leaves it through
            // its own back action.
            if (resultCode == 0) {
                viewModel.disconnectPenController()
                val activeFragment = supportFragmentManager.findFragmentById(com.dalnenex.RouterRQ.R.id.frameContent)
                if (activeFragment is PenConfigurationFragment) {
                    activeFragment.pressActivityBackButton()
                }
            }
        }
    }

    private fun initUI() {
        // The password callback is installed before NeoPenController.startPen runs further down.
        initNeoPenControllerAuthCallback()
        if (findViewById<FrameLayout>(R.id.frameContent) != null) {
            NavigationHelper.startDestinyService(applicationContext)
            DestinyService.isInitialized.observe(this, object : Observer<Boolean?> {
                override fun onChanged(flag: Boolean?) {
                    // A null or false value is ignored, so Home is shown only after a true value
                    // arrives.
                    if (true == flag) {
                        navigateTo(HomeFragment())
                        // Removes every observer this activity holds on isInitialized, so Home is
                        // pushed only once even if the value changes again.
                        DestinyService.isInitialized.removeObservers(this@MainActivity)
                    }
                }
            })
        }
        NeoPenController.startPen()
    }

    private fun initNeoPenControllerAuthCallback() {
        NeoPenController.penPasscodeHelper.passwordRequiredCallback = MainActivityInitNeoPenControllerAuthCallbackClosure(this)
    }

    private fun requestPermissions() {
        // The observer is attached before requestPermissions is called, so the status produced by
        // the request is delivered to it.
        viewModel.permissionStatus.observe(this, object : Observer<PermissionStatus> {
            override fun onChanged(status: PermissionStatus?) {
                if (null != status) {
                    when (status) {
                        PermissionStatus.GRANTED -> initUI()
                        // INDIVIDUAL_GRANTED counts as a failure here, like both denial statuses:
                        // the user sees a toast and the activity closes. Any other status is
                        // ignored.
                        PermissionStatus.DENIED, PermissionStatus.DENIED_BY_SYSTEM, PermissionStatus.INDIVIDUAL_GRANTED -> {
                            val message = getString(R.string.permissions_access_message)
                            UiUtils.showToast(message, this@MainActivity)
                            finish()
                        }
                        else -> {
                        }
                    }
                }
            }
        })
        viewModel.requestPermissions()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the system's answer so the view model can update permissionStatus, which drives
        // the observer set up in requestPermissions.
        viewModel.onRequestPermissionResult(requestCode, permissions, grantResults)
    }

    fun buttonBack(v: View) {
        onBackPressed()
    }

    override fun onBackPressed() {
        // Without the frame container, back presses are swallowed. With it, the verifying flag is
        // cleared before the normal back handling.
        if (findViewById<FrameLayout>(R.id.frameContent) != null) {
            DestinyService.setVerifying(false)
            super.onBackPressed()
        }
    }

    /**
     * For example, a count of 3 runs three back presses, each clearing the verifying flag. A count
     * of 0 or below gives an empty range and does nothing.
     */
    fun skipFewFragments(count: Int) {
        for (i in 1..count) {
            onBackPressed()
        }
    }

    fun navigateTo(fragment: Fragment, skipBackStack: Boolean = false, bundle: Bundle? = null) {
        // Forwards to initFragment, which takes the bundle before the skip flag.
        initFragment(fragment, bundle, skipBackStack)
    }

    override fun onAppBackgrounded() {
        BaseLogger.logDebugMessage(TAG, "On Backgrounded")
    }

    override fun onAppForegrounded() {
        // Only logs.
        BaseLogger.logDebugMessage(TAG, "On Foregrounded, start service")
    }

    private fun registerWifiReceiver() {
        // A single receiver callback fans each Wi-Fi state change out to the subscribed observers.
        wifiReceiver = WifiReceiver(object : WifiCallback {
            override fun onWifiStateChanged(isOn: Boolean) {
                for (observer in wifiConnectionObservers) {
                    observer.onWifiStateChanged(isOn)
                }
            }
        })
        initWifiReceiver()
    }

    private fun unregisterWifiReceiver() {
        unregisterReceiver(wifiReceiver)
    }

    private fun initWifiReceiver() {
        val filter = IntentFilter()
        // Listens for both connectivity and Wi-Fi state broadcasts; how each one maps to isOn is
        // up to WifiReceiver.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        registerReceiver(wifiReceiver, filter)
    }

    private fun initViewModel() {

        val application = getApplication()
        val activity = this@MainActivity as Activity
        val permissions = PermissionViewModel.permissionsArray
        val permissionCode = PermissionViewModel.PERMISSIONS_CODE
        // The permission helper is bound to this activity, the shared permission list and its
        // request code, and the factory passes it into MainViewModel.
        val permissionHelper = PermissionHelper(activity, permissions, permissionCode)

        val factory = MainViewModelProviderFactory(application, permissionHelper)
        // ViewModelProviders keys the view model to this activity, so a recreated activity gets
        // the same instance back.
        val viewModel: MainViewModel = ViewModelProviders.of(this, factory).get(MainViewModel::class.java)
        setViewModel(viewModel)
    }

}
