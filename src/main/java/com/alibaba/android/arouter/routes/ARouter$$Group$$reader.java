/*
 * Registers the reader group's two activity routes, /reader/detail for ReaderActivity and
 * /reader/last for ReadLastActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lanlatra.novel.modules.reader.ui.ReadLastActivity;
import com.lanlatra.novel.modules.reader.ui.ReaderActivity;
import java.util.Map;

/** The /reader/ routes (ARouter's route table format). */
public class ARouter$$Group$$reader implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The key and the path argument are the same literal; group reader matches the entry
        // ARouter$$Root$$app makes for this class.
        atlas.put("/reader/detail", RouteMeta.build(RouteType.ACTIVITY, ReaderActivity.class, "/reader/detail", "reader", null, -1, Integer.MIN_VALUE));
        atlas.put("/reader/last", RouteMeta.build(RouteType.ACTIVITY, ReadLastActivity.class, "/reader/last", "reader", null, -1, Integer.MIN_VALUE));
    }
}
