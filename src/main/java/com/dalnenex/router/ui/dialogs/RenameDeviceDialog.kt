/*
 * Shows an alert dialog with a text field prefilled with currentDeviceName. On OK it passes the
 * edited name to the delegate. Callers set both public properties before the dialog is shown.
 */
package com.dalnenex.router.ui.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.widget.EditText
import com.dalnenex.router.R

class RenameDeviceDialog : DialogFragment() {
    interface RenameDeviceDelegate {
        fun deviceRenamed(deviceName: String)
    }

    var delegate : RenameDeviceDelegate? = null
    var currentDeviceName: String = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        activity?.layoutInflater?.let {
            val root = it.inflate(R.layout.dialog_rename_device, null)
            val deviceName = root.findViewById(R.id.deviceName) as EditText
            deviceName.setText(currentDeviceName)
            builder.setNegativeButton(getString(R.string.cancel)) { _, _ -> dismiss() }
            builder.setPositiveButton(getString(R.string.ok)) { _, _ ->
                if (!TextUtils.isEmpty(deviceName.text.toString())) {
                    delegate?.deviceRenamed(deviceName.text.toString())
                }
                // The dialog closes on OK even when the empty name was not passed on.
                dismiss()
            }
            builder.setCancelable(true)
            builder.setView(root)
        }

        return builder.create()
    }

}
