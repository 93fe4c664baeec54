package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import java.util.Map;

/** The /search/ routes (ARouter's route table format). */
public class ARouter$$Group$$search implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
    }
}
