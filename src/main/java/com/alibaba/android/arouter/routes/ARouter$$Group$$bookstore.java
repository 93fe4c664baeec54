package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import java.util.Map;

/** The /bookstore/ routes (ARouter's route table format). */
public class ARouter$$Group$$bookstore implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/bookstore/service", RouteMeta.build(RouteType.PROVIDER, shared.novel.bookstore.api.BookStoreServiceImpl.class, "/bookstore/service", "bookstore", null, -1, Integer.MIN_VALUE));
    }
}
