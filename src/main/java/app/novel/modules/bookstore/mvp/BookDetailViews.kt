package app.novel.modules.bookstore.mvp

import com.lanlatra.basic.mvp.BindPresenter
import com.lanlatra.novel.modules.bookstore.mvp.BookCommentPresenter
import com.lanlatra.novel.modules.bookstore.mvp.CommentView

/** The detail tab as the view of [BookDetailPresenter]. */
@BindPresenter(BookDetailPresenter::class)
interface BookDetailView : CommentView

/** The detail tab's comment list as the view of the comment presenter. */
@BindPresenter(BookCommentPresenter::class)
interface BookDetailListView : CommentView
