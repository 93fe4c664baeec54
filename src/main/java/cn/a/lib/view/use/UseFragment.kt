/*
 * Fragment that logs each lifecycle callback under logTag after the superclass call; only
 * onCreateView logs before it. It maps the view contract's hideLoading to hideProgress and shows
 * errors as a short toast before hiding the progress view.
 */
package cn.a.lib.view.use

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import cn.a.lib.view.CommonFragment

import common.base.lib.mvp.BaseView
import common.base.lib.mvp.LogUtils

/**
 * [CommonFragment] 的常用实现，输出生命周期日志
 */
abstract class UseFragment : CommonFragment()  , BaseView {

    /**
     * 隐藏加载进度条
     */
    override fun hideLoading() {
        hideProgress()
    }

    //region Fragment的生命周期

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LogUtils.debug(logTag, "onActivityCreated()")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        LogUtils.debug(logTag, "onAttach()")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The superclass call registers with the letter center before this line logs.
        super.onCreate(savedInstanceState)
        LogUtils.debug(logTag, "onCreate()")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogUtils.debug(logTag, "onCreateView()")
        // Logged before delegating, so the entry appears even if inflation then fails.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.debug(logTag, "onDestroy()")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.debug(logTag, "onDestroyView()")
    }

    override fun onDetach() {
        super.onDetach()
        LogUtils.debug(logTag, "onDetach()")
    }

    /**
     * 显示错误信息，并隐藏加载进度条
     */
    override fun onError(msg: String) {
        // requireActivity throws IllegalStateException when the fragment is not attached, so
        // onError must be called while it is attached.
        Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
        hideLoading()
    }

    override fun onPause() {
        super.onPause()
        LogUtils.debug(logTag, "onPause()")
    }

    override fun onResume() {
        super.onResume()
        LogUtils.debug(logTag, "onResume()")
    }

    override fun onStart() {
        super.onStart()
        LogUtils.debug(logTag, "onStart()")
    }

    override fun onStop() {
        super.onStop()
        LogUtils.debug(logTag, "onStop()")
    }

    //endregion
}
