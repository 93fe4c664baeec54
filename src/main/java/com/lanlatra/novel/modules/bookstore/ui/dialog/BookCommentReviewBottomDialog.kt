/*
 * Bottom sheet where the user rates a book with stars and writes a review. It serves as its own
 * LifecycleOwner and as the CommentView that the presenter reports to. Setup finds the views,
 * sizes the sheet to the screen height minus the status bar and toolbar, and prefills the earlier
 * comment and star mark. Submitting records the text and passes the id, text and mark to the
 * presenter; its callbacks toggle the loading state, toast errors, or on success set published and
 * dismiss. Lifecycle events are raised by hand in onCreate, show and dismiss, and create refuses a
 * new dialog while one is still showing.
 */
package com.lanlatra.novel.modules.bookstore.ui.dialog

import android.view.ViewGroup
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.reflect.TypeToken
import com.lanlatra.basic.error.ErrorUtils
import com.lanlatra.basic.glide.options.GlideRequestOptions
import com.lanlatra.basic.mvp.PresenterProviders
import com.lanlatra.basic.mvp.RequiresPresenter
import com.lanlatra.basic.util.bindWindow
import com.lanlatra.basic.util.fromRawResource
import com.lanlatra.basic.util.getScreenHeight
import com.lanlatra.basic.util.getStatusBarHeight
import com.lanlatra.basic.util.lazyUnLock
import com.lanlatra.basic.util.load
import com.lanlatra.basic.util.moveCursorToEnd
import com.lanlatra.basic.util.resolveImageUrl
import com.lanlatra.basic.util.setLayoutHeight
import com.lanlatra.basic.util.setLayoutWidth
import com.lanlatra.basic.util.setTextResource
import com.lanlatra.basic.util.toast
import com.lanlatra.basic.widget.LoadingPointView
import com.lanlatra.basic.widget.NiceScaleImageView
import com.lanlatra.basic.widget.SimpleTextView
import com.lanlatra.basic.widget.Star
import com.lanlatra.novel.modules.bookstore.bean.StarTips
import com.lanlatra.novel.modules.bookstore.mvp.BookCommentPresenter
import com.lanlatra.novel.modules.bookstore.mvp.CommentPresenter
import com.lanlatra.novel.modules.bookstore.mvp.CommentView
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.NovelDetail
import com.lanlatra.novel.theme.isNightMode
import java.lang.ref.WeakReference

/**
 *
 * 书籍评价对话框
 *
 */
@RequiresPresenter(BookCommentPresenter::class)
class BookCommentReviewBottomDialog(
  context: Context,
  private val novelDetail: NovelDetail,
  starMark: Float
) : BottomSheetDialog(
  context,
  if (isNightMode()) {
    R.style.BaseDialog_BottomSheet_Comment_Night
  } else {
    R.style.BaseDialog_BottomSheet_Comment
  }), LifecycleOwner, View.OnClickListener, CommentView {

  // Refreshed from the star view on every star change, so callers read the latest rating here.
  var starMark: Float = starMark
    private set

  // Its events are fed manually in onCreate, show and dismiss instead of coming from an activity.
  private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

  // Looked up on first use at index 0 of this dialog's presenters and cast to CommentPresenter.
  private val presenter by lazyUnLock {
    PresenterProviders.of(this).getPresenter(0) as CommentPresenter
  }

  companion object DialogLauncher {

    /**
     * A weak reference means the companion does not keep a closed dialog or its context reachable.
     */
    private var currentDialog: WeakReference<BookCommentReviewBottomDialog>? = null

    fun create(
      context: Context,
      detail: NovelDetail,
      starMark: Float
    ): BookCommentReviewBottomDialog? {
      // Only a dialog that is currently showing blocks creation; one created but never shown does
      // not, and callers must handle the null result.
      if (currentDialog?.get()?.isShowing == true) {
        return null
      }
      val dialog = BookCommentReviewBottomDialog(context, detail, starMark)
      currentDialog = WeakReference(dialog)
      return dialog
    }
  }

  // Only onPublishSuccess sets this, so after dismissal it tells whether the review went out.
  var published: Boolean = false
    private set

  // Captured at submit time, so it holds the text even if publishing then fails.
  var commentText: String? = null
    private set

  private val rootView: View
  private val submitView: SimpleTextView
  private val coverView: NiceScaleImageView?
  private val nameView: TextView?
  private val commentEdit: EditText
  private val loadingView: LoadingPointView
  private val starView: Star
  private val starTipsView: SimpleTextView

  init {
    setContentView(R.layout.dialog_book_comment_review)
    // The !! lookups require these ids in the layout; the cover and name views may be absent and
    // are used nullably.
    findViewById<View>(R.id.iv_close)!!.setOnClickListener(this)
    rootView = findViewById<View>(R.id.cl_rootview)!!
    submitView = findViewById(R.id.tv_submit)!!
    coverView = findViewById(R.id.iv_cover)
    nameView = findViewById(R.id.tv_name)
    commentEdit = findViewById(R.id.et_comment)!!
    loadingView = findViewById(R.id.point_view)!!
    starView = findViewById(R.id.star)!!
    starTipsView = findViewById(R.id.tv_star_tips)!!
    // The sheet spans the full width.
    rootView.setLayoutWidth(ViewGroup.LayoutParams.MATCH_PARENT)

    // Example: a 1920 px screen, a 72 px status bar and a 168 px toolbar give 1680 px. That value
    // is used for both the layout height and the peek height.
    var fullScreenHeight: Int = context.getScreenHeight()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      fullScreenHeight -= context.getStatusBarHeight()
    }
    val expectHeight =
      fullScreenHeight - context.resources.getDimensionPixelSize(R.dimen.toolbar_default_height)
    rootView.setLayoutHeight(expectHeight)
    val coverUrl = novelDetail.cover
    val requestOptions = GlideRequestOptions()
    requestOptions.url(resolveImageUrl(coverUrl))
    coverView?.load(requestOptions.build())
    nameView?.text = novelDetail.title
    submitView.setOnClickListener(this)

    val bottomSheetBehavior =
      BottomSheetBehavior.from(findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)!!)
    bottomSheetBehavior.isHideable = true
    // Because the peek height equals the content height, the sheet opens at its full height
    // instead of partway.
    bottomSheetBehavior.peekHeight = expectHeight
    starView.setMark(starMark)
    updateStarTipsText()
    // The tips are shown once now and then refreshed on every star change, which also keeps
    // starMark current.
    starView.setStarChangeLister { updateStarTipsText() }
    commentEdit.setText(novelDetail.comment_content)
    // Moving the cursor to the end of any prefilled review lets typing continue it.
    commentEdit.moveCursorToEnd()

    // mutate gives this view its own drawable before recolouring, so other users of the shared
    // background keep their colour. The step is skipped when the background is not a
    // GradientDrawable.
    if (isNightMode()) {
      (commentEdit.background as? GradientDrawable)?.mutate()
          ?.let { it as? GradientDrawable }
          ?.let {
            it.setColor(0xFF_CCCCCC.toInt())
            commentEdit.background = it
          }

      commentEdit.setHintTextColor(0xFF_999999.toInt())
    }
  }

  private var starTips: List<StarTips>? = null

  // Observers are taken through pause, stop and destroy before the window closes; both the close
  // button and a successful publish pass through here.
  override fun dismiss() {
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    super.dismiss()
  }


  // The parsed list is cached, but a null parse leaves the cache empty, so the next call reads the
  // raw resource again.
  private fun getStarTips(): List<StarTips>? {
    if (starTips == null) {
      starTips = context.fromRawResource(
        R.raw.comment_star_tips,
        object : TypeToken<List<StarTips>>() {}.type
      )
    }
    return starTips
  }

  // The submit button stays disabled until onSubmitFinished, so it cannot resend while a request
  // runs.
  override fun onSubmitting(any: Any?) {
    loadingView.visibility = View.VISIBLE
    submitView.isEnabled = false
    submitView.setTextResource(R.string.publishing)
  }

  override fun onSubmitFinished(any: Any?) {
    loadingView.visibility = View.GONE
    submitView.isEnabled = true
    submitView.setTextResource(R.string.publish)
  }

  override fun onError(error: Throwable?, any: Any?) {
    context.toast(ErrorUtils.getMessage(error))
  }

  override fun onPublishSuccess() {
    // The flag is set before dismiss, so anything reacting to the dismissal already sees it.
    published = true
    context.toast(R.string.publish_comment_success)
    dismiss()
  }

  private fun submitComment() {
    commentText = commentEdit.text.toString()
    // The outcome returns through onSubmitting, onSubmitFinished, onError or onPublishSuccess.
    presenter.submit(novelDetail.id, commentEdit.text.toString(), starView.getMark())
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.tv_submit -> submitComment()
      R.id.iv_close -> dismiss()
    }
  }

  // ON_CREATE is raised here, and ON_START/ON_RESUME in show after the window's first onCreate,
  // so the lifecycle follows the dialog's own window.
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    commentEdit.bindWindow(window)
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
  }

  override fun show() {
    super.show()
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
  }

  private fun updateStarTipsText() {
    starMark = starView.getMark()
    // Matching uses exact float equality: a mark of 3.0 finds a tip only if some entry scores
    // exactly 3.0, and no match clears the text.
    val starTips = getStarTips()?.firstOrNull { it.score() == starMark }
    starTipsView.text = starTips?.text()
  }
}
