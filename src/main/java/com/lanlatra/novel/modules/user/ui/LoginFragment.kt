/*
 * Login form. It prefills from the remembered account, checks the trimmed input, then sends it
 * through the register presenter with a progress dialog showing. The presenter answers through
 * onRegisterSuccess or onRegisterFailed. On success the form saves or clears the remembered
 * account according to the checkbox, then closes the screen.
 */
package com.lanlatra.novel.modules.user.ui

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.lanlatra.basic.mvp.BindPresenter
import com.lanlatra.basic.R
import shared.novel.basic.mvp.ProgressConfig
import shared.novel.basic.mvp.mvpPresenter
import shared.novel.basic.util.hideSoftInput
import shared.novel.module.user.account.contract.RegisterPresenter
import shared.novel.module.user.account.contract.RegisterPresenterImpl
import shared.novel.module.user.account.contract.RegisterView
import shared.novel.module.user.account.helper.AccountHelper
import shared.ui.binding.delegate.bindView

/** The login page of /user/login: logs in with a server account; the remembered account fills the form. */
@BindPresenter(RegisterPresenterImpl::class)
class LoginFragment : BaseLoginRegFragment(R.layout.fragment_login), RegisterView {

    private val etAccount by bindView<EditText>(R.id.et_account)
    private val etPassword by bindView<EditText>(R.id.et_password)
    private val tvError by bindView<TextView>(R.id.tv_error)
    private val cbRememberPwd by bindView<CheckBox>(R.id.cb_remember_pwd)

    private val presenter by mvpPresenter<RegisterPresenterImpl, RegisterPresenter>()
    /**
     * These hold the values last sent, so onRegisterSuccess remembers what was submitted rather
     * than whatever the fields hold by then.
     */
    private var account: String? = null
    private var password: String? = null

    override fun initViews() {
        AccountHelper.rememberedAccount()?.let { (account, password) ->
            etAccount.setText(account)
            etPassword.setText(password)
            cbRememberPwd.isChecked = true
        }
        // The same toggle view is passed as the only control for the single password field.
        val toggle = rootView.findViewById<View>(R.id.iv_hidden_showin)
        AccountHelper.bindPasswordToggle(toggle, arrayOf(etPassword), arrayOf(toggle))
        rootView.findViewById<View>(R.id.tv_login).setOnClickListener { doLogin() }
        rootView.findViewById<View>(R.id.tv_to_register).setOnClickListener {
            (activity as? LoginActivity)?.showRegister()
        }
    }

    private fun doLogin() {
        val account = etAccount.text.trim().toString()
        val password = etPassword.text.trim().toString()
        // When the check fails, the helper's message goes to the error text and nothing is sent.
        val valid = AccountHelper.checkAccountAndPassword(account, password) { _, msg -> tvError.text = msg }
        if (!valid) return
        this.account = account
        this.password = password
        etAccount.hideSoftInput()
        tvError.text = ""
        showProgress(ProgressConfig { setMessage(getString(R.string.login_in)) })
        // Login goes through the same register call, with "login" as its last argument and an
        // empty third one.
        presenter.register(account, password, "", "login")
    }

    override fun onRegisterSuccess() {
        // An unchecked box saves nulls, which clears any account remembered before.
        if (cbRememberPwd.isChecked) AccountHelper.rememberAccount(account, password) else AccountHelper.rememberAccount(null, null)
        activity?.finish()
    }

    override fun onRegisterFailed(msg: String?) {
        // Replaces the base toast: the failure message goes into the form's error text, and a null
        // message leaves it blank.
        tvError.text = msg
    }
}
