/*
 * Reads the store's column setup from a raw JSON resource on first use and caches the parsed list
 * in a static field. It then picks the entry for a gender. Callers go through forGender or
 * getItems(int), and each item gives one column's key and title.
 */
package com.lanlatra.novel.sharebean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlatra.basic.R;
import com.lanlatra.basic.app.App;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/**
 * The store's columns of one gender (raw default_bookstore_column_config): each item's key names
 * the column's book list on the server (store/column).
 */
public class BookStoreColumn {

    private static List<BookStoreColumn> columns;

    private int gender;
    private List<Item> items;

    public int getGender() {
        return gender;
    }

    public List<Item> getItems() {
        // A list missing from the JSON becomes an empty one, so callers can loop without a null
        // check.
        return items != null ? items : Collections.<Item>emptyList();
    }

    /** The column of the gender; the first one when the gender has none. */
    public static BookStoreColumn forGender(int gender) {
        List<BookStoreColumn> all = load();
        for (BookStoreColumn column : all) {
            if (column.gender == gender) {
                return column;
            }
        }
        // Falls back to the first entry. An empty config throws here, because get(0) has no
        // element to return.
        return all.get(0);
    }

    public static List<Item> getItems(int gender) {
        return forGender(gender).getItems();
    }

    /**
     * Synchronized, so two first calls cannot both parse the resource. After the first call the
     * cached list is returned as it is.
     */
    private static synchronized List<BookStoreColumn> load() {
        if (columns == null) {
            try (Reader reader = new InputStreamReader(
                    App.getInstance().getResources().openRawResource(R.raw.default_bookstore_column_config),
                    StandardCharsets.UTF_8)) {
                columns = new Gson().fromJson(reader, new TypeToken<List<BookStoreColumn>>() {}.getType());
            } catch (java.io.IOException e) {
                // A read failure is rethrown unchecked, so a broken resource stops the caller
                // instead of leaving the cache null.
                throw new IllegalStateException(e);
            }
        }
        return columns;
    }

    public static class Item {
        private String key;
        private String title;

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }
    }
}
