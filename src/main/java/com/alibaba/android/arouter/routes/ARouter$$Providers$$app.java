package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import java.util.Map;

/** The app's services (ARouter's provider table format): interface name to the route of its implementation. */
public class ARouter$$Providers$$app implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("shared.novel.bookstore.api.BookStoreService", RouteMeta.build(RouteType.PROVIDER, shared.novel.bookstore.api.BookStoreServiceImpl.class, "/bookstore/service", "bookstore", null, -1, Integer.MIN_VALUE));
    }
}
