/*
 * Maps each of the eight route group names to the class holding that group's paths; ARouter loads
 * a group's class when a path in it is first used.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import java.util.Map;

/** The app's route groups (ARouter's route table format): each group's paths are in its ARouter$$Group$$ class. */
public class ARouter$$Root$$app implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        // The key must equal the first segment of every path in the group class and the group
        // argument of its RouteMeta entries.
        routes.put("bookshelf", ARouter$$Group$$bookshelf.class);
        routes.put("bookstore", ARouter$$Group$$bookstore.class);
        routes.put("comment", ARouter$$Group$$comment.class);
        routes.put("download", ARouter$$Group$$download.class);
        routes.put("index", ARouter$$Group$$index.class);
        routes.put("reader", ARouter$$Group$$reader.class);
        routes.put("search", ARouter$$Group$$search.class);
        routes.put("user", ARouter$$Group$$user.class);
    }
}
