/*
 * Registers the single /download/ route, a PROVIDER pointing at DownloadProvider;
 * ARouter$$Providers$$app lists the same class and path under two interface names, so navigation
 * by path and lookup by either interface lead to it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lanlatra.novel.modules.download.core.DownloadProvider;
import java.util.Map;

/** The /download/ routes (ARouter's route table format): the download queue's service. */
public class ARouter$$Group$$download implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/download/service", RouteMeta.build(RouteType.PROVIDER, DownloadProvider.class, "/download/service", "download", null, -1, Integer.MIN_VALUE));
    }
}
