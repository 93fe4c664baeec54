package com.lanlatra.novel.modules.user.bean;

import java.util.List;

/** A group of the help page's questions. */
public class HelpGroup {

    private String title;
    /**
     * Filled only by parsing the response, as there is no setter.
     */
    private List<HelpItem> items;

    public String getTitle() {
        return title;
    }

    public List<HelpItem> getItems() {
        return items;
    }
}
