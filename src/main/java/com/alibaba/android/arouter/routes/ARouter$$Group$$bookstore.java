/*
 * Fills ARouter's map for the bookstore group with six activity routes and two provider routes;
 * each key is the full path and equals the path given to RouteMeta.build, and the group argument
 * is bookstore, the name ARouter$$Root$$app maps to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lanlatra.novel.modules.bookstore.ui.BookByOrderListActivity;
import com.lanlatra.novel.modules.bookstore.ui.BookCategoryActivity;
import com.lanlatra.novel.modules.bookstore.ui.BookFinalActivity;
import com.lanlatra.novel.modules.bookstore.ui.TagBookListActivity;
import java.util.Map;
import com.lanlatra.novel.modules.bookstore.ui.BookDetailActivity;
import com.lanlatra.novel.modules.bookstore.ui.BookDetailTranActivity;
import g.app.service.api.SystemShareService;

/** The /bookstore/ routes (ARouter's route table format). */
public class ARouter$$Group$$bookstore implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // RouteMeta.build takes, in order, the route type, target class, path, group, map of
        // parameter types (null here, none recorded), priority and extra value; every entry in
        // these tables uses -1 and Integer.MIN_VALUE for the last two.
        atlas.put("/bookstore/book_by_order_list", RouteMeta.build(RouteType.ACTIVITY, BookByOrderListActivity.class, "/bookstore/book_by_order_list", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/book_category", RouteMeta.build(RouteType.ACTIVITY, BookCategoryActivity.class, "/bookstore/book_category", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/book_final", RouteMeta.build(RouteType.ACTIVITY, BookFinalActivity.class, "/bookstore/book_final", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/tag_book_list", RouteMeta.build(RouteType.ACTIVITY, TagBookListActivity.class, "/bookstore/tag_book_list", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/book_detail", RouteMeta.build(RouteType.ACTIVITY, BookDetailActivity.class, "/bookstore/book_detail", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/book_detail_tran", RouteMeta.build(RouteType.ACTIVITY, BookDetailTranActivity.class, "/bookstore/book_detail_tran", "bookstore", null, -1, Integer.MIN_VALUE));
        // The PROVIDER entries name service classes rather than screens; the two here reappear in
        // ARouter$$Providers$$app under their interface names with the same paths, so both lookups
        // reach the same class.
        atlas.put("/bookstore/share_service", RouteMeta.build(RouteType.PROVIDER, SystemShareService.class, "/bookstore/share_service", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/service", RouteMeta.build(RouteType.PROVIDER, shared.novel.bookstore.api.BookStoreServiceImpl.class, "/bookstore/service", "bookstore", null, -1, Integer.MIN_VALUE));
    }
}
