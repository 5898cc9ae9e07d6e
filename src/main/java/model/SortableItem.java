/*
 * Holds a selectable entry with title, subtitle, category and key; its ordering puts selected
 * entries before unselected ones, and equality depends only on the key.
 */
package model;

public class SortableItem implements Comparable {
    String title;
    boolean selected;
    String subtitle;
    String category;
    String key;

    @Override
    public int compareTo(Object o) {
        // Arguments are swapped: a selected this against an unselected o gives compare(false,
        // true) = -1, so this sorts first; two entries with the same flag compare as 0.
        return Boolean.compare(((SortableItem) o).isSelected(), this.selected);
    }

    @Override
    public boolean equals(Object o) {
        var sortableItem = (SortableItem) o;
        return key.contentEquals(sortableItem.getKey());
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCategory() {
        return category;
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

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return title;
    }
}
