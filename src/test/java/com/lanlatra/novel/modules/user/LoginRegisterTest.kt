/*
 * Exercises the login screen and its register fragment against the accounts on the server
 * replacement. UserScreens.start opens /user/login and fill writes the fields by id. Taps on the
 * login or register buttons then wait for the server's answer through UserScreens.await. After
 * each attempt the test checks the app-wide User and AccountHelper state: a refused attempt leaves
 * User logged out, and success finishes the activity. On registration the local field checks run
 * in a fixed order, and only input that passes them reaches the server.
 */
package com.lanlatra.novel.modules.user

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.lanlatra.basic.R
import com.lanlatra.basic.bean.User
import com.lanlatra.novel.modules.user.UserScreens.await
import com.lanlatra.novel.modules.user.ui.LoginActivity
import com.lanlatra.novel.modules.user.ui.RegisterFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import shared.novel.module.user.account.helper.AccountHelper

/** /user/login: log in and register against the server's accounts; the app's User follows. */
@RunWith(RobolectricTestRunner::class)
class LoginRegisterTest {

    /**
     * Looks fields up on the activity, so the register fragment's fields can be filled once its
     * view exists.
     */
    private fun LoginActivity.fill(vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> findViewById<EditText>(id).setText(text) }

    @Test
    fun logsInWithAServerAccountAndRemembersIt() {
        val activity = UserScreens.start<LoginActivity>("/user/login")
        activity.fill(R.id.et_account to "reader01", R.id.et_password to "000000")
        activity.findViewById<CheckBox>(R.id.cb_remember_pwd).isChecked = true
        activity.findViewById<TextView>(R.id.tv_login).performClick()
        // The error line stays empty until the server answers, so the test waits for any text
        // before comparing it.
        await { activity.findViewById<TextView>(R.id.tv_error).text.isNotEmpty() }
        assertEquals("账号或密码错误", activity.findViewById<TextView>(R.id.tv_error).text.toString())
        assertFalse(User.isLogin())

        // Only the password is replaced; the account and the checked remember box carry over from
        // the refused attempt.
        activity.fill(R.id.et_password to "123456")
        activity.findViewById<TextView>(R.id.tv_login).performClick()
        await { activity.isFinishing }
        assertEquals("reader01", User.getInstance().account)
        assertEquals("reader01" to "123456", AccountHelper.rememberedAccount())
    }

    @Test
    fun registersAnAccountAndIsLoggedInWithIt() {
        val activity = UserScreens.start<LoginActivity>("/user/login")
        activity.findViewById<TextView>(R.id.tv_to_register).performClick()
        // The fragment is looked up only after the switch to it has been laid out; requireView
        // fails if its view does not yet exist.
        UserScreens.layout(activity)
        val form = activity.supportFragmentManager.findFragmentById(R.id.fl_container) as RegisterFragment
        val error = form.requireView().findViewById<TextView>(R.id.tv_error)
        val register = form.requireView().findViewById<TextView>(R.id.tv_register)

        // The field checks come first, then the password match; the bad field is cleared.
        activity.fill(R.id.et_account to "ab", R.id.et_password to "abcdef", R.id.et_password_confirm to "abcdef")
        register.performClick()
        assertEquals("账号为6-16位字母、数字或下划线", error.text.toString())
        assertEquals("", activity.findViewById<EditText>(R.id.et_account).text.toString())
        activity.fill(R.id.et_account to "reader77", R.id.et_password to "abc", R.id.et_password_confirm to "abc")
        register.performClick()
        assertEquals("密码为6-16位字符，不能含空格", error.text.toString())
        // The passwords now pass the length rule but differ; only the confirm field is cleared.
        activity.fill(R.id.et_password to "abcdef", R.id.et_password_confirm to "abcdeg")
        register.performClick()
        assertEquals("两次密码不一致，请重新输入密码", error.text.toString())
        assertEquals("", activity.findViewById<EditText>(R.id.et_password_confirm).text.toString())

        // An account the server has already is refused there.
        activity.fill(R.id.et_account to "reader02", R.id.et_password_confirm to "abcdef")
        register.performClick()
        await { ShadowToast.getTextOfLatestToast() == "账号已存在" }
        assertFalse(User.isLogin())

        activity.fill(R.id.et_account to "reader77", R.id.et_password_confirm to "abcdef")
        register.performClick()
        await { activity.isFinishing }
        assertEquals("reader77", User.getInstance().account)
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast())
        // Registering logs the user in but remembers no account, unlike a login with the remember
        // box checked.
        assertNull(AccountHelper.rememberedAccount())
    }

    @Test
    fun passwordTogglesShowBothFieldsTogether() {
        val activity = UserScreens.start<LoginActivity>("/user/login")
        activity.findViewById<TextView>(R.id.tv_to_register).performClick()
        UserScreens.layout(activity)
        val password = activity.findViewById<EditText>(R.id.et_password)
        val confirm = activity.findViewById<EditText>(R.id.et_password_confirm)
        // The confirm field's eye reveals both fields and also marks the other eye as selected.
        // Tapping that other eye afterwards masks the confirm field again, so the two toggles stay
        // in step.
        activity.findViewById<android.view.View>(R.id.iv_hidden_showin_confirm).performClick()
        assertTrue(password.transformationMethod !is android.text.method.PasswordTransformationMethod)
        assertTrue(confirm.transformationMethod !is android.text.method.PasswordTransformationMethod)
        assertTrue(activity.findViewById<android.view.View>(R.id.iv_hidden_showin).isSelected)
        activity.findViewById<android.view.View>(R.id.iv_hidden_showin).performClick()
        assertTrue(confirm.transformationMethod is android.text.method.PasswordTransformationMethod)
    }
}
