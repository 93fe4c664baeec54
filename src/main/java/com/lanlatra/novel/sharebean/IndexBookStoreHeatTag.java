/*
 * Holds one store tag's numeric id and name; the empty constructor and setters let Gson fill it
 * when LocalHome reads a saved list of tags.
 */
package com.lanlatra.novel.sharebean;

/**
 * A tag (theme) of the store's home tabs.
 */
public class IndexBookStoreHeatTag {

    private int id;
    private String name;

    public IndexBookStoreHeatTag() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


}
