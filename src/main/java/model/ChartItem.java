/*
 * Plain mutable holder for one chart entry's name, icon, link, key and featured flag, filled
 * through setters and read through getters.
 */
package model;

public class ChartItem {
    /**
     * Fields are package-private, so other classes in this package can also read them directly;
     * until set, the strings are null and featured is false.
     */
    String name;
    String icon;
    String url;
    String key;
    boolean featured;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void ignore(String s) {}
}
