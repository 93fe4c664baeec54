package com.lanlatra.novel.sharebean;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlatra.basic.app.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags (themes) of the store's home tabs that the user keeps, saved on the device per type.
 */
public class LocalHome {

    private static final String PREFS = "local_home";

    private List<IndexBookStoreHeatTag> home;

    public List<IndexBookStoreHeatTag> getHome() {
        return home;
    }

    /** The saved tags of the type; an empty list when none are saved. */
    public static LocalHome get(int type) {
        // The key is "home_" plus the type; type 2, for example, reads "home_2". The same prefs
        // file also holds LocalGender's "gender".
        String json = prefs().getString("home_" + type, null);
        LocalHome localHome = new LocalHome();
        List<IndexBookStoreHeatTag> tags = json == null ? null
                : new Gson().<List<IndexBookStoreHeatTag>>fromJson(json, new TypeToken<List<IndexBookStoreHeatTag>>() {
        }.getType());
        // Never null: when nothing is saved, or the JSON parses to null, the result is an empty
        // list that can be changed.
        localHome.home = tags == null ? new ArrayList<>() : tags;
        return localHome;
    }

    public static void save(int type, List<IndexBookStoreHeatTag> tags) {
        // A null list is saved as the JSON null, which get() turns back into an empty list.
        prefs().edit().putString("home_" + type, new Gson().toJson(tags)).apply();
    }

    static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
