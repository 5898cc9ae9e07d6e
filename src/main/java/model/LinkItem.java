/*
 * Holds a link's address, title and label with plain accessors; toString returns only the address,
 * which is null when none has been set.
 */
package model;

public class LinkItem {
    String url;
    String title;
    String label;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return label;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return getUrl();
    }
}
