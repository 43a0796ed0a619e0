package com.dalnenex.router.ui.base.models

import android.support.annotation.StringRes

import com.dalnenex.router.R

/**
 * ProgressDialogModel
 * Model that defines the view state
 * for progress dialog window.
 */
data class ProgressDialogModel(var shouldShow: Boolean,
                               @StringRes var title: Int = R.string.default_please_wait_message,
                               @StringRes var message: Int = R.string.default_please_wait_message,
                               var cancelable: Boolean = false
)
