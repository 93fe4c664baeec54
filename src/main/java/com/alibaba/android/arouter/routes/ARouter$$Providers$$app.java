/*
 * Maps service interface names to the PROVIDER routes that implement them, so a lookup by
 * interface class can find a route without knowing its path. Several interfaces share one class
 * here: DownloadProvider serves two of them and CircleComicService two, each pair carrying the
 * same path and group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.lanlatra.novel.modules.download.core.DownloadProvider;
import cn.a.comic.api.ComicFragmentProvider;
import cn.a.comic.api.ComicMenuProvider;
import cn.a.comic.api.ComicThemeProvider;
import g.app.service.api.SystemShareService;
import cn.a.comic.CircleComicService;
import java.util.Map;

/** The app's services by interface name (ARouter's provider table format), found with getService. */
public class ARouter$$Providers$$app implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        // The key is the interface's fully qualified name as a string, not a class reference;
        // renaming or moving an interface needs this key changed too, and the path and group must
        // match the entry in the group table.
        providers.put("g.app.service.api.ShareService", RouteMeta.build(RouteType.PROVIDER, SystemShareService.class, "/bookstore/share_service", "bookstore", null, -1, Integer.MIN_VALUE));
        providers.put("g.app.service.api.DownloadManager", RouteMeta.build(RouteType.PROVIDER, DownloadProvider.class, "/download/service", "download", null, -1, Integer.MIN_VALUE));
        providers.put("shared.novel.bookstore.api.BookStoreService", RouteMeta.build(RouteType.PROVIDER, shared.novel.bookstore.api.BookStoreServiceImpl.class, "/bookstore/service", "bookstore", null, -1, Integer.MIN_VALUE));
        // Second key for DownloadProvider, with the same path /download/service as the entry above
        // and as ARouter$$Group$$download.
        providers.put("com.lanlatra.download.api.DownloadService", RouteMeta.build(RouteType.PROVIDER, DownloadProvider.class, "/download/service", "download", null, -1, Integer.MIN_VALUE));
        providers.put("lib.shared.module.comic.ComicPicker", RouteMeta.build(RouteType.PROVIDER, CircleComicService.class, "/index/circle_comic_service", "index", null, -1, Integer.MIN_VALUE));
        // Second key for CircleComicService, again with the /index/circle_comic_service path.
        providers.put("app.core.feature.circle.CircleComicSelector", RouteMeta.build(RouteType.PROVIDER, CircleComicService.class, "/index/circle_comic_service", "index", null, -1, Integer.MIN_VALUE));
        providers.put("app.common.feature.service.ComicFragmentService", RouteMeta.build(RouteType.PROVIDER, ComicFragmentProvider.class, "/index/comic_fragments", "index", null, -1, Integer.MIN_VALUE));
        providers.put("app.common.service.menu.MenuService", RouteMeta.build(RouteType.PROVIDER, ComicMenuProvider.class, "/index/comic_menu", "index", null, -1, Integer.MIN_VALUE));
        providers.put("com.app.theme.api.ThemeService", RouteMeta.build(RouteType.PROVIDER, ComicThemeProvider.class, "/index/comic_themes", "index", null, -1, Integer.MIN_VALUE));
    }
}
