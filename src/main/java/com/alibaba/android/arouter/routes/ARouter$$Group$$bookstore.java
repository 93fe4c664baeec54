package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import java.util.Map;
import com.lanlatra.novel.modules.bookstore.ui.BookDetailActivity;
import com.lanlatra.novel.modules.bookstore.ui.BookDetailTranActivity;
import g.app.service.api.SystemShareService;

/** The /bookstore/ routes (ARouter's route table format). */
public class ARouter$$Group$$bookstore implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/bookstore/book_detail", RouteMeta.build(RouteType.ACTIVITY, BookDetailActivity.class, "/bookstore/book_detail", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/book_detail_tran", RouteMeta.build(RouteType.ACTIVITY, BookDetailTranActivity.class, "/bookstore/book_detail_tran", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/share_service", RouteMeta.build(RouteType.PROVIDER, SystemShareService.class, "/bookstore/share_service", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookstore/service", RouteMeta.build(RouteType.PROVIDER, shared.novel.bookstore.api.BookStoreServiceImpl.class, "/bookstore/service", "bookstore", null, -1, Integer.MIN_VALUE));
    }
}
