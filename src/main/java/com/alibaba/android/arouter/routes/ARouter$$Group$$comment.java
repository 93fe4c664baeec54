/*
 * Adds the three /comment/ activity routes, list, sublist and book_review, to the map ARouter
 * hands to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import java.util.Map;
import com.lanlatra.novel.modules.bookstore.ui.comment.BookReviewActivity;
import com.lanlatra.novel.modules.bookstore.ui.comment.CommentListActivity;
import com.lanlatra.novel.modules.bookstore.ui.comment.SubCommentListActivity;

/** The /comment/ routes (ARouter's route table format). */
public class ARouter$$Group$$comment implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Each key repeats the path given to RouteMeta.build, and the group argument, comment, is
        // the first path segment; ARouter finds this class through that group name in
        // ARouter$$Root$$app.
        atlas.put("/comment/list", RouteMeta.build(RouteType.ACTIVITY, CommentListActivity.class, "/comment/list", "comment", null, -1, Integer.MIN_VALUE));
        atlas.put("/comment/sublist", RouteMeta.build(RouteType.ACTIVITY, SubCommentListActivity.class, "/comment/sublist", "comment", null, -1, Integer.MIN_VALUE));
        atlas.put("/comment/book_review", RouteMeta.build(RouteType.ACTIVITY, BookReviewActivity.class, "/comment/book_review", "comment", null, -1, Integer.MIN_VALUE));
    }
}
