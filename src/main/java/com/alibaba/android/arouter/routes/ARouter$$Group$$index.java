/*
 * Fills the index group's table with four activity routes and four provider routes; the comic
 * screens and comic services sit in this group beside the main and book division screens, so their
 * paths all begin with /index/.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import cn.a.comic.CircleComicService;
import cn.a.comic.circle.detail.CircleContentDetailActivity;
import com.lanlatra.novel.modules.index.ui.MainActivity;
import cn.a.comic.api.ComicFragmentProvider;
import cn.a.comic.api.ComicMenuProvider;
import cn.a.comic.api.ComicThemeProvider;
import cn.a.comic.home.ComicStoreClassifyActivity;
import java.util.Map;
import com.lanlatra.novel.modules.index.ui.BookDivisionActivity;

/** The /index/ routes (ARouter's route table format). */
public class ARouter$$Group$$index implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/index/book_division", RouteMeta.build(RouteType.ACTIVITY, BookDivisionActivity.class, "/index/book_division", "index", null, -1, Integer.MIN_VALUE));
        // Callers reach MainActivity by this literal path; moving it to another group would need
        // both a new first segment and that group's own entry in ARouter$$Root$$app.
        atlas.put("/index/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/index/main", "index", null, -1, Integer.MIN_VALUE));
        atlas.put("/index/circle_content_detail", RouteMeta.build(RouteType.ACTIVITY, CircleContentDetailActivity.class, "/index/circle_content_detail", "index", null, -1, Integer.MIN_VALUE));
        // The four PROVIDER entries here, circle_comic_service, comic_fragments, comic_menu and
        // comic_themes, appear again in ARouter$$Providers$$app keyed by interface name, with the
        // same path and group, so each service can be fetched either way.
        atlas.put("/index/circle_comic_service", RouteMeta.build(RouteType.PROVIDER, CircleComicService.class, "/index/circle_comic_service", "index", null, -1, Integer.MIN_VALUE));
        atlas.put("/index/classify", RouteMeta.build(RouteType.ACTIVITY, ComicStoreClassifyActivity.class, "/index/classify", "index", null, -1, Integer.MIN_VALUE));
        atlas.put("/index/comic_fragments", RouteMeta.build(RouteType.PROVIDER, ComicFragmentProvider.class, "/index/comic_fragments", "index", null, -1, Integer.MIN_VALUE));
        atlas.put("/index/comic_menu", RouteMeta.build(RouteType.PROVIDER, ComicMenuProvider.class, "/index/comic_menu", "index", null, -1, Integer.MIN_VALUE));
        atlas.put("/index/comic_themes", RouteMeta.build(RouteType.PROVIDER, ComicThemeProvider.class, "/index/comic_themes", "index", null, -1, Integer.MIN_VALUE));
    }
}
