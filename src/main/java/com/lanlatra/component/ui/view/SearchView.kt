package com.lanlatra.component.ui.view

import com.lanlatra.novel.modules.search.bean.HeatFind
import com.lanlatra.novel.modules.search.bean.QuickSearchBean

/**
 * What MySearchPresenter hands its view: the hot list, and each search's answer (null and false
 * when the call failed).
 */
interface SearchView {

    fun onHeatFindLoaded(heatFinds: List<HeatFind>)

    fun onSearchResult(result: QuickSearchBean?, success: Boolean)

    /**
     * Empty by default, so a view need implement only the hot list, result and error callbacks.
     */
    fun onDataReceived(data: Any?) {}

    fun onError(throws: Throwable?, extra: Any?)

    fun onDataUpdated(data: Any?) {}
}
