package cn.a.comic

import android.content.Context
import android.content.Intent
import app.core.feature.circle.CircleComicSelector
import cn.a.comic.api.circle.bean.AddComicBean
import com.alibaba.android.arouter.facade.template.IProvider
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.lanlatra.novel.modules.search.dialog.CircleAddComicDialog
import lib.shared.module.comic.ComicPicker

/**
 * The circle's comic picking, found through the ServiceLocator as [ComicPicker] and as
 * [CircleComicSelector]: a pick opens [CircleTransparentActivity], whose selector shows
 * [CircleAddComicDialog]; the chosen comic comes back through [CircleComicAdder] on
 * "add_circle_comic" and goes to the picker's listener.
 */
class CircleComicService : ComicPicker, CircleComicSelector, IProvider {

    /**
     * Nothing to prepare; ARouter calls this when it creates the provider.
     */
    override fun init(context: Context?) {
    }

    override fun pick(
        context: Context,
        onPickComicListener: (String, String, String, String, String, Float) -> Unit,
        onAddComicListener: () -> Unit
    ) {
        // Only one pick waits at a time. An earlier receiver that was never answered is dropped,
        // so it cannot also get this comic.
        pending?.let { RxBus.get().unregister(it) }
        val receiver = PickReceiver(onPickComicListener, onAddComicListener)
        pending = receiver
        RxBus.get().register(receiver)
        context.startActivity(Intent(context, CircleTransparentActivity::class.java).apply {
            // Starting an Activity from a non-Activity context needs a new task.
            if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }

    override fun selectComic(
        context: Context,
        onSelected: (String, String, String, String, String, Float) -> Unit,
        onDone: () -> Unit
    ) {
        CircleAddComicDialog(context).apply {
            bookSelectedCallback = onSelected
            dismissCallback = onDone
        }.show()
    }

    /** Hands one picked comic to the picker's listeners, then stops listening. */
    class PickReceiver(
        private val onPick: (String, String, String, String, String, Float) -> Unit,
        private val onAdded: () -> Unit
    ) {
        @Subscribe(tags = [Tag("add_circle_comic")])
        fun onComicAdded(bean: AddComicBean) {
            // Unregisters before calling the listeners, so one pick is delivered once.
            RxBus.get().unregister(this)
            // A newer pick may have replaced pending; it is cleared only while it is still this
            // receiver.
            if (pending === this) pending = null
            onPick(bean.id, bean.name, bean.chapter, bean.actor, bean.coverUrl, bean.score)
            onAdded()
        }
    }

    companion object {
        /**
         * Kept in the companion, so every instance of the service shares the one waiting receiver.
         */
        private var pending: PickReceiver? = null
    }
}
