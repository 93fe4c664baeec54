/*
 * Shows a dialog for writing a circle post: the user types text, picks one topic chip from a list
 * read from MMKV under "comic_circle_topic", and may attach a comic through the ComicPicker
 * service. The publish button is enabled only while the trimmed text is non-empty and a topic is
 * selected. updatePublishButton re-checks this from the text watcher and from the tag adapter's
 * click callback. Publishing passes comicId, the trimmed text and the topic id as a string to the
 * listener from setPublishListener, without dismissing the dialog. comicId is shared by the picker
 * callback, the delete action and publish.
 */
package cn.a.comic.home.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.a.comic.api.circle.bean.CircleTopic
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.widget.LoadableButton
import com.lanlatra.basic.widget.NiceScaleImageView
import com.lanlatra.basic.widget.PressedImageButton
import com.lanlatra.novel.modules_index.R
import com.tencent.mmkv.MMKV
import com.lanlatra.basic.service.ServiceLocator
import common.dialog.BaseDialog
import com.lanlatra.basic.util.ImageLoadUtils
import lib.shared.basic.util.MmkvUtils
import lib.shared.basic.util.withContext
import lib.shared.module.comic.ComicPicker

class CirclePublishDialog(context: Context) : BaseDialog(context),
    View.OnClickListener {

    /**
     * Views are resolved lazily with findViewById, so none may be read before setContentView runs
     * in init.
     */
    private val tagList: RecyclerView by lazy {
        findViewById(R.id.rv_circle_tag)
    }
    private val publishButton: LoadableButton by lazy {
        findViewById(R.id.tv_publish)
    }
    private val contentEdit: EditText by lazy {
        findViewById(R.id.et_content)
    }
    private val addComicButton: PressedImageButton by lazy {
        findViewById(R.id.ib_add_comic_book)
    }
    private val comicLayout: LinearLayout by lazy {
        findViewById(R.id.ll_comic)
    }
    private val coverImage: NiceScaleImageView by lazy {
        findViewById(R.id.iv_cover)
    }
    private val nameText: TextView by lazy {
        findViewById(R.id.tv_name)
    }
    private val updateCountText: TextView by lazy {
        findViewById(R.id.tv_update_count)
    }
    private val actorText: TextView by lazy {
        findViewById(R.id.tv_actor)
    }
    private val scoreText: TextView by lazy {
        findViewById(R.id.tv_score)
    }
    /**
     * Stays 0 while no comic is attached; the delete action resets it to 0.
     */
    private var comicId = 0
    /**
     * Receives the comic id, the trimmed content and the selected topic id as a string.
     */
    private var publishListener: ((Int, String, String) -> Unit)? = null

    private val mTagAdapter = object : CommonRecyclerViewAdapter<CircleTopic>(),
        View.OnClickListener {

        // Holds a single selection; stays null until a chip is tapped, and onBindItem compares
        // items against it with ==.
        var selectedTopic: CircleTopic? = null
        var itemClickListener: ((tagId: Int) -> Unit)? = null

        override fun onBindItem(
            holder: CommonViewHolder,
            position: Int,
            item: CircleTopic
        ) {
            holder.setText(R.id.tv_content, "#${item.name}")
            // The bound topic is stored as the view tag so onClick can recover it without a
            // position lookup.
            holder.setViewTag(R.id.tv_content, item)
            holder.setOnClickListener(R.id.tv_content, this)
            holder.setSelected(R.id.tv_content, item == selectedTopic)
        }

        override fun onClick(v: View) {
            val topic = v.tag as CircleTopic
            selectedTopic = topic
            itemClickListener?.invoke(topic.id)
            // Rebinds every row so the previously selected chip loses its selected state.
            notifyDataSetChanged()
        }

        override fun getLayoutRes(position: Int): Int {
            return R.layout.item_comic_circle_topic_tag
        }
    }

    init {
        window?.apply {
            val layoutParams = attributes
            attributes = layoutParams
        }
        setContentView(R.layout.dialog_circle_publish)
        // Touching outside does not close the dialog, so the close icon is the only exit handled
        // here.
        setCanceledOnTouchOutside(false)
        addComicButton.visibility = View.VISIBLE
        tagList.layoutManager =
            ChipsLayoutManager.newBuilder(context).apply {
                // Lays out at most three chips per row, with scrolling off, so the list keeps its
                // full height.
                setMaxViewsInRow(3)
                setScrollingEnabled(false)
            }.build()
        tagList.adapter = mTagAdapter
        val topics = MmkvUtils.getList<CircleTopic>(
            MMKV.defaultMMKV(),
            "comic_circle_topic"
        )
        // A missing stored list gives an empty adapter; no topic can then be chosen, and publish
        // stays disabled.
        mTagAdapter.replaceAll(topics?.toList() ?: emptyList())
        setOnClickListener(R.id.iv_close_dialog, this)
        // The title registers this listener, but onClick has no branch for it, so tapping it does
        // nothing.
        setOnClickListener(R.id.tv_dialog_title, this)
        setOnClickListener(R.id.tv_publish, this)
        setOnClickListener(R.id.iv_delete_comic, this)
        addComicButton.setOnClickListener(this)
        // Starts disabled, because the text is empty and no topic is selected yet.
        updatePublishButton()
        contentEdit.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                override fun afterTextChanged(s: Editable?) {
                    updatePublishButton()
                }
            }
        )
        mTagAdapter.itemClickListener = {
            updatePublishButton()
        }
    }

    fun setPublishListener(listener: ((Int, String, String) -> Unit)?) {
        publishListener = listener
    }

    private fun updatePublishButton() {
        // Example: text "  hi " trims to "hi" and a topic with id 5 enables the button; with no
        // topic the id falls back to -1, which disables it, as does a topic whose id is itself -1.
        publishButton.isEnabled =
            (contentEdit.text?.toString()?.trim() ?: "").isNotEmpty() &&
                    (mTagAdapter.selectedTopic?.id ?: -1) != -1
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_close_dialog -> {
                if (isShowing) {
                    dismiss()
                }
            }
            R.id.tv_publish -> {
                // The content is trimmed again, matching the check in updatePublishButton, and
                // comicId is sent as 0 when no comic is attached.
                publishListener?.invoke(
                    comicId,
                    contentEdit.text?.toString()?.trim() ?: "",
                    (mTagAdapter.selectedTopic?.id ?: -1).toString()
                )
            }
            R.id.ib_add_comic_book -> {
                // When no ComicPicker is registered, the lookup yields null and the tap does
                // nothing. On a pick, the add button is swapped for the comic card, and the id is
                // converted with toInt before being stored.
                ServiceLocator[ComicPicker::class.java]?.pick(
                    context,
                    onPickComicListener = { id, name, chapter, actor, coverUrl, score ->
                        addComicButton.visibility = View.GONE
                        comicLayout.visibility = View.VISIBLE
                        comicId = id.toInt()
                        nameText.text = name
                        updateCountText.text = chapter
                        actorText.text = actor
                        ImageLoadUtils.load(coverImage, coverUrl) {
                            withContext(context)
                        }
                        scoreText.text = "${score}分"
                    },
                    onAddComicListener = {

                    }
                )
            }
            // Puts the add button back and clears comicId, so a later publish sends 0.
            R.id.iv_delete_comic -> {
                addComicButton.visibility = View.VISIBLE
                comicLayout.visibility = View.GONE
                comicId = 0
            }
        }
    }
}
