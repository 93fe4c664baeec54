/*
 * Feeds the scroll-mode reader's RecyclerView: row 0 is a cover and every later row is one
 * chapter. Each chapter's TxtPage is built through the PageView's page loader and kept in an LRU
 * cache. Binding either attaches a page (status 1) or leaves the row waiting (status 2 or 3); the
 * scroll listener asks the loader's listener for waiting chapters. On each scroll the listener
 * takes the row with the most visible height, turns its offset into a chapter index and a
 * line-height page count, and reports changes through loadScrollPages and notifyPageChanged.
 */
package com.lanlatra.novel.modules.reader.pagewidget

import android.annotation.SuppressLint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.collection.LruCache
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdManager
import app.ads.BaseAd
import com.lanlatra.basic.util.ActivityUtil
import com.lanlatra.basic.util.LazyUtils
import app.module.novel.reader.page.LookVideoManager
import app.module.novel.reader.page.ReadScrollItemLinearLayout
import com.lanlatra.novel.sharebean.reader.TxtPage
import com.lanlatra.novel.modules.reader.pagewidget.setting.ReadSettingManager
import com.lanlatra.novel.modules.reader.ui.ReaderActivity
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.novel.sharebean.reader.TxtChapter
import com.lanlatra.repository.bean.AppConfig
import kotlin.math.max

class ScrollPageAdapter(
  private val pageView: PageView,
  private val recyclerView: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  /**
   * androidx LruCache counts each entry as size 1 by default, so at most 30 chapters' pages are
   * kept; evicted ones are rebuilt on the next bind if needLoad allows.
   */
  private val pageCache = LruCache<TxtChapter, TxtPage>(30)
  /**
   * 1-based count of line-height units scrolled through in the most visible chapter, capped at
   * itemPageCount.
   */
  var visibleEndPage = 0
  var itemPageCount = 0
  var atChapterEnd = false
  /**
   * Goes false while the cover is most visible; flipping back to true on a chapter row forces one
   * update even when the chapter index looks unchanged.
   */
  var coverShown = false
  /**
   * Arms loadNext: the next idle stop at the bottom on a page-bound row fires it only if this is
   * already set.
   */
  private var pendingLoad = false
  /**
   * Starts at -1 so the first scroll onto any chapter row counts as a change.
   */
  var lastChapterIndex = -1

  private val scrollListener = object : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      // The chapters of the rows that wait on screen (status 2) are asked for, and the rows marked
      // so, also while the list cannot scroll (a layout that changes the rows on screen calls this).
      val waiting = (0 until recyclerView.childCount).map { recyclerView.getChildViewHolder(recyclerView.getChildAt(it)) }
        .filterIsInstance<ViewHolder>().filter { it.readScrollItem.status == 2 }.mapNotNull { it.currentChapter }
      if (waiting.isNotEmpty()) {
        // Rows move from 2 to 3 before the request, so the same rows are not asked for again on
        // the next scroll event.
        updateVisibleStatuses()
        pageView.pageLoader.listener?.requestChapters(waiting)
      }
      var hasInfoChanged = false
      val mostVisibleHolder = findMostVisibleHolder()
      if (mostVisibleHolder is ViewHolder) {
        val lineHeight = pageView.pageLoader.lineHeight
        val readScrollItem = mostVisibleHolder.readScrollItem

        if (readScrollItem.status == 1) {
          // Rounds the height to the nearest whole line: height 1030 with lineHeight 40 gives 25
          // and a 30 px remainder, more than 20, so 26.
          var newItemPageCount = readScrollItem.height / lineHeight
          if (readScrollItem.height % lineHeight > lineHeight / 2) {
            newItemPageCount++
          }
          if (newItemPageCount != itemPageCount) {
            itemPageCount = newItemPageCount
            hasInfoChanged = true
          }
          val contentDistance = max(recyclerView.paddingTop - readScrollItem.y, 0f)
          // Converts the item's scroll offset (how far it has gone above the top; none while it
          // starts below it) into a 1-based count of line-height units read, rounding up.
          // Example: lineHeight 40 and a distance of 90 give 2, plus 1 for the 10 px remainder, so 3.
          var newVisibleEndPage = (contentDistance / lineHeight.toFloat()).toInt()
          if (contentDistance % lineHeight > 0) {
            newVisibleEndPage++
          }
          // Rounding up can pass the rounded-to-nearest itemPageCount, so it is capped.
          if (newVisibleEndPage > itemPageCount) {
            newVisibleEndPage = itemPageCount
          }
          val bottomSpace = readScrollItem.height - contentDistance
          // Within one line of the row's bottom, the last unit counts as reached.
          if (bottomSpace <= lineHeight) { //滚动到当前项底部时
            newVisibleEndPage = itemPageCount
          }
          if (newVisibleEndPage != visibleEndPage) {
            visibleEndPage = newVisibleEndPage
            hasInfoChanged = true
          }
          // atChapterEnd follows whether the most visible row has its page bound; rows in status 2
          // or 3 clear it.
          if (!atChapterEnd) {
            atChapterEnd = true
            hasInfoChanged = true
          }
        } else if (atChapterEnd) {
          atChapterEnd = false
          hasInfoChanged = true
        }
        // Position 0 is the cover, so chapter index is position - 1.
        val chapterIndex = mostVisibleHolder.adapterPosition - 1
        if (chapterIndex != lastChapterIndex) {
          lastChapterIndex = chapterIndex
          hasInfoChanged = true
        }
        if (!coverShown) {
          coverShown = true
          hasInfoChanged = true
        }
        if (hasInfoChanged) {
          // The 1-based visibleEndPage is passed as a 0-based index, clamped to 0 when nothing has
          // been scrolled past.
          pageView.pageLoader.loadScrollPages(chapterIndex, max(visibleEndPage - 1, 0), false)
          pageView.pageLoader.notifyPageChanged()
        }
      } else if (mostVisibleHolder is CoverViewHolder) {
        // lastChapterIndex becomes 0, not -1, so leaving the cover for chapter 0 is caught by
        // coverShown turning true, not by an index change.
        visibleEndPage = 0
        lastChapterIndex = 0
        if (atChapterEnd || coverShown) {
          coverShown = false
          // coverShown is already false here, so both flags end false.
          atChapterEnd = coverShown
          pageView.pageLoader.notifyPageChanged()
        }
      }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
      if (newState == RecyclerView.SCROLL_STATE_IDLE) {
        if (!recyclerView.canScrollVertically(1)) {
          val end = (findMostVisibleHolder() as? ViewHolder)?.readScrollItem?.status == 1
          // The first stop at the bottom only arms pendingLoad; a later stop there, or one after a
          // settle that began at the bottom, calls loadNext.
          if (pendingLoad && end) {
            pageView.mPageLoader.callbacks?.loadNext()
          }
          pendingLoad = end
        } else {
          pendingLoad = false
        }
      } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
        // Checked when settling begins, so it holds only if the list is already at its bottom on a
        // page-bound row then.
        pendingLoad = !recyclerView.canScrollVertically(1) &&
            (findMostVisibleHolder() as? ViewHolder)?.readScrollItem?.status == 1
      }
    }
  }

  init {
    recyclerView.addOnScrollListener(scrollListener)
  }

  override fun getItemCount(): Int {
    val pageLoader = pageView.pageLoader
    if (pageLoader?.hasBook == true) {
      // onBindViewHolder indexes pageLoader.chapters with position - 1, so that list must hold at
      // least collBook.chapterCount entries.
      return pageLoader.collBook.chapterCount + 1
    }
    return 0
  }

  override fun getItemViewType(position: Int): Int {
    // Layout ids double as view types; only the cover is inflated from its id.
    return if (position == 0) R.layout.item_read_scroll_cover_view else R.layout.item_read_scroll_view
  }

  /**
   * Waiting rows go from 2 to 3; every other chapter row gets preStatus 3, so if it is later bound
   * without a page it goes straight to 3 and is not requested again.
   */
  fun updateVisibleStatuses() {
    (0 until recyclerView.childCount).forEach {
      val vh = recyclerView.getChildViewHolder(recyclerView.getChildAt(it))
      if (vh is ViewHolder) {
        if (vh.readScrollItem.status == 2) {
          vh.readScrollItem.status = 3
        } else {
          vh.readScrollItem.preStatus = 3
        }
      }
    }
  }

  fun refresh() {
    notifyDataSetChanged()
  }

  fun getChapterPage(txtChapter: TxtChapter): TxtPage? {
    // Whenever needLoad is true the page is rebuilt, replaces the cached one and is returned from
    // the function; otherwise the cached page or null is returned.
    return pageCache.get(txtChapter).apply {
      if (pageView.pageLoader.needLoad(txtChapter)) {
        return loadChapterPage(txtChapter)
          .also { pageCache.put(txtChapter, it) }
      }
    }
  }

  private fun loadChapterPage(chapter: TxtChapter): TxtPage {
    return pageView.pageLoader.run {
      createTxtPage(chapter, getPageCount(chapter))
    }
  }

  /**
   * Rows above the top count height + y; other rows count list height - y, ignoring their own
   * height. Example: list 1000, row A at y -400 with height 800 gives 400, row B at y 400 gives
   * 600, so B wins; ties keep the earlier child.
   */
  fun findMostVisibleHolder(): RecyclerView.ViewHolder? {
    var mostVisibleHolder: RecyclerView.ViewHolder? = null
    var maxVisibleHeight = 0f
    for (position in 0 until recyclerView.childCount) {
      val view = recyclerView.getChildAt(position)
      if (view.y < 0) {
        val visibleHeight = view.height - -view.y
        if (visibleHeight > maxVisibleHeight) {
          mostVisibleHolder = recyclerView.getChildViewHolder(view)
          maxVisibleHeight = visibleHeight
        }
      } else {
        val visibleHeight = recyclerView.height - view.y
        if (visibleHeight > maxVisibleHeight) {
          mostVisibleHolder = recyclerView.getChildViewHolder(view)
          maxVisibleHeight = visibleHeight
        }
      }
    }
    return mostVisibleHolder
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is ViewHolder) {
      val pageLoader = pageView.pageLoader
      val chapters = pageLoader.chapters
      val chapter = chapters[position - 1]
      holder.bindChapter(pageView, chapter)
      holder.refreshAd()
      val page = pageCache.get(chapter)
      if (page == null) {
        // needLoad true means the page is built synchronously here and cached.
        if (pageLoader.needLoad(chapter)) {
          val chapterPage = loadChapterPage(chapter)
          pageCache.put(chapter, chapterPage)
          holder.contentView.bindPage(chapterPage, pageLoader)
          holder.readScrollItem.status = 1
          holder.readScrollItem.preStatus = -1
        } else if (holder.readScrollItem.status == 1
            && holder.readScrollItem.preStatus == -1) {
          // A row that showed a page but now has none waits in 2, so the scroll listener requests
          // it.
          holder.readScrollItem.status = 2
        } else {
          // A preStatus flag from updateVisibleStatuses puts the row straight into 3.
          if (holder.readScrollItem.preStatus != -1) {
            holder.readScrollItem.status = 3
            holder.readScrollItem.preStatus = -1
          } else {
            // A row left in 3 drops back to 2 so it is requested again.
            if (holder.readScrollItem.status == 3) {
              holder.readScrollItem.status = 2
            }
          }
        }
      } else {
        // A cached page always wins: the row is marked bound and any preStatus flag is cleared.
        holder.readScrollItem.status = 1
        holder.readScrollItem.preStatus = -1
        holder.contentView.bindPage(page, pageLoader)
      }
    } else {
      (holder as CoverViewHolder).coverView.setMPageLoader(pageView.pageLoader)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      R.layout.item_read_scroll_cover_view -> {
        val coverView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        CoverViewHolder(coverView)
      }
      else -> {
        // Chapter rows are built in code; the holder finds txt_content and tv_look_video inside
        // this view.
        val readScrollItem = ReadScrollItemLinearLayout(parent.context)
        ViewHolder(readScrollItem)
      }
    }
  }

  fun clearCache() {
    // Rebinding after eviction makes visible chapters rebuild if needLoad allows, otherwise wait.
    pageCache.evictAll()
    notifyDataSetChanged()
  }

  /**
   * Rows already requested (status 3) return to 2 with preStatus cleared, so the scroll listener
   * asks for them again.
   */
  fun resetLoadedStatus() {
    (0 until recyclerView.childCount).forEach {
      val vh = recyclerView.getChildViewHolder(recyclerView.getChildAt(it))
      if (vh is ViewHolder && vh.readScrollItem.status == 3) {
        vh.readScrollItem.status = 2
        vh.readScrollItem.preStatus = -1
      }
    }
  }

  inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val readScrollItem = itemView as ReadScrollItemLinearLayout
    val contentView = itemView.findViewById<TxtContentView>(R.id.txt_content)
    val lookVideoView: TextView = itemView.findViewById(R.id.tv_look_video)

    private var lastSettingValue = -1

    // 懒加载
    private val clickListener by LazyUtils.createLazy {
      // Opens LookVideoManager for the ReaderActivity found from the clicked view's context.
      View.OnClickListener {
        LookVideoManager.show(
          ActivityUtil.getActivity(
            it.context,
            ReaderActivity::class.java
          )
        )
      }
    }

    // 存储广告视图，避免重复创建
    val adViews = mutableMapOf<Int, View?>()

    fun refreshAd() {
      // Goes on only when the row's position tag differs from the current adapter position, ads
      // are enabled and the reader activity reports ads showing.
      if (readScrollItem.getTag(R.id.tag_adv_data_pos) != adapterPosition) {
        //绑定过广告就没必要再加载了
        if (AppConfig.getAppConfig().isAdEnabled() && ActivityUtil.getActivity(
            readScrollItem.context,
            ReaderActivity::class.java
          ).isAdShowing()
        ) {
          val ad = AdManager.create(AppConfig.getAppConfig().readAdPosId)
          // A stored null counts as no view, so the ad is requested again.
          if (adViews.get(adapterPosition) == null) {
            ad.createAd().showAd(
              "read_page",
              1,
              readScrollItem.context,
              object : BaseAd.AdCallback {
                @SuppressLint("SetTextI18n")
                override fun onAdLoaded(view: View?, ecpm: Float?, win: Float?) {
                  Log.e("adapterPosition-Suc:", "$adapterPosition：${readScrollItem.advContainer}")
                  // adapterPosition is read when the callback runs, so the view is stored under
                  // the holder's position at that time.
                  adViews[adapterPosition] = view
                  readScrollItem.advContainer.visibility = View.VISIBLE
                  // Old children are removed first so the container holds only the newest ad view.
                  readScrollItem.mTTAdvContainer.removeAllViews()
                  readScrollItem.mTTAdvContainer.addView(view)
                  readScrollItem.mTTAdvContainer.tag = view

                  val duration: Int = AppConfig.getAppConfig().lookVideoDuration
                  // The look-video prompt needs a positive duration and the feature enabled;
                  // otherwise it is hidden.
                  if (duration > 0 && AppConfig.getAppConfig().isLookVideoEnabled) {
                    lookVideoView.visibility = View.VISIBLE
                    lookVideoView.text = "点击看视频免${duration}分钟广告 >"
                    lookVideoView.setOnClickListener(clickListener)
                  } else {
                    lookVideoView.visibility = View.GONE
                  }
                }

                override fun onAdError(msg: String?, code: Int) {

                }

                override fun onClose() {
                }
              })
          }


        }
      }

      val setting = ReadSettingManager.getInstance()
      val settingValue = setting.settingValue
      if (lastSettingValue != settingValue) {
        lastSettingValue = settingValue

      }
    }

    val contentPage: TxtPage? get() = contentView.getPage()
    var currentChapter: TxtChapter? = null
      private set

    /**
     * The scroll listener reads the holder's copy of the chapter to request waiting chapters.
     */
    fun bindChapter(pageView: PageView, txtChapter: TxtChapter) {
      readScrollItem.pageView = pageView
      readScrollItem.currentChapter = txtChapter
      currentChapter = txtChapter
    }
  }

  inner class CoverViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The cover layout's root must be a CoverView, since it is cast here.
     */
    val coverView = itemView as CoverView
  }
}
