package com.dalnenex.router.ui.activity.login

import android.content.Intent
import android.view.View
import com.dalnenex.router.R
import com.dalnenex.router.RouterApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoginActivityStartTest {

    @Test
    fun launcherIsLoginActivityWithItsFieldsOnScreen() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is RouterApplication)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoginActivity::class.java.name, launch.component!!.className)

        val activity = Robolectric.buildActivity(LoginActivity::class.java, Intent(launch)).setup().get()
        for (id in intArrayOf(R.id.number, R.id.username, R.id.password, R.id.loginButton)) {
            val view = activity.findViewById<View>(id)
            assertNotNull(view)
            assertTrue(view.isShown)
        }
    }
}
