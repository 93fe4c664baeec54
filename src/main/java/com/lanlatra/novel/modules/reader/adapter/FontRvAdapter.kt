/*
 * Lists reader fonts, letting the user pick a usable font or download an online one, with each
 * row's button showing either the use label or live download status. getTask caches one
 * rxdownload4 TaskManager per online font, and bind subscribes the row to that manager's status.
 * Each subscription is kept per ViewHolder, so it can be dropped on rebind, on detach or all at
 * once through disposeAll. The chosen font lives in ReadSettingManager, which both the click
 * listener and bind read to mark the row in use.
 */
package com.lanlatra.novel.modules.reader.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.novel.modules.reader.pagewidget.setting.ReadSettingManager
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.novel.modules.reader.bean.Font
import com.lanlatra.novel.modules_reader.R
import zlc.season.rxdownload4.manager.Completed
import zlc.season.rxdownload4.manager.Deleted
import zlc.season.rxdownload4.manager.Downloading
import zlc.season.rxdownload4.manager.Failed
import zlc.season.rxdownload4.manager.Normal
import zlc.season.rxdownload4.manager.Paused
import zlc.season.rxdownload4.manager.Pending
import zlc.season.rxdownload4.manager.Started
import zlc.season.rxdownload4.manager.Status
import zlc.season.rxdownload4.manager.TaskManager
import zlc.season.rxdownload4.manager.currentStatus
import zlc.season.rxdownload4.manager.dispose
import zlc.season.rxdownload4.manager.manager
import zlc.season.rxdownload4.manager.start
import zlc.season.rxdownload4.manager.stop
import zlc.season.rxdownload4.manager.subscribe
import zlc.season.rxdownload4.task.Task
import java.util.WeakHashMap

class FontRvAdapter(val useFontListener: (Font) -> Unit) : CommonRecyclerViewAdapter<Font>() {

    override fun getLayoutRes(position: Int): Int {
        return R.layout.item_read_font
    }

    /**
     * Tapping a valid font applies it and redraws every row so the check mark moves. Otherwise the
     * tap toggles the font's download: a task that is started, pending or downloading is stopped,
     * and a task in any other status is started.
     */
    private val fontClickListener: View.OnClickListener = View.OnClickListener {
        val font: Font = it.tag as Font
        if (font.isValid(it.context)) {
            ReadSettingManager.getInstance().readFont = font
            useFontListener(font)
            notifyDataSetChanged()
        } else {
            val task = getTask(font)
            when (task.currentStatus()) {
                is Normal, is Deleted -> {
                    task.start()
                }
                is Started, is Pending, is Downloading -> {
                    task.stop()
                }
                is Paused -> {
                    task.start()
                }
                is Failed -> {
                    task.start()
                }
                else -> {
                    task.start()
                }
            }
        }
    }

    /**
     * Weak keys let a font's cached manager go once nothing else holds the Font.
     */
    private val taskByFont: WeakHashMap<Font, TaskManager> = WeakHashMap<Font, TaskManager>()

    /**
     * Holds one live status subscription per row holder; weak keys drop entries for holders that
     * are collected.
     */
    private val disposables: WeakHashMap<RecyclerView.ViewHolder, TaskDisposable> =
            WeakHashMap<RecyclerView.ViewHolder, TaskDisposable>()

    /**
     * Pairs a download task with the handle returned by subscribe, so that exact observer can
     * later be removed from the task's manager.
     */
    class TaskDisposable(
            private val task: Task,
            private val bound: Any
    ) {
        fun dispose() {
            task.manager().dispose(bound)
        }
    }

    /**
     * Resets the stored font to the default when its id is absent from the list (find gives null,
     * which is not true) or when isValid fails for it.
     */
    fun ensureValidReadFont(context: Context) {
        val readFont = ReadSettingManager.getInstance().readFont
        if (items.find { it.id == readFont.id }?.isValid(context) != true) {
            ReadSettingManager.getInstance().readFont = Font.DEFAULT
        }
    }


    /**
     * Ends every status subscription still held in disposables.
     */
    fun disposeAll() {
        disposables.values.forEach {
            it.dispose()
        }
    }


    /**
     * 在线字体下载任务
     */
    class OnlineFontTask(context: Context, private val font: Font.OnlineFont) : Task(
            url = font.downloadPath,
            saveName = font.normalFontName,
            savePath = Font.getFontDir(context).absolutePath
    ) {
        override fun tag(): String {
            return font.id.toString()
        }
    }


    /**
     * A row leaving the screen stops receiving status updates; binding it again subscribes anew.
     */
    override fun onViewDetachedFromWindow(holder: CommonViewHolder) {
        super.onViewDetachedFromWindow(holder)
        disposables[holder]?.dispose()
    }

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        val readFont = ReadSettingManager.getInstance().readFont
        val item = getItem(position)
        holder.setText(R.id.tv_title, item.name)
        holder.setText(R.id.tv_size, item.size)
        if (item.isValid(context)) {
            holder.setTextRes(R.id.tv_submit, R.string.use)
        } else {
            val downloadTask = createDownloadTask(item)
            val task = getTask(item)
            val stateText = getTaskStatusText(task.currentStatus())
            holder.setText(R.id.tv_submit, stateText)
            // A recycled holder may still be listening to another font's task, so its old
            // subscription is ended before the new one is stored.
            disposables.remove(holder)?.dispose()
            disposables[holder] = TaskDisposable(downloadTask, task.subscribe {
                val text = getTaskStatusText(it)
                holder.setText(R.id.tv_submit, text)
            })
        }
        // The selected font only counts as used while it is still available; otherwise fall back to the default
        // and redraw the list once this layout is over (it can't be told of changes while it binds)
        val used = if (readFont.id == item.id) {
            if (item.isValid(context)) {
                true
            } else {
                ReadSettingManager.getInstance().readFont = Font.DEFAULT
                recyclerView.post { notifyDataSetChanged() }
                false
            }
        } else {
            false
        }
        // A used row hides the button but keeps its space (INVISIBLE) and shows the check mark;
        // other rows show the button and take the check mark out of the layout.
        if (used) {
            holder.setVisibility(R.id.tv_submit, View.INVISIBLE)
            holder.setVisibility(R.id.iv_checked, View.VISIBLE)
        } else {
            holder.setVisibility(R.id.tv_submit, View.VISIBLE)
            holder.setVisibility(R.id.iv_checked, View.GONE)
        }
        // The tag carries the Font to the shared click listener.
        holder.setViewTag(R.id.tv_submit, item)
        holder.setOnClickListener(R.id.tv_submit, fontClickListener)
    }

    fun createDownloadTask(font: Font): Task {
        return OnlineFontTask(context, font as Font.OnlineFont)
    }

    /**
     * Maps a download status to the button label. Progress states show a whole percent floored at
     * zero, so 42.7 gives 42% and a negative percent gives 0%.
     */
    private fun getTaskStatusText(status: Status): String {
        return when (status) {
            is Normal -> {
                "下载"
            }
            is Started, is Pending, is Downloading -> {
                "${0.coerceAtLeast(status.progress.percent().toInt())}%"
            }
            is Deleted -> {
                "下载"
            }
            is Completed -> {
                "使用"
            }
            is Failed -> {
                "重试"
            }
            is Paused -> {
                "继续"
            }
            else -> {
                "下载"
            }
        }
    }

    /**
     * Returns the cached manager for a font, creating and caching one for an online font on its
     * first request.
     */
    fun getTask(font: Font): TaskManager {
        return taskByFont[font] ?: kotlin.run {
            // Only online fonts get a cached task manager
            if (font is Font.OnlineFont) {
                val task = OnlineFontTask(context, font).manager()
                taskByFont[font] = task
                task
            } else {
                "".manager()
            }
        }
    }


}
