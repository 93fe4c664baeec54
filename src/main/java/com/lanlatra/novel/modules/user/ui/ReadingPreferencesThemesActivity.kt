/*
 * Lets the user pick up to six reading theme tags, then saves tags for both tag types and opens
 * the main screen. On setup the stored reading preference picks which tag type is shown
 * (themeMode); tags of both types load in parallel, and both lists are kept, but only the list
 * matching themeMode goes into the adapter. Taps on a row toggle it in selectedTags and refresh
 * the list and the submit button. Submit and skip both call submitSelection, which puts picks
 * first in the shown type's saved list and saves the first loaded tags of the other type
 * unchanged.
 */
package com.lanlatra.novel.modules.user.ui

import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.activity.BaseActivity
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.widget.SimpleTextView
import com.lanlatra.basic.R
import com.lanlatra.novel.sharebean.IndexBookStoreHeatTag
import com.lanlatra.novel.sharebean.LocalHome
import com.lanlatra.novel.sharebean.ReadingPref
import lib.app.base.log.Logger
import com.lanlatra.basic.service.getService
import com.lanlatra.basic.observer.ObserverRegistry
import shared.novel.basic.util.createFinishCallback
import shared.novel.bookstore.api.BookStoreService
import shared.ui.binding.delegate.bindView

/**
 * 选择阅读主题页面
 */
class ReadingPreferencesThemesActivity : BaseActivity(), View.OnClickListener {
    private val skipView by bindView<SimpleTextView>(R.id.tv_skip)
    private val submitView by bindView<TextView>(R.id.tv_submit)

    private val themesRecyclerView by bindView<RecyclerView>(R.id.rv_themes)

    /**
     * Caps both how many tags can be picked and how many tags are saved for each type.
     */
    private val maxSelection = 6
    /**
     * Keyed by tag id. The linked map keeps pick order, so submitSelection puts earlier picks
     * ahead of later ones.
     */
    private val selectedTags = linkedMapOf<Int, IndexBookStoreHeatTag>()

    /**
     * Lazy, so the RecyclerView gets this adapter on first use, from applyTags or submitSelection.
     */
    private val heatAdapter by lazy {
        object :
            CommonRecyclerViewAdapter<IndexBookStoreHeatTag>() {
            override fun getLayoutRes(position: Int) = R.layout.item_themes_tag

            override fun onBindItem(
                holder: CommonViewHolder,
                position: Int,
                item: IndexBookStoreHeatTag
            ) {
                val selected = selectedTags[item.id] != null
                holder.setText(R.id.tv_name, item.name)
                holder.setSelected(R.id.rl_ranking, selected)
                holder.findView<TextView>(R.id.tv_name).run {
                    if (selected) highlightTag(this) else unhighlightTag(this)
                }
                // The handler uses the selected flag captured at bind time. notifyItemsChanged
                // rebinds the rows so the flag is current on the next tap. With six already
                // picked, tapping a seventh only shows a toast.
                holder.setItemClickListener {
                    if (selected) {
                        selectedTags.remove(item.id)
                    } else if (maxSelection == selectedTags.size) {
                        Toast.makeText(
                            this@ReadingPreferencesThemesActivity,
                            "最多选择${maxSelection}个主题",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        selectedTags[item.id] = item
                    }
                    notifyItemsChanged()
                    updateSubmitState()
                }
            }
        }.apply {
            themesRecyclerView.adapter = this
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_read_preferences2

    private val readingService by lazy { getService(BookStoreService::class.java) }

    /**
     * Holds the tag type that is shown and edited. It is 2 only when the stored theme is 2, and 1
     * otherwise, so it always matches firstTagType or secondTagType.
     */
    private var themeMode: Int = 0
    private val firstTagType = 1
    private val secondTagType = 2

    private var firstTagList: MutableList<IndexBookStoreHeatTag> = mutableListOf()
    private var secondTagList: MutableList<IndexBookStoreHeatTag> = mutableListOf()

    override fun detachViewAssistant() {
        val readPref =
            ObserverRegistry.getInstance().get<ReadingPref>(ReadingPref::class.java) ?: ReadingPref()
        setBackPressView(findViewById(R.id.ib_back))
        // The back button is hidden, so only skip or submit leave this page.
        getBackPressView()?.visibility = View.INVISIBLE
        skipView.visibility = View.VISIBLE
        // Skip also saves. With nothing picked it stores the first six shown tags and the first
        // six of the other type.
        skipView.setOnClickListener {
            submitSelection()
        }
        themeMode = if (readPref.theme == 2) 2 else 1
        // Both requests run at once and finish in any order. A null result leaves that list empty,
        // and submitting before a load ends saves an empty list for that type.
        readingService?.loadHeatTags(firstTagType) {
            if (it != null) {
                firstTagList.addAll(it)
                applyTags(themeMode, firstTagType, it)
            }
        }
        readingService?.loadHeatTags(secondTagType) {
            if (it != null) {
                secondTagList.addAll(it)
                applyTags(themeMode, secondTagType, it)
            }
        }
        submitView.setOnClickListener(this)
    }

    private fun getTagsOfType(type: Int): List<IndexBookStoreHeatTag> {
        return if (type == secondTagType) secondTagList else firstTagList
    }

    /**
     * Example: if the shown list has 10 tags and tags C and A were picked in that order, the list
     * becomes C, A, then the other 8 in their shown order, and the first six are saved.
     */
    private fun submitSelection() {
        val selectedList = selectedTags.values.toList()
        val orderedList = heatAdapter.items.toMutableList().apply {
            removeAll(selectedList)
            addAll(0, selectedList)
        }.take(maxSelection)
        LocalHome.save(themeMode, orderedList)

        // The type not shown is saved from its loaded order, and selection never affects it.
        val otherTheme = if (themeMode == firstTagType) {
            secondTagType
        } else {
            firstTagType
        }
        LocalHome.save(otherTheme, getTagsOfType(otherTheme).take(maxSelection))

        Logger.debug("LocalHome", orderedList.joinToString { it.name })
        // Opens the main screen, and the finish callback closes this page.
        ARouter.getInstance().build("/index/main").navigation(getContext(), createFinishCallback(this))
    }

    private fun updateSubmitState() {
        val selected = selectedTags.values.toList()
        // Shows the confirm text for 1 to 6 picks and the limit text for none. The click guard
        // keeps the count from going above maxSelection.
        val actionText = if (selected.size in 1..maxSelection) {
            "确定"
        } else "最多选择${maxSelection}个"
        submitView.text = actionText
        submitView.isSelected = selected.isNotEmpty()
    }

    override fun onClick(v: View) {
        when (v) {
            submitView -> submitSelection()
        }
    }

    private fun applyTags(
        theme: Int,
        type: Int, tags: List<IndexBookStoreHeatTag>
    ) {
        // Drops the list of the type not shown, so only one type fills the adapter.
        if (type != theme) return
        heatAdapter.replaceAll(tags)
        updateSubmitState()
    }

    private fun highlightTag(view: TextView) {
    }

    private fun unhighlightTag(view: TextView) {
    }

}
