/*
 * Hosts the login form in a container and swaps in the registration form on request; Back returns
 * to login.
 */
package com.lanlatra.novel.modules.user.ui

import android.os.Bundle
import com.lanlatra.basic.R
import com.lanlatra.basic.activity.BaseActivity

/** /user/login: the login page, and the register page on top of it. */
class LoginActivity : BaseActivity(R.layout.activity_login) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindBackPressView(R.id.ib_back)
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // login fragment itself, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_container, LoginFragment()).commitNow()
        }
    }

    fun showRegister() {
        // addToBackStack lets Back undo the replace and bring the login form back.
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, RegisterFragment())
            .addToBackStack(null).commit()
    }
}
