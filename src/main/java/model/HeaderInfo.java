/*
 * Holds a header's title and visibility flag; toString returns the bare title, which
 * ItemList.toString puts in front of its items.
 */
package model;

public class HeaderInfo {
    private String title;
    private boolean visible;

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public HeaderInfo() {
    }

    @Override
    public String toString() {
        return title;
    }
}
