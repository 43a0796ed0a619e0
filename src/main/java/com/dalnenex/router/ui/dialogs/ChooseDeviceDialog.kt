/*
 * Shows an alert dialog whose spinner lists the names of the pens that NeoPenController's
 * bluetooth finder reports as connected, and on OK reports the chosen spinner position to a
 * delegate. The caller sets the delegate and the current device id before the dialog is shown,
 * since onCreateDialog reads both. The id the delegate gets is an index into the finder's
 * connectedDevices order at the time the dialog was built.
 */
package com.dalnenex.router.ui.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.dalnenex.router.R
import com.dalnenex.router.neopencontroller.NeoPenController

class ChooseDeviceDialog : DialogFragment() {
    interface ChooseDeviceDelegate {
        fun deviceChosen(deviceId: Int)
    }

    private var delegate: ChooseDeviceDelegate? = null
    /**
     * Used directly as a spinner position, not matched against any device; the default 0 picks the
     * first listed pen.
     */
    private var currentDeviceId: Int = 0

    fun setDelegate(delegate: ChooseDeviceDelegate) {
        this.delegate = delegate
    }

    fun setCurrentDeviceId(currentDeviceId: Int) {
        this.currentDeviceId = currentDeviceId
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val root = activity?.layoutInflater?.inflate(R.layout.dialog_choose_device, null)
        val deviceSpinner = root?.findViewById(R.id.deviceSpinner) as Spinner
        deviceSpinner.adapter = initPensListAdapter()
        // Selection is applied only when at least one pen is listed, e.g. with three pens an id of
        // 2 selects the third name.
        if (!deviceSpinner.adapter.isEmpty) {
            deviceSpinner.setSelection(currentDeviceId)
        }
        activity?.let {
            builder.setNegativeButton(it.getString(R.string.cancel)) { _, _ -> dismiss() }
            builder.setPositiveButton(it.getString(R.string.ok)) { _, _ ->
                if (delegate != null && deviceSpinner.selectedItemPosition != -1) {
                    delegate?.deviceChosen(deviceSpinner.selectedItemPosition)
                }
                dismiss()
            }
        }
        builder.setCancelable(true)
        builder.setView(root)
        return builder.create()
    }

    private fun initPensListAdapter(): ArrayAdapter<String>? {
        activity?.let {
            val list = ArrayList<String>()
            val finder = NeoPenController.bluetoothPenFinder
            for (device in finder.connectedDevices) {
                val name = finder.getPenName(device)
                // A pen without a name still gets an entry, which keeps list positions aligned
                // with connectedDevices.
                list.add(name ?: getString(R.string.pen_unknown_value))
            }
            return ArrayAdapter(it, android.R.layout.simple_spinner_item, list)
        }
        // Reached only when the fragment has no activity.
        return null
    }
}
