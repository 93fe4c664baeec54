/*
 * Shows a list holding the single string "1" in item_index_temp rows; the adapter is built lazily
 * on the first getListAdapter call, which loadData makes when replacing the items.
 */
package cn.a.comic

import cn.a.lib.view.use.UseKtRecyclerViewFragment
import cn.a.lib.widget.recycler.base.HaoAdapter
import cn.a.lib.widget.recycler.extra.createAdapter
import com.lanlatra.novel.modules_index.R

class TempFragment : UseKtRecyclerViewFragment() {

    private val lazyAdapter by lazy {
        createAdapter<String>(R.layout.item_index_temp){adapter, vh, item, position, payloads ->

        }
    }

    override fun loadData() {
        super.loadData()
        getListAdapter().replaceItems(ArrayList<String>().apply { add("1") })
    }

    override fun getListAdapter(): HaoAdapter<String> {
        return lazyAdapter
    }
}
