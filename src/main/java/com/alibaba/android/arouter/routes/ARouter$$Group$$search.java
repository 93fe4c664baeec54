/*
 * Registers the one /search/ route, MySearchActivity under /search/my_search, with no recorded
 * parameter types; the class is named by its full package rather than imported.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import java.util.Map;

/** The /search/ routes (ARouter's route table format). */
public class ARouter$$Group$$search implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/search/my_search", RouteMeta.build(RouteType.ACTIVITY, com.lanlatra.novel.modules.search.ui.MySearchActivity.class, "/search/my_search", "search", null, -1, Integer.MIN_VALUE));
    }
}
