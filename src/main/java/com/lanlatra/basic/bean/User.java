package com.lanlatra.basic.bean;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.annotation.Nullable;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.lanlatra.basic.observer.ObserverRegistry;
import com.lanlatra.repository.ApiModel;
import com.lanlatra.repository.bean.ApiResponse;
import common.base.lib.app.BaseApp;
import io.reactivex.rxjava3.core.Observable;

/**
 * The logged-in user, held as a global value (null when nobody is logged in). Kept in the preferences, so the
 * login lasts across restarts.
 */
public class User {

    private static final String PREFS = "user";
    private static final String KEY = "user";

    @Nullable
    private static User current;

    private int id;
    private String account;
    private UserInfo userInfo = new UserInfo();

    public static class UserInfo {
        private String nickname;
        private String avatar;
        private int badgeCount;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getBadgeCount() {
            return badgeCount;
        }

        public void setBadgeCount(int badgeCount) {
            this.badgeCount = badgeCount;
        }
    }

    /** Told the user once a login or register request ends, or the server's message when it failed. */
    public interface Callback {
        void onResult(@Nullable User user, @Nullable String msg);
    }

    /** The logged-in user, or null (callers check isLogin() first). */
    public static User getInstance() {
        return current;
    }

    public static boolean isLogin() {
        return current != null;
    }

    /** Same as getInstance(): the logged-in user, or null. */
    public static User getCurrentUser() {
        return current;
    }

    /** The user's avatar URL (from userInfo), or null. */
    public String getAvatar() {
        return userInfo == null ? null : userInfo.getAvatar();
    }

    public int getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /** Makes this the logged-in user: stores it and publishes it on the global store (and "login" on RxBus when nobody was). */
    public void update() {
        // Only a login from the logged-out state posts "login"; updating the logged-in user just
        // republishes it.
        boolean wasLoggedIn = current != null;
        current = this;
        // The whole object is stored as Gson JSON, so renaming a field loses that field on the
        // next restore.
        prefs().edit().putString(KEY, new Gson().toJson(this)).apply();
        ObserverRegistry.getInstance().update(User.class, this);
        if (!wasLoggedIn) RxBus.get().post("login", String.valueOf(account));
    }

    /** At start: the stored user (or none) is published, then refreshed from the server (user/info). */
    public static void restore() {
        String json = prefs().getString(KEY, null);
        current = json == null ? null : new Gson().fromJson(json, User.class);
        // A null is published too, so observers learn at start that nobody is logged in.
        ObserverRegistry.getInstance().update(User.class, current);
        if (current == null) return;
        ApiModel.INSTANCE.getApi().userInfo(current.id).subscribe(response -> {
            User user = response.getData();
            // Applied only if the same user is still logged in, since a logout or another login
            // may happen while the request runs.
            if (response.isSuccess() && user != null && current != null && current.id == user.id) user.update();
        }, error -> {
        });
    }

    /** Logs in on the server; on success the user becomes the logged-in one. */
    public static void login(String account, String password, Callback callback) {
        deliver(ApiModel.INSTANCE.getApi().login(account, password), true, callback);
    }

    /** Creates the account on the server; the user is handed to the callback, not logged in. */
    public static void register(String account, String password, Callback callback) {
        deliver(ApiModel.INSTANCE.getApi().register(account, password), false, callback);
    }

    private static void deliver(Observable<ApiResponse<User>> call, boolean logIn, Callback callback) {
        call.subscribe(response -> {
            // A success without data counts as a failure and reports the server's message.
            User user = response.isSuccess() ? response.getData() : null;
            if (user != null && logIn) user.update();
            // msg is null on success; for a register the user comes back without being logged in.
            callback.onResult(user, user == null ? response.getMsg() : null);
        }, error -> callback.onResult(null, error.getMessage()));
    }

    private static SharedPreferences prefs() {
        return BaseApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
