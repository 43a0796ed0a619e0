package com.dalnenex.router.utilities

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object UiUtils {

    /**
     * Shows the toast on the main thread (callers may run in the background).
     */
    fun showToast(text: String, context: Context?) {
        if (context == null) return
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show()
        }
    }

    fun showAlertDialog(context: Context?,
                        title: String,
                        message: String?,
                        cancelable: Boolean,
                        positiveText: String?,
                        positiveListener: DialogInterface.OnClickListener?,
                        negativeText: String? = null,
                        negativeListener: DialogInterface.OnClickListener? = null) {
        if (context == null) return
        val builder = AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener)
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener)
        }
        builder.show()
    }
}
