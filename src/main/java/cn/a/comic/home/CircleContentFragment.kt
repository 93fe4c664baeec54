/*
 * Shows a row of topic chips above a paged, pull-to-refresh list of circle posts, loading both
 * through the bound presenter. The topic list is fetched once, then pages of 30 posts are
 * requested for the selected topic. Binding the first chip selects it and starts a fresh load for
 * that topic. The paging state (firstPage, pageIndex, topicId) is shared by every reload path, so
 * each full reload calls resetPaging before loadTopicsThenContent. Like, comment and delete
 * changes arrive over RxBus tags and patch the loaded items in place.
 */
package cn.a.comic.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.a.comic.api.circle.bean.CircleContentBean
import cn.a.comic.api.circle.bean.CircleTopic
import cn.a.comic.circle.contract.CircleContentPresenter
import cn.a.comic.circle.contract.CircleContentPresenterImpl
import cn.a.comic.circle.contract.CircleContentView
import cn.a.comic.home.adapter.recycler.ComicCircleContentRvAdapter
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.fragment.BaseFragment
import com.lanlatra.basic.global.observeGlobal
import com.lanlatra.basic.mvp.BindPresenter
import com.lanlatra.basic.mvp.PresenterBinder
import com.lanlatra.basic.util.LazyUtils
import com.lanlatra.basic.util.ToastUtils
import com.lanlatra.basic.util.registerWith
import com.lanlatra.basic.widget.BaseRecyclerView
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.module.report.ui.dialog.ReportDialogHelper
import com.lanlatra.novel.modules_index.R
import com.lanlatra.widget.onRefresh

@BindPresenter(CircleContentPresenterImpl::class)
class CircleContentFragment : BaseFragment(R.layout.fragment_circle_content),
    CircleContentView {

    companion object {
        private const val EXTRA_CIRCLE_CONTENT_TYPE = "extra_circle_content_type"

        /**
         * Stores the content type in the arguments for pageType to read back; without this
         * argument, arguments is null, the when falls to its else branch and pageType is 1.
         */
        fun newInstance(circleContentType: Int): CircleContentFragment {
            val fragment = CircleContentFragment()
            fragment.arguments = Bundle().apply {
                putInt(EXTRA_CIRCLE_CONTENT_TYPE, circleContentType)
            }
            return fragment
        }
    }

    private val presenter: CircleContentPresenter by PresenterBinder.bind(this)
    /**
     * Set once the topic list arrives and cleared again by onRequestFailed, which makes the next
     * load fetch the topics anew.
     */
    private var topicsLoaded = false
    private var noMoreData = false
    private val rvTopic by lazy { rootView.findViewById<RecyclerView>(R.id.rv_topic) }
    private val swipeRefresh by lazy { rootView.findViewById<SwipeRefreshLayout>(R.id.srl) }
    private val statusLayout by lazy { rootView.findViewById<StatusLayout>(R.id.sl) }
    private val rvList by lazy { rootView.findViewById<BaseRecyclerView>(R.id.rv_list) }
    /**
     * firstPage forces the next request to page 1 and makes its result replace the list; pageIndex
     * is the page the next load-more will ask for.
     */
    private var firstPage = true
    private var pageIndex = 1
    private val titleAdapter = TitleAdapter()

    // Content type argument 1 requests type 2, anything else requests type 1
    private val pageType by LazyUtils.lazy {
        when (arguments?.getInt(EXTRA_CIRCLE_CONTENT_TYPE, 0)) {
            0 -> 1
            1 -> 2
            else -> 1
        }
    }

    /**
     * Stays -1 until the first chip is selected, so the very first content request goes out with
     * this id.
     */
    private var topicId = -1
    private var topicName = ""

    private val contentAdapter = ComicCircleContentRvAdapter(this)

    override fun onInitView() {
    }

    override fun onLazyLoad() {
        rvTopic.adapter = titleAdapter
        // Fires for the auto-selected first chip as well as for clicks, and each time restarts
        // from page 1 of that topic.
        titleAdapter.setOnTopicSelected { topic ->
            topicId = topic.id
            topicName = topic.name ?: ""
            contentAdapter.topicName = topicName
            resetPaging()
            loadTopicsThenContent()
        }
        statusLayout.showLoading()
        rvList.adapter = contentAdapter
        swipeRefresh.onRefresh {
            resetPaging()
            loadTopicsThenContent()
        }
        // Every callback for the User global throws away the loaded pages and reloads from page 1.
        observeGlobal(User::class.java, { _, _ ->
            resetPaging()
            loadTopicsThenContent()
        })
        contentAdapter.likeListener = { item ->
            presenter.changeLikeStatus(item.id, item.likeStatus)
        }
        // After the server delete succeeds, the item is posted on the tag that removeItemData
        // subscribes to, and that is how this list drops it too.
        contentAdapter.deleteListener = { bean ->
            presenter.deleteContent(bean.id) {
                RxBus.get().post("delete_circle_page_list", bean)
            }
        }
        contentAdapter.moreClickListener = { item ->
            showReportDialog(item.id)
        }

        // Paging is not reset here, so after a successful page this fetches pageIndex and appends
        // the result.
        contentAdapter.setOnLoadMoreListener {
            loadTopicsThenContent()
        }
        statusLayout.setRetryOnClickListener {
            loadTopicsThenContent()
        }
        loadTopicsThenContent()
        // Registering here lets the two @Subscribe methods below receive RxBus posts.
        RxBus.get().registerWith(this)
    }

    /**
     * Runs the same full reload as pull-to-refresh, for callers outside the fragment.
     */
    fun reloadAll() {
        resetPaging()
        loadTopicsThenContent()
    }

    @Subscribe(tags = [Tag("refresh_circle_page_list_status")])
    fun refreshLikeStatus(item: CircleContentBean) {
        // Every loaded item with a matching id is updated, not just the first, and the whole list
        // is redrawn because no positions are tracked.
        val data = contentAdapter.items
        val list = ArrayList<CircleContentBean>()
        data.forEach {
            if (it.id == item.id) {
                list.add(it)
            }
        }
        list.forEach {
            it.likeStatus = item.likeStatus
            it.likeCount = item.likeCount
            it.commentCount = item.commentCount
        }
        contentAdapter.notifyDataSetChanged()
    }

    @Subscribe(tags = [Tag("delete_circle_page_list")])
    fun removeItemData(item: CircleContentBean) {
        // Only the first match is removed; any further item with the same id stays in the list.
        val result = contentAdapter.items.filter { it.id == item.id }
        result.firstOrNull()?.let { contentAdapter.remove(it) }
    }

    private class TitleAdapter : CommonRecyclerViewAdapter<CircleTopic>(), View.OnClickListener {
        private var onTopicSelected: ((CircleTopic) -> Unit)? = null
        private var selectedTopic: CircleTopic? = null
        /**
         * selectedTopic survives replaceAll, so when the topics are fetched again the
         * auto-selection below does not run a second time.
         */
        override fun onBindItem(holder: CommonViewHolder, position: Int, item: CircleTopic) {
            // The first topic becomes the selected one when nothing is selected yet
            if (selectedTopic == null && position == 0) {
                selectedTopic = item

                onTopicSelected?.invoke(item)
            }
            holder
                .setText(R.id.tv_content, item.name)
                .setViewTag(R.id.tv_content, item)
                .setOnClickListener(R.id.tv_content, this)
                .setSelected(R.id.tv_content, item == selectedTopic)
                .setVisibility(R.id.iv_bookmark, if (item == selectedTopic) View.VISIBLE else View.GONE)
                .setVisibility(R.id.tv_bookmark, if (item == selectedTopic) View.GONE else View.VISIBLE)
            // The selected chip is drawn at 17sp and the others at 16sp.
            if (item == selectedTopic) {
                (holder.findView<TextView>(R.id.tv_content)).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    17f
                )
            } else {
                (holder.findView<TextView>(R.id.tv_content)).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    16f
                )
            }
        }

        override fun getLayoutRes(viewType: Int): Int {
            return R.layout.item_comic_circle_topic_title
        }

        fun setOnTopicSelected(onTopicSelected: (CircleTopic) -> Unit) {
            this.onTopicSelected = onTopicSelected
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onClick(v: View) {
            // onBindItem set the tag to the bound topic, so the cast holds for tv_content clicks;
            // clicking the chip that is already selected still reloads it.
            val topic: CircleTopic = v.tag as CircleTopic
            selectedTopic = topic
            onTopicSelected?.invoke(topic)
            notifyDataSetChanged()
        }
    }

    private fun resetPaging() {
        firstPage = true
        pageIndex = 1
        swipeRefresh.isRefreshing = false
        // Sets the load-more footer back to its initial state, so the footer from the previous
        // list does not carry over.
        contentAdapter.newLoadMoreViewHolder().reset()
    }

    private fun loadContent() {
        // Worked example: the first call requests page 1 and leaves pageIndex at 2 when more pages
        // exist; the next load-more requests page 2 and moves pageIndex to 3.
        val pageIndex = if (firstPage) 1 else pageIndex
        // A page of a topic that is no longer selected (the load started before the first chip
        // was chosen) is dropped, so it cannot be mixed into the selected topic's list.
        val requestTopicId = topicId
        presenter.getCircleContentList(pageType, topicId, pageIndex, 30) {
            if (requestTopicId != topicId) return@getCircleContentList
            statusLayout.showContent()
            val list = it.list
            if (firstPage) {
                firstPage = false
                this.pageIndex = 1
                contentAdapter.replaceAll(list)
            } else {
                contentAdapter.addAll(list)
            }
            // A last page with nothing loaded at all shows the empty state; otherwise the footer
            // goes idle instead of showing more loading.
            if (it.isLastPage) {
                if (contentAdapter.isEmpty()) {
                    statusLayout.showEmpty()
                } else {
                    contentAdapter.newLoadMoreViewHolder().showIdle()
                    noMoreData = true
                }
            } else {
                contentAdapter.newLoadMoreViewHolder().showLoading()
                this.pageIndex++
            }
            swipeRefresh.isRefreshing = false
        }
    }

    // The topic list is fetched once before the content is loaded
    fun loadTopicsThenContent() {
        if (!topicsLoaded) {
            // A null result still marks the topics as loaded and leaves the chip row empty before
            // the content is requested.
            presenter.getTopicList("desc") { list ->
                topicsLoaded = true
                titleAdapter.replaceAll(list?.list ?: emptyList())
                loadContent()
            }
        } else {
            loadContent()
        }
    }

    private fun showReportDialog(postId: Int) {
        // The dialog closes right after the report request starts, without waiting for the reply;
        // the toast appears only from the presenter's callback.
        val reportDialog = ReportDialogHelper.create(context)
        reportDialog.setOnReportSelected { view, type ->
            presenter.report(postId, type.id) {
                ToastUtils.show(context, "举报成功")
            }
            reportDialog.dismiss()
        }
        reportDialog.show()
    }

    /**
     * Paging goes back to page 1, so the next retry or refresh replaces the list instead of
     * appending to it. The error fills the screen only when nothing is loaded yet; otherwise it
     * shows in the load-more footer.
     */
    override fun onError(throwable: Throwable?, extra: Any?) {
        firstPage = true
        pageIndex = 1
        swipeRefresh.isRefreshing = false
        if (contentAdapter.isEmpty()) {
            statusLayout.showError()
        } else {
            contentAdapter.newLoadMoreViewHolder().showError()
        }
    }

    override fun onRequestFailed() {
        // Unlike onError, this also makes the next load fetch the topic list again.
        topicsLoaded = false
        firstPage = true
        pageIndex = 1
        swipeRefresh.isRefreshing = false
        if (contentAdapter.isEmpty()) {
            statusLayout.showError()
        } else {
            contentAdapter.newLoadMoreViewHolder().showError()
        }
    }
}
