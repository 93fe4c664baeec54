/*
 * Adds the five /user/ activity routes to ARouter's map: login, feedback, help, message centre and
 * reading preferences.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import java.util.Map;

/** The /user/ routes (ARouter's route table format). */
public class ARouter$$Group$$user implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Target classes are written with full package names; each key equals the path passed to
        // RouteMeta.build and the group argument is user, the name ARouter$$Root$$app maps to this
        // class.
        atlas.put("/user/login", RouteMeta.build(RouteType.ACTIVITY, com.lanlatra.novel.modules.user.ui.LoginActivity.class, "/user/login", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/feedback", RouteMeta.build(RouteType.ACTIVITY, com.lanlatra.novel.modules.user.ui.FeedbackActivity.class, "/user/feedback", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/help", RouteMeta.build(RouteType.ACTIVITY, com.lanlatra.novel.modules.user.ui.HelpActivity.class, "/user/help", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/message_center", RouteMeta.build(RouteType.ACTIVITY, com.lanlatra.novel.modules.user.ui.MessageCenterActivity.class, "/user/message_center", "user", null, -1, Integer.MIN_VALUE));
        // The reading_pref path opens ReadingPreferencesThemesActivity; the path and the class
        // name differ, so search by class to find this route.
        atlas.put("/user/reading_pref", RouteMeta.build(RouteType.ACTIVITY, com.lanlatra.novel.modules.user.ui.ReadingPreferencesThemesActivity.class, "/user/reading_pref", "user", null, -1, Integer.MIN_VALUE));
    }
}
