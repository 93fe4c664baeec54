package com.lanlatra.novel.modules.user.ui

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import com.lanlatra.basic.fragment.BaseFragment
import com.lanlatra.basic.util.showToast
import shared.novel.basic.mvp.ProgressConfig
import shared.novel.module.user.account.contract.RegisterView

/** A page of the login screen (/user/login): a form whose request shows a progress dialog while it runs. */
abstract class BaseLoginRegFragment(@LayoutRes layoutRes: Int) : BaseFragment(layoutRes), RegisterView {

    private var progress: ProgressDialog? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /** Binds the form's views; called once the view is created. */
    abstract fun initViews()

    /**
     * ProgressDialog is deprecated on the platform; the suppression covers only this method.
     */
    @Suppress("DEPRECATION")
    fun showProgress(config: ProgressConfig) {
        // Any dialog still shown is dismissed first, so a second request never leaves an earlier
        // one on screen.
        hideProgress()
        progress = ProgressDialog(activity).apply {
            setMessage(config.message)
            setCancelable(config.cancelable)
            show()
        }
    }

    override fun hideProgress() {
        progress?.dismiss()
        progress = null
    }

    override fun onRegisterFailed(msg: String?) {
        context.showToast(msg ?: "请求失败，请稍后重试")
    }

    override fun onDestroyView() {
        // Dismissed before the view goes, so the dialog does not stay over the next page.
        hideProgress()
        super.onDestroyView()
    }
}
