/*
 * Preference key under which the auto sign-in setting is stored.
 */
package com.dalnenex.router.constants

object SharedPrefsConstants {

    const val AUTO_SIGN_IN_ENABLED = "autoSignInEnabled"
}
