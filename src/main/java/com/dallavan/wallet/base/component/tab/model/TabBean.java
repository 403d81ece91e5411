package com.dallavan.wallet.base.component.tab.model;

/** One tab of a tab screen: its title and, optionally, an icon (0 for none). */
public class TabBean {
    private final String title;
    private int icon;

    public TabBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
