/*
 * Stand-in game server (not part of the app): the login. SP logs a socket in as a guest (the stored uid's user, the
 * socket's own user for a bare guest login, or a new guest with the starting chips) or with Facebook (the user holding
 * that fid, the guest that links it, or a new user); GACM answers the table-chat quick messages, OPS the user's ads
 * state, NRC the count of the user's pending notifications (its "notifications" array), LOGOUT ends the socket's login.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoginModule {

    /** The quick messages of the table chat (GACM). */
    private final JSONArray quickMessages = new JSONArray()
            .put("Hi").put("Good luck!").put("Well played!").put("Hurry up!").put("Oops!").put("Thanks!");

    private final StandInServer server;

    LoginModule(StandInServer server) {
        this.server = server;
        server.on("SP", this::login);
        server.on("GACM", (c, data) -> c.send(StandInServer.reply("GACM", true, quickMessages)));
        server.on("OPS", (c, data) -> {
            JSONObject user = c.user();
            JSONObject ads = new JSONObject();
            if (user != null) {
                ads.put("_isAds", user.getJSONObject("flags").getInt("_isAds"));
            }
            c.send(StandInServer.reply("OPS", true, ads));
        });
        server.on("NRC", (c, data) -> {
            JSONObject user = c.user();
            JSONArray pending = user == null ? null : user.optJSONArray("notifications");
            c.send(StandInServer.reply("NRC", true, new JSONObject().put("ct", pending == null ? 0 : pending.length())));
        });
        server.on("LOGOUT", (c, data) -> c.setUid(null));
    }

    private void login(StandInServer.Client c, JSONObject data) throws Exception {
        Users users = server.users();
        long startChips = server.config().getJSONObject("config").optLong("FB_INITIALCHIPS");
        JSONObject user;
        if ("FB".equals(data.optString("ult"))) {
            String fid = data.getString("fid");
            user = users.findBy("fid", fid);
            if (user == null) {
                JSONObject guest = users.find(data.optString("uid", null));
                // a guest signing in links the account; anyone else gets a new user
                user = guest != null && guest.optString("fid").isEmpty() ? guest : users.create(data.optString("un"), startChips);
                user.put("fid", fid).put("un", data.optString("un", user.getString("un")));
            }
            user.put("ue", data.optString("ue"));
        } else {
            user = users.find(data.optString("uid", null));
            if (user == null && !data.has("uid")) {
                // the lobby's bare guest login ({"ult":"guest"}) on a socket already logged in is that user
                user = c.user();
            }
            if (user == null) {
                user = users.createGuest(startChips);
            }
        }
        c.setUid(user.getString("_id"));
        JSONObject reply = new JSONObject()
                .put("_id", user.getString("_id"))
                .put("un", user.getString("un"))
                .put("Chips", String.valueOf(user.getLong("Chips")))
                .put("pp", user.getString("pp"))
                .put("flags", user.getJSONObject("flags"))
                .put("sp_gift", user.getString("sp_gift"))
                .put("cfp", user.optString("cfp"))
                .put("rfc", user.optString("rfc"))
                .put("Diamonds", user.getLong("Diamonds"))
                .put("gt", user.optString("gt"))
                .put("fid", user.getString("fid"))
                .put("rejoin", user.optInt("rejoin"))
                .put("rejoinID", user.optString("rejoinID"));
        c.send(StandInServer.reply("SP", true, reply));
    }
}
