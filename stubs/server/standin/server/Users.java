/*
 * Stand-in game server (not part of the app): the users it holds, each a JSONObject keyed by "_id", made by the
 * login and changed by the requests (modules add the keys they need to the same object). Chips and diamonds
 * change only through credit()/creditDiamonds(), which record a history entry ("history": what CLR lists).
 */
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Users {

    private final Map<String, JSONObject> byId = new LinkedHashMap<>();

    /** A new user with a fresh id, a name, the starting chips and no diamonds. */
    public synchronized JSONObject create(String name, long chips) {
        try {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            JSONObject user = new JSONObject()
                    .put("_id", id)
                    .put("un", name)
                    .put("Chips", 0L)
                    .put("Diamonds", 0L)
                    .put("pp", "")
                    .put("sp_gift", "")
                    .put("fid", "")
                    .put("gt", "")
                    .put("flags", new JSONObject().put("_isgamerate", 0).put("_isAds", 0).put("_isAdsprob", 0))
                    .put("history", new JSONArray());
            byId.put(id, user);
            credit(id, chips, "Signup bonus");
            return user;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new guest: named "Guest" and its number. */
    public synchronized JSONObject createGuest(long chips) {
        return create("Guest" + (1000 + byId.size() + 1), chips);
    }

    /** The user with that id, or null. */
    public synchronized JSONObject find(String uid) {
        return uid == null ? null : byId.get(uid);
    }

    /** The first user whose key holds that (non-empty) value, or null: e.g. findBy("fid", facebookId). */
    public synchronized JSONObject findBy(String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JSONObject user : byId.values()) {
            if (value.equals(user.optString(key))) {
                return user;
            }
        }
        return null;
    }

    public synchronized List<JSONObject> all() {
        return new ArrayList<>(byId.values());
    }

    /** Adds delta (may be negative) to the user's chips, records {_isdiamond:0, tp, c, tc, t}; the new total. */
    public synchronized long credit(String uid, long delta, String tp) {
        return change(uid, "Chips", 0, "c", delta, tp);
    }

    /** Adds delta to the user's diamonds, records {_isdiamond:1, tp, d, tc, t}; the new total. */
    public synchronized long creditDiamonds(String uid, long delta, String tp) {
        return change(uid, "Diamonds", 1, "d", delta, tp);
    }

    private long change(String uid, String key, int isDiamond, String amountKey, long delta, String tp) {
        JSONObject user = byId.get(uid);
        if (user == null) {
            throw new IllegalArgumentException("no user " + uid);
        }
        try {
            long total = user.optLong(key) + delta;
            user.put(key, total);
            user.getJSONArray("history").put(new JSONObject().put("_isdiamond", isDiamond).put("tp", tp)
                    .put(amountKey, delta).put("tc", total).put("t", System.currentTimeMillis()));
            return total;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
