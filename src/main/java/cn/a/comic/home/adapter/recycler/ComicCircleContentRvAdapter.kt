/*
 * Lists circle posts with their author, linked cartoon, time and counts, and wires each row's
 * taps. Opening details, the more menu and liking all check login first and send logged-out users
 * to login. A like is applied to the bean and checkbox at once, then reported through
 * likeListener. Delete and the more menu are only handed to their listeners.
 */
package cn.a.comic.home.adapter.recycler

import android.annotation.SuppressLint
import android.view.View
import android.widget.CheckBox
import cn.a.comic.api.circle.bean.CircleContentBean
import cn.a.comic.home.CircleContentFragment
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.adapter.LoadMoreCommonRecyclerViewAdapter
import com.lanlatra.basic.bean.User
import com.lanlatra.novel.modules_index.R
import app.core.base.util.formatTime
import app.core.base.util.formatUpdateStatus
import app.shared.basic.util.startLogin
import app.util.applyDefaultOptions
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.network.NetworkMonitor
import com.lanlatra.basic.util.showToast

class ComicCircleContentRvAdapter(fragment: CircleContentFragment) : LoadMoreCommonRecyclerViewAdapter<CircleContentBean>() {

    /**
     * 点赞状态变化回调
     */
    var likeListener: ((CircleContentBean) -> Unit)? = null

    /**
     * 更多按钮点击回调
     */
    var moreClickListener: ((CircleContentBean) -> Unit)? = null

    /**
     * 删除按钮点击回调
     */
    var deleteListener: ((CircleContentBean) -> Unit)? = null

    /**
     * Sent with every detail navigation as the topic name extra, and stays empty unless assigned.
     */
    var topicName: String = ""

    override fun getLayoutRes(position: Int): Int = R.layout.item_circle_content

    /**
     * Logged-in users go to the detail route with the post and topicName, and everyone else is
     * sent to login instead.
     */
    fun openCircleDetail(bean: CircleContentBean) {
        val context = this.context
        if (User.isLogin()) {
            val postcard = ARouter.getInstance().build("/index/circle_content_detail")
            postcard.withParcelable("extra_circle_content_to_detail", bean)
            postcard.withString("extra_circle_content_topic_name", topicName)
            postcard.navigation(this.context)
        } else {
            context.startLogin()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindItem(holder: CommonViewHolder, position: Int, item: CircleContentBean) {
        holder.loadImage(R.id.iv_avatar, item.member.avatar, avatarImageLoader)
        holder.setText(R.id.tv_nickname, item.member.nickname)
        holder.setText(R.id.tv_score, "${item.cartoon.score}分")
        holder.setText(R.id.tv_content, item.content)
        holder.loadImage(R.id.iv_cover, item.cartoon.cover) {
            applyDefaultOptions(context)
        }
        holder.setText(R.id.tv_video_name, item.cartoon.name)
        holder.setText(R.id.tv_actor, item.cartoon.actor)
        holder.setText(R.id.tv_time, formatTime(item.createTime * 1000))
        holder.setText(R.id.tv_update_count, "${formatUpdateStatus(item.cartoon.serialState)}:${item.cartoon.updateCount}")
        // A zero count shows the comment label instead of 0.
        holder.setText(R.id.tv_count, if(item.commentCount == 0) "评论" else item.commentCount.toString())
        // The bean is stored in the checkbox tag so the one shared likeClickListener can find
        // which post was tapped.
        holder.setViewTag(R.id.cb_like, item)
        val likeCb = holder.findView<CheckBox>(R.id.cb_like)
        likeCb.isChecked = item.likeStatus == 1
        likeCb.text = if (item.likeCount == 0) "点赞" else item.likeCount.toString()
        likeCb.setOnClickListener(likeClickListener)

        // A cartoon id of 0 hides the info block. Otherwise, tapping it opens the book detail
        // route with that id.
        holder.setVisibility(R.id.ll_cartoon_info, if (item.cartoon.id == 0) View.GONE else View.VISIBLE)
        holder.setOnItemClick(R.id.ll_cartoon_info) {
            val postcard = ARouter.getInstance().build("/bookstore/book_detail")
            postcard.withInt("book_id", item.cartoon.id)
            postcard.navigation(context)
        }

        holder.setOnItemClick(R.id.tv_content) { openCircleDetail(item) }
        holder.setOnItemClick(R.id.tv_count) { openCircleDetail(item) }
        holder.setOnItemClick(R.id.ll_user_info) { openCircleDetail(item) }


        // This is -1 when nobody is signed in, so the delete button then shows only for a member
        // id of -1.
        val currentId = User.getCurrentUser()?.id ?: -1
        holder.setVisibility(R.id.tv_delete, if (currentId == item.member.id) View.VISIBLE else View.GONE)
        holder.setOnItemClick(R.id.tv_delete) {
            deleteListener?.invoke(item)
        }

        // The more button is the reverse of delete: hidden on the user's own posts and shown on
        // all others.
        holder.setVisibility(R.id.ib_circle_muti, if (currentId == item.member.id) View.GONE else View.VISIBLE)
        holder.setOnItemClick(R.id.ib_circle_muti) {
            if (User.isLogin()) {
                moreClickListener?.invoke(item)
            } else {
                context.startLogin()
            }
        }
    }

    /**
     * A CheckBox flips its own checked state before this runs, so isChecked already holds the
     * state the user asked for.
     */
    private val likeClickListener = View.OnClickListener { view ->
        val likeCb = view as CheckBox
        if (User.isLogin()) { //已登录
            val bean = likeCb.tag as CircleContentBean
            if (NetworkMonitor.get().currentNetwork.isAvailable) {
                val isLike = likeCb.isChecked
                // likeStatus uses 1 for liked and 2 for not liked, matching the bind check against
                // 1.
                bean.likeStatus = if (isLike) 1 else 2
                likeCb.isChecked = bean.likeStatus == 1
                var likeCount = bean.likeCount
                // The count moves by one with the new state and never drops below zero: 3 becomes
                // 4 on like, and 0 stays 0 on unlike.
                if (likeCb.isChecked) {
                    likeCount++
                } else {
                    likeCount--
                    if (likeCount < 0) likeCount = 0
                }
                bean.likeCount = likeCount
                likeCb.text = if (bean.likeCount == 0) "点赞" else bean.likeCount.toString()
                // The listener receives the bean only after its status and count are already
                // updated.
                likeListener?.invoke(bean)
            } else {
                // When offline, the click's toggle is undone by restoring the bean's stored state,
                // and the count is left as it was.
                likeCb.isChecked = bean.likeStatus == 1
                context.showToast(R.string.request_network_default_error_msg)
            }

        } else {
            // When logged out, the checkbox is forced unchecked, undoing the click's toggle.
            likeCb.isChecked = false
            context.startLogin()
        }
    }

}
