/*
 * Sorts entries into three tiers: the one whose package name matches avatarUrl in the AppConfig
 * singleton first, then items with priority 1 or never opened (lastOpened 0), then the rest.
 */
package model;

import utils.AppConfig;

public class PrioritizedItem implements Comparable<PrioritizedItem> {
    String title;
    boolean enabled;
    String packageName;
    int priority = 0;
    long lastOpened = 0;

    // 2 for the configured item, 1 for prioritized or never opened items, 0 otherwise
    private int computeRank() {
        if (AppConfig.getInstance().avatarUrl != null && AppConfig.getInstance().avatarUrl.contentEquals(getPackageName())) {
            return 2;
        } else if (priority == 1 || lastOpened == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int compareTo(PrioritizedItem o) {
        // Arguments are swapped so higher ranks come first: ranks 2 and 0 give compare(0, 2) = -1,
        // placing this item earlier; equal ranks return 0, so a stable sort keeps their order.
        return Integer.compare(o.computeRank(), computeRank());
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getLastOpened() {
        return lastOpened;
    }

    /**
     * Same tiers as computeRank without the AppConfig check, so it returns only 0 or 1.
     */
    public int computeBaseRank() {
        if (priority == 1 || lastOpened == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setLastOpened(long lastOpened) {
        this.lastOpened = lastOpened;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
