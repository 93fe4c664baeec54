package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import cn.a.comic.CircleComicService;
import cn.a.comic.circle.detail.CircleContentDetailActivity;
import com.lanlatra.novel.modules.index.ui.MainActivity;
import java.util.Map;
import com.lanlatra.novel.modules.index.ui.BookDivisionActivity;

/** The /index/ routes (ARouter's route table format). */
public class ARouter$$Group$$index implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/index/book_division", RouteMeta.build(RouteType.ACTIVITY, BookDivisionActivity.class, "/index/book_division", "index", null, -1, Integer.MIN_VALUE));
        atlas.put("/index/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/index/main", "index", null, -1, Integer.MIN_VALUE));
        atlas.put("/index/circle_content_detail", RouteMeta.build(RouteType.ACTIVITY, CircleContentDetailActivity.class, "/index/circle_content_detail", "index", null, -1, Integer.MIN_VALUE));
        atlas.put("/index/circle_comic_service", RouteMeta.build(RouteType.PROVIDER, CircleComicService.class, "/index/circle_comic_service", "index", null, -1, Integer.MIN_VALUE));
    }
}
