package com.huawei.hicare.ui;

/**
 * One row of the service tab's list: its title, the type openByTag acts on, and the page it opens
 * (null for rows that open a screen).
 */
final class ServiceItem {
    private final String title;
    private final int type;
    private final String url;

    ServiceItem(String title, int type, String url) {
        this.title = title;
        this.type = type;
        this.url = url;
    }

    String getTitle() {
        return title;
    }

    int getType() {
        return type;
    }

    String getUrl() {
        return url;
    }
}
