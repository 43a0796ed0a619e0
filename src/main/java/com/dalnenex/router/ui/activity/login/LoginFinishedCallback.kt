/*
 * Signals that the logged-in user's data has been stored locally.
 */
package com.dalnenex.router.ui.activity.login

interface LoginFinishedCallback{
    fun onLoginFinishedCallback()
}
