/*
 * Plain mutable holder for one configuration entry: title, key, description, group, icon address
 * and an enabled flag, each set and read through a matching accessor pair.
 */
package model;

public class ConfigItem {
    /**
     * No constructor sets anything, so a fresh instance has null strings and enabled false until
     * the setters run; nothing here checks that key is unique or non-null.
     */
    String title;
    String key;
    String description;
    String group;
    String iconUrl;
    boolean enabled;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getGroup() {
        return group;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getKey() {
        return key;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
