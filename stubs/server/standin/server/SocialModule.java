/*
 * Stand-in game server (not part of the app): the social requests, answered from what it holds on each user
 * ("buddies", "blocked", "avatars" owned, "notifications" pending, "counters" {hw, thp}) and the private messages.
 * LB leaderboard (global / friends, weekly = chips credited in the last 7 days, all-time = chips), MP profile,
 * EN name, BU/UBU block, AB/RB buddy (AB leaves a buddy request in the other's notifications and tells it ABR),
 * NRD the notifications, HALLR accept / reject of a buddy request (any other HALLR, a game invite, goes on to the
 * module that registered it too: TableModule), RF buddies, GFIT buddies to invite (GFIT {fid}, the invite itself,
 * goes on to the handler registered before), GGCH conversations,
 * GCTH history (read: GCMC unread count), PC a message relayed to the other user (with GCMC),
 * AA/UA/PA avatars (bought with chips, as the screen shows and NEC says), the photo upload (POST BU + "upload")
 * kept and served back with the avatars under S3_PATH + "avatar/".
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

final class SocialModule {

    /** The avatars on offer: id, picture (under S3_PATH), price in chips (0 = free). */
    private static final Object[][] AVATARS = {
            {"av1", "avatar/1.png", 0L}, {"av2", "avatar/2.png", 0L}, {"av3", "avatar/3.png", 2000L},
            {"av4", "avatar/4.png", 5000L}, {"av5", "avatar/5.png", 20000L}, {"av6", "avatar/6.png", 50000L}};
    private static final long WEEK_MS = 7L * 24 * 60 * 60 * 1000;

    private final StandInServer server;
    /** The private messages, oldest first: {fu, tu, m, cd, read}. */
    private final List<JSONObject> messages = new ArrayList<>();
    /** The pictures kept: path under S3_PATH -> bytes (uploaded photos and the avatars' own pictures). */
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    /** HALLR here; the one it replaced (TableModule's, for game invites) gets what is not a buddy request. */
    private final StandInServer.Handler answer = this::answerRequest;
    private StandInServer.Handler gameInvites;
    /** GFIT {fid} (an invite to the table) goes on to the handler registered before this module. */
    private final StandInServer.Handler tableInvite;
    private int nextId;

    SocialModule(StandInServer server) throws Exception {
        this.server = server;
        tableInvite = server.handler("GFIT");
        takeHallr();
        for (int i = 0; i < AVATARS.length; i++) {
            pictures.put((String) AVATARS[i][1], png(Color.getHSBColor(i / (float) AVATARS.length, 0.6f, 0.9f)));
        }
        server.on("LB", this::leaderboard);
        server.on("MP", (c, data) -> c.send(StandInServer.reply("MP", true, profile(user(data.getString("uid")), c.user()))));
        server.on("EN", (c, data) -> {
            c.user().put("un", data.getString("un"));
            c.send(StandInServer.reply("EN", true, new JSONObject().put("name", data.getString("un"))));
        });
        server.on("BU", (c, data) -> list(c.user(), "blocked").put(data.getString("BuId")));
        server.on("UBU", (c, data) -> {
            remove(list(c.user(), "blocked"), data.getString("BuId"));
            c.send(StandInServer.reply("UBU", true, new JSONObject()));
        });
        server.on("AB", this::addBuddy);
        server.on("RB", (c, data) -> {
            JSONObject other = user(data.getString("BuId"));
            remove(list(c.user(), "buddies"), other.getString("_id"));
            remove(list(other, "buddies"), c.uid());
        });
        server.on("NRD", this::notifications);
        server.on("RF", (c, data) -> c.send(StandInServer.reply("RF", true, buddies(c.user()))));
        server.on("GFIT", (c, data) -> {
            if (data.has("fid") && tableInvite != null) {
                tableInvite.handle(c, data);
            } else {
                c.send(StandInServer.reply("GFIT", true, buddies(c.user())));
            }
        });
        server.on("GGCH", this::conversations);
        server.on("GCTH", this::history);
        server.on("PC", this::privateChat);
        server.on("AA", this::avatars);
        server.on("UA", (c, data) -> c.user().put("pp", data.getString("AvatarImage")));
        server.on("PA", this::buyAvatar);
        server.http("/bu/upload", this::upload);
        server.http("/s3/avatar/", ex -> {
            byte[] picture = pictures.get(ex.getRequestURI().getPath().substring("/s3/".length()));
            StandInServer.answer(ex, picture == null ? 404 : 200, "image/png", picture == null ? new byte[0] : picture);
        });
    }

    private JSONObject user(String uid) {
        JSONObject user = server.users().find(uid);
        if (user == null) {
            throw new IllegalArgumentException("no user " + uid);
        }
        return user;
    }

    /** The user's list under that key, made empty the first time. */
    private static JSONArray list(JSONObject user, String key) throws Exception {
        if (!user.has(key)) {
            user.put(key, new JSONArray());
        }
        return user.getJSONArray(key);
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (value.equals(array.opt(i))) {
                return true;
            }
        }
        return false;
    }

    private static void remove(JSONArray array, String value) {
        for (int i = array.length() - 1; i >= 0; i--) {
            if (value.equals(array.opt(i))) {
                array.remove(i);
            }
        }
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    private void leaderboard(StandInServer.Client c, JSONObject data) throws Exception {
        List<JSONObject> users = new ArrayList<>();
        if ("friend".equals(data.optString("Filter"))) {
            users.add(c.user());
            JSONArray buddies = list(c.user(), "buddies");
            for (int i = 0; i < buddies.length(); i++) {
                users.add(user(buddies.getString(i)));
            }
        } else {
            users.addAll(server.users().all());
        }
        boolean weekly = !"at".equals(data.optString("tp"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : users) {
            rows.add(new JSONObject().put("_id", u.getString("_id")).put("un", u.getString("un"))
                    .put("pp", u.optString("pp")).put("sp_gift", u.optString("sp_gift"))
                    .put("Chips", weekly ? creditedSince(u, System.currentTimeMillis() - WEEK_MS) : u.optLong("Chips")));
        }
        rows.sort((a, b) -> Long.compare(b.optLong("Chips"), a.optLong("Chips")));
        c.send(StandInServer.reply("LB", true, new JSONArray(rows)));
    }

    /** The chips credited to the user (the gains in its history) since that time. */
    private static long creditedSince(JSONObject user, long since) {
        JSONArray history = user.optJSONArray("history");
        long sum = 0;
        for (int i = 0; history != null && i < history.length(); i++) {
            JSONObject entry = history.optJSONObject(i);
            if (entry.optInt("_isdiamond") == 0 && entry.optLong("t") >= since && entry.optLong("c") > 0) {
                sum += entry.optLong("c");
            }
        }
        return sum;
    }

    /** The profile of user as viewer sees it. */
    private JSONObject profile(JSONObject user, JSONObject viewer) throws Exception {
        JSONObject counters = user.optJSONObject("counters");
        return new JSONObject().put("_id", user.getString("_id")).put("un", user.getString("un"))
                .put("pp", user.optString("pp")).put("sp_gift", user.optString("sp_gift"))
                .put("cfp", user.optString("cfp")).put("country", user.optString("country"))
                .put("Chips", user.optLong("Chips")).put("Diamonds", user.optLong("Diamonds"))
                .put("counters", new JSONObject()
                        .put("hw", counters == null ? 0 : counters.optInt("hw"))
                        .put("thp", counters == null ? 0 : counters.optInt("thp"))
                        .put("fc", list(user, "buddies").length()))
                .put("flags", new JSONObject()
                        .put("isBlocked", contains(list(viewer, "blocked"), user.getString("_id")) ? 1 : 0)
                        .put("_if", contains(list(viewer, "buddies"), user.getString("_id")) ? 1 : 0));
    }

    /** AB: a buddy request waits in the other's notifications (unless already buddies, asked, or blocked). */
    private void addBuddy(StandInServer.Client c, JSONObject data) throws Exception {
        JSONObject other = user(data.getString("BuId"));
        JSONArray pending = list(other, "notifications");
        for (int i = 0; i < pending.length(); i++) {
            if (c.uid().equals(pending.getJSONObject(i).optString("from"))) {
                return;
            }
        }
        if (contains(list(other, "buddies"), c.uid()) || contains(list(other, "blocked"), c.uid())) {
            return;
        }
        pending.put(new JSONObject().put("t", "buddyReq").put("_id", "br" + (++nextId)).put("from", c.uid()).put("cd", now()));
        server.sendTo(other.getString("_id"), StandInServer.reply("ABR", true, new JSONObject()));
    }

    /** NRD: the pending notifications, buddy requests with the sender's current name and picture. */
    private void notifications(StandInServer.Client c, JSONObject data) throws Exception {
        takeHallr();
        JSONArray pending = list(c.user(), "notifications");
        JSONArray requests = new JSONArray();
        for (int i = 0; i < pending.length(); i++) {
            JSONObject n = pending.getJSONObject(i);
            if ("buddyReq".equals(n.optString("t"))) {
                JSONObject from = user(n.getString("from"));
                n = new JSONObject().put("t", "buddyReq").put("_id", n.getString("_id")).put("cd", n.getString("cd"))
                        .put("un", from.getString("un")).put("pp", from.optString("pp"));
            }
            requests.put(n);
        }
        c.send(StandInServer.reply("NRD", true, new JSONObject().put("requests", requests)));
    }

    /** HALLR on a buddy request: accepted makes both buddies; either way the request is gone. */
    private void answerRequest(StandInServer.Client c, JSONObject data) throws Exception {
        JSONArray pending = list(c.user(), "notifications");
        for (int i = 0; i < pending.length(); i++) {
            JSONObject n = pending.getJSONObject(i);
            if ("buddyReq".equals(n.optString("t")) && n.getString("_id").equals(data.optString("_id"))) {
                pending.remove(i);
                if (data.optInt("accepted") == 1) {
                    JSONObject from = user(n.getString("from"));
                    list(c.user(), "buddies").put(from.getString("_id"));
                    list(from, "buddies").put(c.uid());
                }
                c.send(StandInServer.reply("HALLR", true, new JSONObject()));
                return;
            }
        }
        if (gameInvites != null) {
            gameInvites.handle(c, data);
        }
    }

    private JSONArray buddies(JSONObject user) throws Exception {
        JSONArray rows = new JSONArray();
        JSONArray buddies = list(user, "buddies");
        for (int i = 0; i < buddies.length(); i++) {
            JSONObject b = user(buddies.getString(i));
            rows.put(new JSONObject().put("_id", b.getString("_id")).put("un", b.getString("un")).put("pp", b.optString("pp")));
        }
        return rows;
    }

    /** GGCH: one row per user talked with, newest conversation first: the last message and the unread count. */
    private void conversations(StandInServer.Client c, JSONObject data) throws Exception {
        List<String> seen = new ArrayList<>();
        JSONArray rows = new JSONArray();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JSONObject m = messages.get(i);
            String other = c.uid().equals(m.getString("fu")) ? m.getString("tu") : c.uid().equals(m.getString("tu")) ? m.getString("fu") : null;
            if (other != null && !seen.contains(other)) {
                seen.add(other);
                JSONObject u = user(other);
                rows.put(new JSONObject().put("_id", other).put("un", u.getString("un")).put("pp", u.optString("pp"))
                        .put("m", m.getString("m")).put("cd", m.getString("cd")).put("ct", unread(c.uid(), other)));
            }
        }
        c.send(StandInServer.reply("GGCH", true, rows));
    }

    /** Unread messages to uid (from that user only, or from anyone when from is null). */
    private int unread(String uid, String from) throws Exception {
        int count = 0;
        for (JSONObject m : messages) {
            if (uid.equals(m.getString("tu")) && !m.getBoolean("read") && (from == null || from.equals(m.getString("fu")))) {
                count++;
            }
        }
        return count;
    }

    /** GCTH: the history with fu, newest first; what fu sent is now read. From an open chat only the reading counts. */
    private void history(StandInServer.Client c, JSONObject data) throws Exception {
        String friend = data.getString("fu");
        JSONArray rows = new JSONArray();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JSONObject m = messages.get(i);
            boolean mine = c.uid().equals(m.getString("fu")) && friend.equals(m.getString("tu"));
            boolean theirs = friend.equals(m.getString("fu")) && c.uid().equals(m.getString("tu"));
            if (mine || theirs) {
                JSONObject from = user(m.getString("fu"));
                rows.put(new JSONObject().put("fu", m.getString("fu")).put("fun", from.getString("un"))
                        .put("m", m.getString("m")).put("cd", m.getString("cd")).put("pp", from.optString("pp")));
                if (theirs) {
                    m.put("read", true);
                }
            }
        }
        if (data.optInt("isScreenOpen") != 1) {
            c.send(StandInServer.reply("GCTH", true, rows));
        }
        c.send(StandInServer.reply("GCMC", true, new JSONObject().put("ct", unread(c.uid(), null))));
    }

    /** PC: kept and relayed to the other user (unless it blocked the sender), with its unread count. */
    private void privateChat(StandInServer.Client c, JSONObject data) throws Exception {
        JSONObject to = user(data.getString("tu"));
        if (contains(list(to, "blocked"), c.uid())) {
            return;
        }
        messages.add(new JSONObject().put("fu", c.uid()).put("tu", data.getString("tu")).put("m", data.getString("m"))
                .put("cd", now()).put("read", false));
        JSONObject me = c.user();
        server.sendTo(data.getString("tu"), StandInServer.reply("PC", true, new JSONObject().put("fuid", c.uid())
                .put("fun", me.getString("un")).put("m", data.getString("m")).put("pp", me.optString("pp"))));
        server.sendTo(data.getString("tu"), StandInServer.reply("GCMC", true,
                new JSONObject().put("ct", unread(data.getString("tu"), null))));
    }

    /** AA: the avatars, owned (free or bought) marked IsPurchase 1, the one in use "ispro". */
    private void avatars(StandInServer.Client c, JSONObject data) throws Exception {
        JSONObject user = c.user();
        JSONArray rows = new JSONArray();
        for (Object[] a : AVATARS) {
            JSONObject row = new JSONObject().put("_id", a[0]).put("AvatarImage", a[1]).put("AvatarPrice", a[2])
                    .put("IsPurchase", (Long) a[2] == 0 || contains(list(user, "avatars"), (String) a[0]) ? 1 : 0);
            if (a[1].equals(user.optString("pp"))) {
                row.put("ispro", 1);
            }
            rows.put(row);
        }
        c.send(StandInServer.reply("AA", true, new JSONObject().put("newArray2", rows)));
    }

    /** PA: buys the avatar with chips at its own price and puts it on (flag false = done), or NEC. */
    private void buyAvatar(StandInServer.Client c, JSONObject data) throws Exception {
        for (Object[] a : AVATARS) {
            if (a[0].equals(data.getString("AvatarId"))) {
                long price = (Long) a[2];
                if (c.user().optLong("Chips") < price) {
                    c.send(StandInServer.reply("NEC", false, new JSONObject()));
                    return;
                }
                long chips = server.users().credit(c.uid(), -price, "Avatar");
                list(c.user(), "avatars").put(a[0]);
                c.user().put("pp", a[1]);
                c.send(StandInServer.reply("UC", true, new JSONObject().put("Chips", chips)));
                c.send(StandInServer.reply("PA", false, new JSONObject().put("AvatarImage", a[1])));
                return;
            }
        }
    }

    /** POST BU + "upload" (multipart: uid, image): the photo is kept, becomes the user's picture and is named back. */
    private void upload(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + ex.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=", "");
        String uid = null;
        byte[] image = null;
        for (String part : text.split(boundary)) {
            int start = part.indexOf("\r\n\r\n");
            if (start < 0) {
                continue;
            }
            String value = part.substring(start + 4, part.length() - 2);
            if (part.contains("name=\"uid\"")) {
                uid = value;
            } else if (part.contains("name=\"image\"")) {
                image = value.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        JSONObject reply;
        synchronized (server) {
            JSONObject user = server.users().find(uid);
            if (user == null || image == null) {
                StandInServer.answer(ex, 400, "text/plain", new byte[0]);
                return;
            }
            String path = "avatar/up/" + uid + "-" + (++nextId) + ".jpg";
            pictures.put(path, image);
            try {
                user.put("pp", path);
                reply = StandInServer.reply("upload", true, new JSONObject().put("pp", path));
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        StandInServer.answer(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A small one-coloured PNG: an avatar's picture. */
    private static byte[] png(Color color) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Answers HALLR, keeping the handler a later module registered for it (whatever the modules' order). */
    private void takeHallr() throws Exception {
        StandInServer.Handler current = server.handler("HALLR");
        if (current != answer) {
            gameInvites = current;
            server.on("HALLR", answer);
        }
    }
}
