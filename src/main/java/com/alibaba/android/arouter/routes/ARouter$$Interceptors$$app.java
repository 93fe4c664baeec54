package com.alibaba.android.arouter.routes;

import app.route.RouteInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import java.util.Map;

/** The app's navigation interceptors, by priority (ARouter's route table format). */
public class ARouter$$Interceptors$$app implements IInterceptorGroup {
    @Override
    public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
        // The key is the priority. RouteInterceptor is the only interceptor, and it runs on every
        // navigation not sent on the green channel.
        interceptors.put(1, RouteInterceptor.class);
    }
}
