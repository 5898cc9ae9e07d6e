/*
 * Checks how MoreGameModel.fromJson reads its flags, the list of other games and the banner, and
 * how SortableItem and RankedItem order themselves under Collections.sort. The JSON uses single
 * quotes, which org.json accepts.
 */
package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class ModelParsingTest {

    /**
     * One complete game entry, reused by several tests.
     */
    private static final String GAME = "{'name':'Ludo','gicon':'g.png','gname':'Ludo','pn':'a.b'}";
    private static final String BANNER = "{'bname':'b','banner':'b.png','bcpath':'c.png','pn':'c.d'}";

    @Test
    public void moreGamesAndBannerAreReadWhenTheirFlagsAreOn() throws Exception {
        MoreGameModel model = MoreGameModel.fromJson(new JSONObject("{'game':{'moreGames_flag':1,'banner_flag':1,"
                + "'moreGames':[" + GAME + ",{'gname':'broken'}],'banner':[" + BANNER + "]}}"));

        assertTrue(model.moreGameEnabled);
        assertEquals(2, model.moreGameItems.size());
        assertEquals("Ludo", model.moreGameItems.get(0).getName());
        assertEquals("a.b", model.moreGameItems.get(0).getPackageName());
        // The entry without the fields a game needs becomes null but keeps its place, so the list
        // still has two items.
        assertNull(model.moreGameItems.get(1));
        assertTrue(model.bannerEnabled);
        assertEquals("c.d", model.bannerItem.getPackageName());
    }

    @Test
    public void flagsOffOrMissingLeaveTheListsEmpty() throws Exception {
        // Without the flags, the game list is ignored even though it is present.
        MoreGameModel model = MoreGameModel.fromJson(new JSONObject("{'game':{'moreGames':[" + GAME + "]}}"));

        assertFalse(model.moreGameEnabled);
        assertFalse(model.bannerEnabled);
        assertNull(model.moreGameItems);
        assertNull(model.bannerItem);
    }

    @Test
    public void missingGameListOrEnabledBannerWithoutBannersGivesNoModel() throws Exception {
        // fromJson returns null when the moreGames list is missing, when there is no game object
        // at all, and when the banner flag is on but no banner array exists.
        assertNull(MoreGameModel.fromJson(new JSONObject("{'game':{'moreGames_flag':1}}")));
        assertNull(MoreGameModel.fromJson(new JSONObject("{}")));
        assertNull(MoreGameModel.fromJson(new JSONObject("{'game':{'banner_flag':1,'moreGames':[]}}")));
    }

    @Test
    public void selectedItemsSortFirst() {
        List<SortableItem> items = new ArrayList<>();
        for (String key : new String[]{"a", "b", "c"}) {
            SortableItem item = new SortableItem();
            item.setKey(key);
            item.setTitle(key);
            item.setSelected(key.equals("c"));
            items.add(item);
        }
        // The selected item sorts ahead of the others, whatever its key or title.
        Collections.sort(items);
        assertEquals("c", items.get(0).getTitle());
        assertFalse(items.get(1).isSelected());
    }

    @Test
    public void rankedItemsSortByNumericRank() {
        List<RankedItem> items = new ArrayList<>();
        // Ranks are strings but are compared as numbers: plain string order would put "10" before
        // "9".
        for (String rank : Arrays.asList("10", "9", "1")) {
            RankedItem item = new RankedItem();
            item.rank = rank;
            items.add(item);
        }
        Collections.sort(items);
        assertEquals(Arrays.asList("1", "9", "10"), Arrays.asList(items.get(0).rank, items.get(1).rank, items.get(2).rank));
    }
}
