/*
 * Stand-in game server (not part of the app): the stores, bonuses and rewards. After each login it sends DB (the
 * daily bonus wheel's 18 values and the one it chose, due once a day from the day after sign-up; empty data when
 * not due) and HB (seconds since the last hourly bonus). DBC credits the chosen daily value; NHB shows the hourly
 * bonus, HBC credits it once the config's BONUS_SECONDS have passed; CLR lists the user's credits and debits;
 * GSPGD / GEFF list the gifts and emojis (sending one, BGFS / BEFF, is the table module's); CPS / DMS list the
 * chips and diamonds stores; HP credits a store item only for a purchase whose data names that item and whose
 * order was not credited before; VB credits the rewarded video and says how long until the next one.
 * Every credit goes through Users (recorded for CLR) and is pushed to the user as UC / UD.
 */
package standin.server;

import java.time.LocalDate;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

final class StoreModule {

    /** The daily bonus wheel: the 18 values DailyBonus reads. */
    static final long[] DAILY = {100, 150, 200, 250, 300, 400, 500, 600, 700, 800, 900, 1000, 1200, 1500, 2000, 2500,
            3000, 5000};
    static final long HOURLY_CHIPS = 500;
    static final long HOURLY_DIAMONDS = 1;
    static final long VIDEO_CHIPS = 300;
    static final int VIDEO_SECONDS = 600;

    /** The chips store (CPS) and the diamonds store (DMS): {_id, InAppId, Price, Chips|Diamonds}. */
    static final JSONArray CHIPS_STORE = new JSONArray();
    static final JSONArray DIAMONDS_STORE = new JSONArray();

    /** What a gift (g...) or an emoji (e...) costs and shows, id -> {price, image}: those the table module charges for. */
    static final Map<String, Object[]> PRICED = TableModule.GIFTS;

    /** The gifts (GSPGD) and emojis (GEFF): {_id, CategoryName, GiftPrice, GiftImage, EmojisPrice, EmojisImage}. */
    static final JSONArray GIFTS = new JSONArray();
    static final JSONArray EMOJIS = new JSONArray();

    static {
        try {
            items(CHIPS_STORE, "Chips", "c", "chips_", 10000, 60000, 150000);
            items(DIAMONDS_STORE, "Diamonds", "d", "diamonds_", 50, 300, 800);
            for (Map.Entry<String, Object[]> item : PRICED.entrySet()) {
                String price = String.valueOf(item.getValue()[0]);
                boolean gift = item.getKey().startsWith("g");
                (gift ? GIFTS : EMOJIS).put(new JSONObject().put("_id", item.getKey()).put("CategoryName", gift ? "Gifts" : "Emoji")
                        .put("GiftPrice", price).put("GiftImage", item.getValue()[1])
                        .put("EmojisPrice", price).put("EmojisImage", item.getValue()[1]));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private final StandInServer server;
    private final Random random = new Random();

    StoreModule(StandInServer server) throws Exception {
        this.server = server;
        // DB and HB come unasked after each login: the login's own handler (LoginModule, registered first) answers first
        StandInServer.Handler login = server.handler("SP");
        server.on("SP", (c, data) -> {
            login.handle(c, data);
            if (c.user() != null) {
                loggedIn(c);
            }
        });
        server.on("DBC", this::collectDaily);
        server.on("NHB", (c, data) -> c.send(StandInServer.reply("NHB", true,
                new JSONObject().put("Chips", HOURLY_CHIPS).put("Diamonds", HOURLY_DIAMONDS))));
        server.on("HBC", this::collectHourly);
        server.on("CLR", this::history);
        server.on("GSPGD", (c, data) -> c.send(StandInServer.reply("GSPGD", true,
                new JSONObject().put("selected", c.user().optString("sp_gift")).put("info", GIFTS))));
        server.on("GEFF", (c, data) -> c.send(StandInServer.reply("GEFF", true,
                new JSONObject().put("selected", "").put("info", EMOJIS))));
        server.on("CPS", (c, data) -> c.send(StandInServer.reply("CPS", true, CHIPS_STORE)));
        server.on("DMS", (c, data) -> c.send(StandInServer.reply("DMS", true, DIAMONDS_STORE)));
        server.on("HP", this::purchase);
        server.on("VB", this::video);
    }


    private void loggedIn(StandInServer.Client c) throws Exception {
        JSONObject user = c.user();
        String today = LocalDate.now().toString();
        if (!user.has("db_day")) {
            // signed up today: the first daily bonus is tomorrow's; the hourly one counts from now
            user.put("db_day", today).put("hb_at", System.currentTimeMillis());
        }
        JSONObject daily = new JSONObject();
        if (!today.equals(user.getString("db_day"))) {
            long chosen = DAILY[random.nextInt(DAILY.length)];
            user.put("db_value", chosen);
            JSONArray values = new JSONArray();
            for (long v : DAILY) {
                values.put(v);
            }
            daily.put("s_a", values).put("s_b", chosen);
        }
        c.send(StandInServer.reply("DB", true, daily));
        c.send(StandInServer.reply("HB", true, new JSONObject().put("Diffrence", secondsSince(user.getLong("hb_at")))));
    }

    private void collectDaily(StandInServer.Client c, JSONObject data) throws Exception {
        JSONObject user = c.user();
        JSONObject credited = new JSONObject();
        if (user.has("db_value")) {
            long value = user.getLong("db_value");
            user.remove("db_value");
            user.put("db_day", LocalDate.now().toString());
            credit(c, value, 0, "Daily Bonus");
            credited.put("chips", value);
        }
        c.send(StandInServer.reply("DBC", credited.length() > 0, credited));
    }

    private void collectHourly(StandInServer.Client c, JSONObject data) throws Exception {
        JSONObject user = c.user();
        JSONObject credited = new JSONObject();
        if (secondsSince(user.getLong("hb_at")) >= bonusSeconds()) {
            user.put("hb_at", System.currentTimeMillis());
            credit(c, HOURLY_CHIPS, HOURLY_DIAMONDS, "Hourly Bonus");
            credited.put("Chips", HOURLY_CHIPS).put("Diamonds", HOURLY_DIAMONDS);
        }
        c.send(StandInServer.reply("HBC", credited.length() > 0, credited));
    }

    /** The user's credits and debits, newest first, in the rows Chips_History reads. */
    private void history(StandInServer.Client c, JSONObject data) throws Exception {
        JSONArray all = c.user().getJSONArray("history");
        JSONArray rows = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            rows.put(all.getJSONObject(i));
        }
        c.send(StandInServer.reply("CLR", true, rows));
    }

    private void purchase(StandInServer.Client c, JSONObject data) throws Exception {
        JSONObject user = c.user();
        boolean chips = "chip_store".equals(data.optString("StoreType"));
        JSONObject item = find(chips ? CHIPS_STORE : DIAMONDS_STORE, data.optString("PlanId"));
        JSONObject bought = new JSONObject(data.optString("PurData", "{}"));
        JSONArray orders = user.optJSONArray("orders");
        if (orders == null) {
            user.put("orders", orders = new JSONArray());
        }
        String order = data.optString("OrderId");
        if (item == null || order.isEmpty() || data.optString("Signature").isEmpty()
                || !item.getString("InAppId").equals(bought.optString("productId")) || orders.toString().contains(JSONObject.quote(order))) {
            c.send(StandInServer.reply("HP", false, new JSONObject()).put("msg", "The purchase could not be verified."));
            return;
        }
        orders.put(order);
        long amount = item.getLong(chips ? "Chips" : "Diamonds");
        credit(c, chips ? amount : 0, chips ? 0 : amount, "Purchase");
        c.send(StandInServer.reply("HP", true,
                new JSONObject().put("Chips", chips ? amount : 0).put("Diamonds", chips ? 0 : amount)));
    }

    private void video(StandInServer.Client c, JSONObject data) throws Exception {
        JSONObject user = c.user();
        JSONObject credited = new JSONObject();
        if (!user.has("video_at") || secondsSince(user.getLong("video_at")) >= VIDEO_SECONDS) {
            user.put("video_at", System.currentTimeMillis());
            credit(c, VIDEO_CHIPS, 0, "Video Bonus");
            credited.put("bonus", VIDEO_CHIPS).put("time", VIDEO_SECONDS);
        }
        c.send(StandInServer.reply("VB", credited.length() > 0, credited));
    }

    /** Credits the user through Users (recorded for CLR) and pushes the new balances (UC / UD). */
    private void credit(StandInServer.Client c, long chips, long diamonds, String tp) throws Exception {
        if (chips != 0) {
            long total = server.users().credit(c.uid(), chips, tp);
            server.sendTo(c.uid(), StandInServer.reply("UC", true, new JSONObject().put("Chips", total)));
        }
        if (diamonds != 0) {
            long total = server.users().creditDiamonds(c.uid(), diamonds, tp);
            server.sendTo(c.uid(), StandInServer.reply("UD", true, new JSONObject().put("Diamonds", total)));
        }
    }

    private int bonusSeconds() throws Exception {
        return server.config().getJSONObject("config").getInt("BONUS_SECONDS");
    }

    private static long secondsSince(long millis) {
        return (System.currentTimeMillis() - millis) / 1000;
    }

    private static JSONObject find(JSONArray list, String id) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("_id").equals(id)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private static void items(JSONArray list, String key, String id, String sku, long... amounts) throws Exception {
        String[] prices = {"$0.99", "$4.99", "$9.99"};
        for (int i = 0; i < amounts.length; i++) {
            list.put(new JSONObject().put("_id", id + (i + 1)).put("InAppId", sku + amounts[i])
                    .put("Price", prices[i]).put(key, amounts[i]));
        }
    }
}
