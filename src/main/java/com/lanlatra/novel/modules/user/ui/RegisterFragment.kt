/*
 * Shows the account registration form and sends the entered account and password to the register
 * presenter. doRegister trims the three fields and stores the account, password and remember
 * choice in fields. It then runs the AccountHelper checks, which report errors through a callback,
 * and after that checks that the two passwords match. Only after all checks pass does it show
 * progress and call register. The presenter answers through onRegisterSuccess, which reads the
 * stored fields, so doRegister must always run first.
 */
package com.lanlatra.novel.modules.user.ui

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lanlatra.basic.widget.SimpleTextView
import com.lanlatra.basic.R
import com.lanlatra.basic.mvp.BindPresenter
import shared.novel.basic.mvp.ProgressConfig
import shared.novel.basic.mvp.mvpPresenter
import shared.novel.basic.util.ObjectUtils
import shared.novel.basic.util.hideSoftInput
import shared.novel.basic.util.showSoftInput
import com.lanlatra.basic.util.showToast
import shared.novel.module.user.account.contract.RegisterPresenter
import shared.novel.module.user.account.contract.RegisterPresenterImpl
import shared.novel.module.user.account.contract.RegisterView
import shared.novel.module.user.account.helper.AccountHelper
import shared.ui.binding.delegate.bindView

/**
 * 账号注册页面
 */
@BindPresenter(RegisterPresenterImpl::class)
class RegisterFragment : BaseLoginRegFragment(R.layout.fragment_register), RegisterView {

    private val etAccount by bindView<EditText>(R.id.et_account)
    private val tvRegister by bindView<SimpleTextView>(R.id.tv_register)
    private val ivHiddenShowIn by bindView<ImageView>(R.id.iv_hidden_showin)
    private val etPassword by bindView<EditText>(R.id.et_password)
    private val ivHiddenShowInConfirm by bindView<ImageView>(R.id.iv_hidden_showin_confirm)
    private val etPasswordConfirm by bindView<EditText>(R.id.et_password_confirm)
    private val tvError by bindView<TextView>(R.id.tv_error)
    private val cbRememberPwd by bindView<CheckBox>(R.id.cb_remember_pwd)

    /**
     * Set by doRegister and read by onRegisterSuccess, so they hold the values from the latest
     * attempt.
     */
    private var account: String? = null
    private var password: String? = null
    private var rememberPassword: Boolean = false

    private val registerPresenter by mvpPresenter<RegisterPresenterImpl, RegisterPresenter>()

    /*** 注册成功 **/
    override fun onRegisterSuccess() {
        // Saves the credentials only when the box was checked at submit time. Otherwise it clears
        // any saved ones.
        if (rememberPassword) {
            AccountHelper.rememberAccount(account, password)
        } else {
            AccountHelper.rememberAccount(null, null)
        }
        activity?.finish()
        context.showToast(R.string.registration_success)
    }

    override fun initViews() {
        // Each eye icon gets both password fields and both icons, so either toggle can switch both
        // fields together.
        val toggleViews = arrayOf<View>(ivHiddenShowIn, ivHiddenShowInConfirm)
        for (toggleView in toggleViews) {
            AccountHelper.bindPasswordToggle(
                toggleView,
                arrayOf(etPassword, etPasswordConfirm),
                toggleViews
            )
        }

        tvRegister.setOnClickListener { doRegister() }
    }

    private fun doRegister() {
        val account: String = etAccount.text.trim().toString()
        val password: String = etPassword.text.trim().toString()
        val confirmPassword: String = etPasswordConfirm.text.trim().toString()

        this.account = account
        this.password = password
        this.rememberPassword = cbRememberPwd.isChecked

        // The callback type says which field failed: 1 clears the account field and focuses it,
        // and 2 clears both password fields. Any other type only shows the message.
        val valid = AccountHelper.checkAccountAndPassword(account, password) { type, errorMessage ->
            when (type) {
                1 -> {
                    etAccount.setText(null)
                    etAccount.showSoftInput()
                }
                2 -> {
                    etPassword.setText(null)
                    etPasswordConfirm.setText(null)
                    etPassword.showSoftInput()
                }
                else -> {
                }
            }
            tvError.text = errorMessage
        }
        // Stops when the helper rejects the input, and the callback has already shown why.
        if (!valid) return
        // Runs only after the password passed the helper checks. A mismatch clears just the
        // confirm field so it can be typed again.
        if (!ObjectUtils.isEqual(password, confirmPassword)) {
            tvError.text = "两次密码不一致，请重新输入密码"
            etPasswordConfirm.setText(null)
            etPasswordConfirm.showSoftInput()
            return
        }
        etAccount.hideSoftInput()
        tvError.text = ""
        // Progress stays shown until the presenter replies. On success the host activity is
        // finished.
        showProgress(ProgressConfig { setMessage(getString(R.string.registration_in)) })
        registerPresenter.register(account, password, "", "reg")
    }
}
