/*
 * Stand-in game server (not part of the app): settings, feedback, tutorial and the server-driven notices. FM keeps
 * the user's feedback and answers it; FTUE (tutorial tracks), IGR (rating) and CLG (challenge button) are kept on
 * the user; the lobby's HTTP serves the more-games list (config MORE_GAMES_NEW), its placeholder art and the
 * privacy / terms pages (config PRIVACY_POLICY); a test's call sends the maintenance notice (Mmn) or tells a user
 * that the account signed in on another device (NCC).
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SettingsModule {

    private static final Map<StandInServer, SettingsModule> MODULES = new WeakHashMap<>();

    /** A one-pixel solid PNG: the art of every listed game and of the banner. */
    private static final byte[] ART = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final StandInServer server;
    private final JSONObject games;

    SettingsModule(StandInServer server) throws Exception {
        this.server = server;
        String art = server.baseUrl() + "/moregames/art.png";
        // the list as the app's MoreGameModel reads it: {game: {moreGames[], moreGames_flag, banner_flag, banner[]}}
        games = new JSONObject().put("game", new JSONObject()
                .put("moreGames_flag", 1)
                .put("banner_flag", 0)
                .put("moreGames", new JSONArray()
                        .put(new JSONObject().put("gname", "Snakes").put("gicon", art).put("pn", "example.snakes"))
                        .put(new JSONObject().put("gname", "Carrom").put("gicon", art).put("pn", "example.carrom")))
                .put("banner", new JSONArray().put(new JSONObject().put("bname", "Snakes").put("banner", art)
                        .put("bcpath", art).put("pn", "example.snakes"))));
        JSONObject config = server.config().getJSONObject("config");
        config.put("MORE_GAMES_NEW", server.baseUrl() + "/moregames");
        synchronized (MODULES) {
            MODULES.put(server, this);
        }

        server.http("/moregames", ex -> {
            boolean isArt = ex.getRequestURI().getPath().endsWith(".png");
            String list;
            synchronized (server) {
                list = games.toString();
            }
            StandInServer.answer(ex, 200, isArt ? "image/png" : "application/json",
                    isArt ? ART : list.getBytes(StandardCharsets.UTF_8));
        });
        server.http("/privacy", ex -> StandInServer.answer(ex, 200, "text/plain",
                "Privacy policy and terms of the stand-in server.".getBytes(StandardCharsets.UTF_8)));

        server.on("FM", (c, data) -> {
            String text = data.optString("FeedBackText").trim();
            JSONObject user = c.user();
            if (user != null && !text.isEmpty()) {
                user.append("feedback", new JSONObject().put("text", text)
                        .put("email", data.optString("senderEmail")).put("name", data.optString("senderName")));
            }
            c.send(StandInServer.reply("FM", user != null && !text.isEmpty(), new JSONObject()));
        });
        server.on("FTUE", (c, data) -> {
            if (c.user() != null) {
                c.user().append("tutorial", data.optString("track"));
            }
        });
        server.on("IGR", (c, data) -> {
            if (c.user() != null) {
                c.user().put("rated", data.optInt("israting") == 1);
            }
        });
        server.on("CLG", (c, data) -> {
            if (c.user() != null) {
                c.user().put("challengeButton", data.optInt("btn"));
            }
        });
    }

    /** The module of that server. */
    public static SettingsModule of(StandInServer server) {
        synchronized (MODULES) {
            return MODULES.get(server);
        }
    }

    /** The more-games list it serves; change it under synchronized(server). */
    public JSONObject games() {
        return games;
    }

    /** Tells every connected app that maintenance starts after startAfter s and ends after removeAfter s (Mmn). */
    public void announceMaintenance(String message, long startAfter, long removeAfter) throws Exception {
        JSONObject notice = StandInServer.reply("Mmn", true, new JSONObject().put("m", message)
                .put("StartAfter", startAfter).put("RemoveAfter", removeAfter));
        for (StandInServer.Client c : server.clients()) {
            c.send(notice);
        }
    }

    /** Tells the user's sockets that the account signed in on another device (NCC), and ends their login. */
    public void signedInElsewhere(String uid) {
        for (StandInServer.Client c : server.clients()) {
            if (uid.equals(c.uid())) {
                c.send(StandInServer.reply("NCC", true, new JSONObject()));
                c.setUid(null);
            }
        }
    }
}
