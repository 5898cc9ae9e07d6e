/*
 * Holds a selectable entry's key, title, label and selection flag; equality depends only on the
 * key's characters, so two entries with the same key but different titles or selection are equal.
 */
package model;

public class NamedEntry {
    boolean selected;
    String key;
    String title;
    String label;

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object obj) {
        var item = (NamedEntry) obj;
        return key.contentEquals(item.getKey());
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
