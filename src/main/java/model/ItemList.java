/*
 * Pairs one HeaderInfo with a list of RankedItem entries; sortItems reorders that list in place by
 * each entry's numeric rank through RankedItem.compareTo.
 */
package model;

import java.util.ArrayList;
import java.util.Collections;

public class ItemList {
    public HeaderInfo info;
    public ArrayList<RankedItem> items;

    public ItemList() {
        this.info = new HeaderInfo();
        this.items = new ArrayList<>();
    }

    public void sortItems() {
        Collections.sort(items);
    }

    @Override
    public String toString() {
        return info.toString() + " -- " + items.toString();
    }
}
