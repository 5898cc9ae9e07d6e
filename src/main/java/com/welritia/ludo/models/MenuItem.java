/*
 * Holds one settings row's title, kind and visibility, plus either a checked state or an icon,
 * depending on which constructor built it; only the checked state can change afterwards.
 */
package com.welritia.ludo.models;

/**
 * One row of the settings list: type 0 is a toggle with a checked state, type 1 a link with an
 * icon.
 */
public class MenuItem {
    private final String title;
    private final int type;
    private final boolean visible;
    private boolean checked;
    private int iconRes;

    /**
     * Leaves iconRes at 0, so a row built this way has no icon.
     */
    public MenuItem(String title, boolean checked, int type, boolean visible) {
        this.title = title;
        this.checked = checked;
        this.type = type;
        this.visible = visible;
    }

    /**
     * An int second argument picks this constructor over the boolean one; checked stays false.
     */
    public MenuItem(String title, int iconRes, int type, boolean visible) {
        this.title = title;
        this.iconRes = iconRes;
        this.type = type;
        this.visible = visible;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getIconRes() {
        return iconRes;
    }
}
