/*
 * Plain mutable holder describing one game: name, size, category, version code, icon address and
 * developer, with a getter and setter per field and no parsing or validation of its own.
 */
package model;

public class GameInfo {
    String name;
    /**
     * size is a long and versionCode an int, both 0 until set; the setters store any value,
     * including negatives, unchanged.
     */
    long size;
    String category;
    int versionCode;
    String iconUrl;
    String developer;

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getCategory() {
        return category;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }
}
