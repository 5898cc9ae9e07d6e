/*
 * Plain mutable holder for a setting's title, key, summary and value, all strings stored exactly
 * as passed to the setters and null until set.
 */
package model;

public class SettingsItem {
    String title;
    String key;
    String summary;
    String value;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void ignore(String check) {
    }
}
