package com.braderio.m9ikandian.entity;

/**
 * One home tab of the tab list JSON (TabModel). Tabs compare equal by their fields, so a tab list
 * that came back unchanged through an Intent equals the one shown.
 */
public class HomeTabInfo extends BaseModel {

    private String id;
    private String name;
    private String resourceId;
    private String img;
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HomeTabInfo)) return false;
        HomeTabInfo other = (HomeTabInfo) o;
        return same(id, other.id) && same(name, other.name) && same(resourceId, other.resourceId)
                && same(img, other.img) && same(url, other.url);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
