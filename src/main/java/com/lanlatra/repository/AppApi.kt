package com.lanlatra.repository

import cn.a.comic.api.circle.bean.CircleComment
import cn.a.comic.api.circle.bean.CircleCommentReply
import cn.a.comic.api.circle.bean.CircleContentBean
import cn.a.comic.api.circle.bean.CirclePage
import cn.a.comic.api.circle.bean.CircleTopicList
import com.lanlatra.basic.bean.User
import app.shared.novel.modules.bookstore.ui.classify.comic.HeatTagBooks
import cn.a.comic.api.main.bean.ComicHome
import com.lanlatra.novel.modules.reader.bean.CorrectTag
import com.lanlatra.novel.modules.user.bean.FeedbackTag
import com.lanlatra.novel.modules.user.bean.HelpGroup
import com.lanlatra.novel.modules.user.bean.MessageListBean
import com.lanlatra.novel.modules.bookstore.bean.BookStoreClassifyData
import com.lanlatra.novel.modules.bookstore.bean.CategoryTag
import com.lanlatra.novel.modules.bookstore.bean.FinalCategoryNovel
import com.lanlatra.novel.modules.reader.bean.Font
import com.lanlatra.novel.sharebean.BookSource
import com.lanlatra.novel.sharebean.IndexBookStoreHeatTag
import com.lanlatra.novel.modules.index.bean.BookstoreBean
import com.lanlatra.novel.sharebean.SimpleNovelBean
import com.lanlatra.novel.sharebean.reader.BookChapterBean
import com.lanlatra.novel.modules.search.bean.HeatFind
import com.lanlatra.novel.modules.search.bean.QuickSearchBean
import com.lanlatra.novel.modules.bookstore.bean.BookReviewBean
import com.lanlatra.novel.modules.bookstore.bean.CommentPage
import com.lanlatra.novel.sharebean.BookComment
import com.lanlatra.novel.sharebean.NovelDetail
import com.lanlatra.novel.modules.index.bean.ReadToTalBean
import com.lanlatra.novel.modules.index.bean.UpdateBean
import com.lanlatra.repository.bean.ApiResponse
import com.lanlatra.repository.bean.AppConfig
import com.lanlatra.repository.bean.ChapterText
import com.lanlatra.repository.bean.PageData
import com.lanlatra.repository.bean.ShelfSyncBook
import com.lanlatra.repository.bean.ShelfSyncRequest
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The paths of the app's server (stubs/server serves the same ones). */
interface AppApi {

    /**
     * Paths are relative to the base URL. Each call returns an Observable, and Retrofit sends
     * nothing until it is subscribed.
     */
    @GET("app/config")
    fun appConfig(): Observable<ApiResponse<AppConfig>>

    @FormUrlEncoded
    @POST("user/register")
    fun register(@Field("account") account: String, @Field("password") password: String): Observable<ApiResponse<User>>

    /**
     * Uses the same form fields as register, and the user comes back inside the response wrapper.
     */
    @FormUrlEncoded
    @POST("user/login")
    fun login(@Field("account") account: String, @Field("password") password: String): Observable<ApiResponse<User>>

    /**
     * userId goes in the query string, for example user/info?userId=7.
     */
    @GET("user/info")
    fun userInfo(@Query("userId") userId: Int): Observable<ApiResponse<User>>

    /** Merges the device's shelf into the user's on the server and returns the merged shelf. */
    @POST("shelf/sync")
    fun syncShelf(@Query("userId") userId: Int, @Body body: ShelfSyncRequest): Observable<ApiResponse<List<ShelfSyncBook>>>

    /** Takes the books (ids, comma separated) off the user's shelf on the server. */
    @FormUrlEncoded
    @POST("shelf/delete")
    fun deleteShelfBooks(@Field("userId") userId: Int, @Field("bookIds") bookIds: String): Observable<ApiResponse<Int>>

    // ---- user

    @GET("user/feedback_tags")
    fun feedbackTags(): Observable<ApiResponse<List<FeedbackTag>>>

    @FormUrlEncoded
    @POST("user/feedback")
    fun feedback(
        @Field("userId") userId: Int, @Field("tagId") tagId: Int, @Field("content") content: String,
        @Field("bookId") bookId: Long?, @Field("bookName") bookName: String?,
        @Field("chapterId") chapterId: Long?, @Field("chapterName") chapterName: String?
    ): Observable<ApiResponse<Int>>

    /**
     * Help comes back as groups and takes no parameters.
     */
    @GET("user/help")
    fun help(): Observable<ApiResponse<List<HelpGroup>>>

    /**
     * userId chooses whose messages come back.
     */
    @GET("user/messages")
    fun messages(@Query("userId") userId: Int): Observable<ApiResponse<List<MessageListBean>>>

    /** [ids]: the messages' ids, comma separated. */
    @FormUrlEncoded
    @POST("user/messages/read")
    fun readMessages(@Field("userId") userId: Int, @Field("ids") ids: String): Observable<ApiResponse<Int>>

    /**
     * ids uses the same comma-separated form as readMessages.
     */
    @FormUrlEncoded
    @POST("user/messages/delete")
    fun deleteMessages(@Field("userId") userId: Int, @Field("ids") ids: String): Observable<ApiResponse<Int>>

    /** The reading-preference themes of a [type] (1 boys, 2 girls). */
    @GET("bookstore/heat_tags")
    fun heatTags(@Query("type") type: Int): Observable<ApiResponse<List<IndexBookStoreHeatTag>>>
    // ---- store (kind: "novel" or "comic"; gender 0 = both)

    /** Books filtered by gender, categoryId, tagId and order (hot, score, new, update, words, finished, serial). */
    @GET("store/books")
    fun storeBooks(
        @Query("kind") kind: String,
        @Query("gender") gender: Int,
        @Query("order") order: String?,
        @Query("categoryId") categoryId: Int?,
        @Query("tagId") tagId: Int?,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Observable<ApiResponse<PageData<SimpleNovelBean>>>

    /** The categories of a gender, each with a cover. */
    @GET("store/tags")
    fun storeTags(@Query("kind") kind: String, @Query("gender") gender: Int): Observable<ApiResponse<List<CategoryTag>>>

    /** The finished books of a gender, in blocks by category. */
    @GET("store/final")
    fun storeFinal(@Query("gender") gender: Int, @Query("size") size: Int): Observable<ApiResponse<List<FinalCategoryNovel>>>

    /** The comic store's classify page: categories, ranking menus, heat tags. */
    @GET("store/classify")
    fun storeClassify(@Query("gender") gender: Int): Observable<ApiResponse<BookStoreClassifyData>>

    /** A ranking's books, in the ranking's order. */
    @GET("store/ranking")
    fun storeRanking(
        @Query("kind") kind: String,
        @Query("gender") gender: Int,
        @Query("id") rankingId: String,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Observable<ApiResponse<PageData<SimpleNovelBean>>>

    /** A column's books (key from BookStoreColumn). */
    @GET("store/column")
    fun storeColumn(@Query("key") key: String, @Query("page") page: Int, @Query("size") size: Int): Observable<ApiResponse<PageData<SimpleNovelBean>>>

    /** The books of the comic theme at position (0 = first). */
    @GET("store/theme")
    fun storeTheme(@Query("position") position: Int, @Query("page") page: Int, @Query("size") size: Int): Observable<ApiResponse<PageData<SimpleNovelBean>>>

    /** The comics of a gender, the last updated first. */
    @GET("store/updates")
    fun storeUpdates(@Query("gender") gender: Int, @Query("page") page: Int, @Query("size") size: Int): Observable<ApiResponse<PageData<SimpleNovelBean>>>

    // ---- comic store

    /** The comic home of a gender: its featured comics and sections of at most size comics. */
    @GET("comic/home")
    fun comicHome(@Query("gender") gender: Int, @Query("size") size: Int): Observable<ApiResponse<ComicHome>>

    /** The comic themes (heat tags) of a gender: id is the theme's position for store/theme. */
    @GET("comic/heat_tags")
    fun comicHeatTags(@Query("gender") gender: Int): Observable<ApiResponse<List<IndexBookStoreHeatTag>>>

    /** For each tag of ids (comma-separated), the first size comics of the gender that carry it. */
    @GET("comic/tag_books")
    fun comicTagBooks(@Query("gender") gender: Int, @Query("ids") ids: String, @Query("size") size: Int): Observable<ApiResponse<List<HeatTagBooks>>>

    /** The comic areas of a gender. */
    @GET("comic/areas")
    fun comicAreas(@Query("gender") gender: Int): Observable<ApiResponse<List<IndexBookStoreHeatTag>>>

    /** The comics of an area and a gender, paged. */
    @GET("comic/area_books")
    fun comicAreaBooks(
        @Query("areaId") areaId: Int,
        @Query("gender") gender: Int,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Observable<ApiResponse<PageData<SimpleNovelBean>>>

    // ---- chapters (source: a book's chapter source id; null = the book's own chapters)

    @GET("book/chapters")
    fun chapterList(@Query("bookId") bookId: String, @Query("source") source: String?): Observable<ApiResponse<List<BookChapterBean>>>

    /**
     * A null source is left out of the query, which by the section note means the book's own
     * chapters.
     */
    @GET("book/chapter")
    fun chapterText(
        @Query("bookId") bookId: String,
        @Query("chapterId") chapterId: String,
        @Query("source") source: String?
    ): Observable<ApiResponse<ChapterText>>

    /** A book's other chapter sources. */
    @GET("reader/sources")
    fun readerSources(@Query("bookId") bookId: String): Observable<ApiResponse<List<BookSource>>>

    /** The fonts to download for reading. */
    @GET("reader/fonts")
    fun readerFonts(): Observable<ApiResponse<List<Font.OnlineFont>>>
    // ---- circle

    /** The circle's topics, ordered by their sort key ("asc" or "desc"). */
    @GET("circle/topics")
    fun circleTopics(@Query("order") order: String): Observable<ApiResponse<CircleTopicList>>

    /** A page of posts: type 1 by likes, 2 newest first; topicId -1 is every topic; likeStatus for userId. */
    @GET("circle/posts")
    fun circlePosts(
        @Query("type") type: Int, @Query("topicId") topicId: Int, @Query("page") page: Int,
        @Query("size") size: Int, @Query("userId") userId: Int
    ): Observable<ApiResponse<CirclePage<CircleContentBean>>>

    /**
     * userId is passed as in circlePosts, so the single post carries that user's like status.
     */
    @GET("circle/post")
    fun circlePost(@Query("id") id: Int, @Query("userId") userId: Int): Observable<ApiResponse<CircleContentBean>>

    /** Likes (1) or unlikes (2) a post. */
    @FormUrlEncoded
    @POST("circle/post/like")
    fun circleLike(@Field("id") id: Int, @Field("userId") userId: Int, @Field("likeStatus") likeStatus: Int): Observable<ApiResponse<CircleContentBean>>

    /**
     * topicId is sent as text, and the server returns the new post.
     */
    @FormUrlEncoded
    @POST("circle/publish")
    fun circlePublish(
        @Field("userId") userId: Int, @Field("comicId") comicId: Int, @Field("content") content: String,
        @Field("topicId") topicId: String
    ): Observable<ApiResponse<CircleContentBean>>

    /**
     * The response data is typed Any, so callers use only the wrapper's status.
     */
    @FormUrlEncoded
    @POST("circle/post/delete")
    fun circleDelete(@Field("id") id: Int, @Field("userId") userId: Int): Observable<ApiResponse<Any>>

    /** Reports a post, a comment (kind "comment") or a reply (kind "reply") for a reason. */
    @FormUrlEncoded
    @POST("circle/report")
    fun circleReport(
        @Field("kind") kind: String, @Field("id") id: Int, @Field("reasonId") reasonId: Int, @Field("userId") userId: Int
    ): Observable<ApiResponse<Any>>

    /** A page of a post's comments, each with its first replies inline and its replyCount. */
    @GET("circle/comments")
    fun circleComments(
        @Query("postId") postId: Int, @Query("page") page: Int, @Query("size") size: Int, @Query("userId") userId: Int
    ): Observable<ApiResponse<CirclePage<CircleComment>>>

    /**
     * Lists one comment's replies a page at a time, with the same page, size and userId as
     * circleComments.
     */
    @GET("circle/replies")
    fun circleReplies(
        @Query("commentId") commentId: Int, @Query("page") page: Int, @Query("size") size: Int, @Query("userId") userId: Int
    ): Observable<ApiResponse<CirclePage<CircleCommentReply>>>

    /** Likes (1) or unlikes (2) a comment (kind "comment") or a reply (kind "reply"). */
    @FormUrlEncoded
    @POST("circle/comment/like")
    fun circleCommentLike(
        @Field("kind") kind: String, @Field("id") id: Int, @Field("userId") userId: Int, @Field("likeStatus") likeStatus: Int
    ): Observable<ApiResponse<Any>>

    /** Comments on a post (commentId 0) or replies under a comment, to the reply replyToId (0: the comment). */
    @FormUrlEncoded
    @POST("circle/comment")
    fun circleComment(
        @Field("postId") postId: Int, @Field("commentId") commentId: Int, @Field("replyToId") replyToId: Int,
        @Field("userId") userId: Int, @Field("content") content: String
    ): Observable<ApiResponse<Any>>

    /** Deletes one's own comment (kind "comment") or reply (kind "reply"). */
    @FormUrlEncoded
    @POST("circle/comment/delete")
    fun circleCommentDelete(@Field("kind") kind: String, @Field("id") id: Int, @Field("userId") userId: Int): Observable<ApiResponse<Any>>

    /** The hot searches, most read first. */
    @GET("search/hot")
    fun hotSearch(): Observable<ApiResponse<List<HeatFind>>>

    /** Suggestions while typing: books whose author, lead character or name holds the keyword (kind "comic": comics only). */
    @GET("search/quick")
    fun quickSearch(@Query("keyword") keyword: String, @Query("kind") kind: String?, @Query("page") page: Int, @Query("size") size: Int): Observable<ApiResponse<QuickSearchBean>>

    /** The books whose name or author holds the keyword, a page at a time. */
    @GET("search/books")
    fun searchBooks(@Query("keyword") keyword: String, @Query("kind") kind: String?, @Query("page") page: Int, @Query("size") size: Int): Observable<ApiResponse<QuickSearchBean>>
    // ---- detail

    /** A book's detail; with userId, the user's own rating of it. */
    @GET("book/detail")
    fun bookDetail(@Query("bookId") bookId: String, @Query("userId") userId: Int): Observable<ApiResponse<NovelDetail>>

    /**
     * The author is given by name, not by an id.
     */
    @GET("book/author_works")
    fun authorWorks(@Query("author") author: String): Observable<ApiResponse<List<SimpleNovelBean>>>

    /**
     * size is how many recommended books to ask for.
     */
    @GET("book/recommend")
    fun recommendBooks(@Query("bookId") bookId: String, @Query("size") size: Int): Observable<ApiResponse<List<SimpleNovelBean>>>

    /** A book's comments, sort "hot" or "new", paged from 1. */
    @GET("comment/list")
    fun comments(@Query("bookId") bookId: Long, @Query("page") page: Int, @Query("size") size: Int, @Query("sort") sort: String, @Query("userId") userId: Int): Observable<ApiResponse<CommentPage<BookComment>>>

    /** Likes (flag 1) or unlikes (flag 2) a comment, or a reply when replyId is set; returns the like count. */
    @FormUrlEncoded
    @POST("comment/like")
    fun likeComment(@Field("userId") userId: Int, @Field("commentId") commentId: Int?, @Field("replyId") replyId: Int?, @Field("flag") flag: Int): Observable<ApiResponse<Int>>

    /**
     * Posts a reply under commentId, and the new reply comes back so it can be shown.
     */
    @FormUrlEncoded
    @POST("comment/reply")
    fun replyComment(@Field("userId") userId: Int, @Field("commentId") commentId: Int, @Field("parentId") parentId: Int, @Field("content") content: String): Observable<ApiResponse<BookComment.ReplyBean>>

    /**
     * content can be null, and Retrofit then leaves it out of the form.
     */
    @FormUrlEncoded
    @POST("comment/report")
    fun reportComment(@Field("userId") userId: Int, @Field("id") id: Int, @Field("type") type: Int, @Field("content") content: String?): Observable<ApiResponse<Int>>

    /** Deletes the user's own comment, or own reply when replyId is set. */
    @FormUrlEncoded
    @POST("comment/delete")
    fun deleteComment(@Field("userId") userId: Int, @Field("commentId") commentId: Int?, @Field("replyId") replyId: Int?): Observable<ApiResponse<Boolean>>

    /** A comment with a page of its replies. */
    @GET("comment/sublist")
    fun subComments(@Query("commentId") commentId: Int, @Query("page") page: Int, @Query("size") size: Int, @Query("userId") userId: Int): Observable<ApiResponse<CommentPage<BookComment.ReplyBean>>>

    /**
     * userId is whose reviews are listed, and viewerId is the user looking at them. The two can
     * differ.
     */
    @GET("comment/user_reviews")
    fun userReviews(@Query("userId") userId: Int, @Query("page") page: Int, @Query("size") size: Int, @Query("viewerId") viewerId: Int): Observable<ApiResponse<BookReviewBean>>

    /** Rates a book (0-5 stars) with a review text. */
    @FormUrlEncoded
    @POST("comment/submit")
    fun submitComment(@Field("userId") userId: Int, @Field("bookId") bookId: Long, @Field("content") content: String, @Field("score") score: Float): Observable<ApiResponse<BookComment>>

    // ---- main

    /** The newest version on the platform [type] (2: Android), judged against the app's [versionName]. */
    @GET("app/version")
    fun appVersion(@Query("type") type: Int, @Query("versionName") versionName: String): Observable<ApiResponse<UpdateBean>>

    /** Keeps the device's reading time of [day] (yyyyMMdd) for the user; returns the user's totals. */
    @FormUrlEncoded
    @POST("user/read_time")
    fun readTime(@Field("userId") userId: Int, @Field("day") day: Int, @Field("seconds") seconds: Long): Observable<ApiResponse<ReadToTalBean>>

    // ---- bookstore

    /** The novel store page of a gender: its banners and the books of its recommend, new, finished and heat rows. */
    @GET("store/home")
    fun storeHome(@Query("gender") gender: Int): Observable<ApiResponse<BookstoreBean>>

    // ---- reader

    /** The error-report tags of the reader's report menu and form. */
    @GET("reader/correct_tags")
    fun readerCorrectTags(): Observable<ApiResponse<List<CorrectTag>>>

    /** An error report on a book's chapter. */
    @FormUrlEncoded
    @POST("reader/correction")
    fun readerCorrection(
        @Field("type") type: Int,
        @Field("deviceId") deviceId: String,
        @Field("bookId") bookId: String,
        @Field("title") title: String?,
        @Field("model") model: String,
        @Field("osVersion") osVersion: String,
        @Field("appVersion") appVersion: String,
        @Field("chapterId") chapterId: String,
        @Field("correctSource") correctSource: String,
        @Field("content") content: String
    ): Observable<ApiResponse<Any>>

    /** Claims a reading reward of [coin] coins for the user. */
    @FormUrlEncoded
    @POST("reader/reward")
    fun readerReward(
        @Field("userId") userId: Int,
        @Field("type") type: Int,
        @Field("taskId") taskId: Int,
        @Field("coin") coin: Int
    ): Observable<ApiResponse<Any>>
}
