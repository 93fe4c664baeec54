/*
 * Registers the two /bookshelf/ activity routes by putting path-to-RouteMeta entries into the map
 * ARouter passes to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import java.util.Map;
import com.lanlatra.novel.modules.bookshelf.ui.DownloadBookManagerActivity;
import com.lanlatra.novel.modules.bookshelf.ui.BookReadHistoryActivity;

/** The /bookshelf/ routes (ARouter's route table format). */
public class ARouter$$Group$$bookshelf implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Navigation must use this exact path string, which is both the map key and the path
        // stored in the RouteMeta; the null parameter map records no typed extras.
        atlas.put("/bookshelf/book_download_manger", RouteMeta.build(RouteType.ACTIVITY, DownloadBookManagerActivity.class, "/bookshelf/book_download_manger", "bookshelf", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookshelf/book_read_history", RouteMeta.build(RouteType.ACTIVITY, BookReadHistoryActivity.class, "/bookshelf/book_read_history", "bookshelf", null, -1, Integer.MIN_VALUE));
    }
}
