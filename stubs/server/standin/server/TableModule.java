/*
 * Stand-in for the game server's tables (a plain local server, not the real service): rooms and
 * their lists, public and private tables of every game type, seats, turns, the dice, moves relayed
 * to the others, captures and places worked out from the moves on the table's track, table chat,
 * gifts and emoji, boot and winnings in chips, rejoin and invites. Classic and team tables play
 * game.ClassicGame's rules (captures, a six rolls again, team places). Isto tables answer under the
 * IL- names (ILCPT, ILGTI, ...), classic and team tables under the plain names (CPT, GTI, ...),
 * in the same shapes. Registered by one line in StandInServer.
 */
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import game.ClassicGame;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TableModule {

    /** The room table: the boot values the room lists offer. */
    static final long[] ROOMS = {100, 500, 1000, 5000, 10000};

    /** Gifts and emoji for a seat: id → {price, image}; the same ids the gift store lists. */
    static final Map<String, Object[]> GIFTS = new LinkedHashMap<>();
    static {
        GIFTS.put("g1", new Object[]{100L, "gifts/rose.png"});
        GIFTS.put("g2", new Object[]{500L, "gifts/cake.png"});
        GIFTS.put("e1", new Object[]{50L, "emoji/smile.png"});
        GIFTS.put("e2", new Object[]{50L, "emoji/laugh.png"});
    }

    /**
     * The Isto track as the board draws it from the bottom seat: the 25 cells of each side's path
     * (side 0 bottom, 1 right, 2 top, 3 left); cells at the same point are the same square.
     */
    static final int[][][] ISTO_PATHS = {
        {{360, 570}, {504, 630}, {636, 630}, {636, 490}, {600, 338}, {636, 200}, {636, 60}, {504, 60}, {360, 75},
         {216, 60}, {80, 60}, {80, 200}, {120, 338}, {80, 490}, {80, 630}, {216, 630}, {216, 490}, {216, 344},
         {216, 200}, {360, 200}, {504, 200}, {504, 344}, {504, 490}, {360, 490}, {360, 380}},
        {{600, 338}, {636, 200}, {636, 60}, {504, 60}, {360, 75}, {216, 60}, {80, 60}, {80, 200}, {120, 338},
         {80, 490}, {80, 630}, {216, 630}, {360, 570}, {504, 630}, {636, 630}, {636, 490}, {504, 490}, {360, 490},
         {216, 490}, {216, 344}, {216, 200}, {360, 200}, {504, 200}, {504, 344}, {404, 344}},
        {{360, 75}, {216, 60}, {80, 60}, {80, 200}, {120, 338}, {80, 490}, {80, 630}, {216, 630}, {360, 570},
         {504, 630}, {636, 630}, {636, 490}, {600, 338}, {636, 200}, {636, 60}, {504, 60}, {504, 200}, {504, 344},
         {504, 490}, {360, 490}, {216, 490}, {216, 344}, {216, 200}, {360, 200}, {360, 290}},
        {{120, 338}, {80, 490}, {80, 630}, {216, 630}, {360, 570}, {504, 630}, {636, 630}, {636, 490}, {600, 338},
         {636, 200}, {636, 60}, {504, 60}, {360, 75}, {216, 60}, {80, 60}, {80, 200}, {216, 200}, {360, 200},
         {504, 200}, {504, 344}, {504, 490}, {360, 490}, {216, 490}, {216, 344}, {310, 344}}};
    /** Safe cells of every Isto path (by index): no capture there. */
    static final int[] ISTO_SAFE = {0, 4, 8, 12, 17, 19, 21, 23, 24};

    /** Faces a test's own call sets for the next rolls, in order; then the dice are random again. */
    private static final java.util.Queue<Integer> RIGGED = new java.util.concurrent.ConcurrentLinkedQueue<>();

    /** For a test only: the next rolls of any table show these faces (in place of any a failed test left). */
    public static void rigDice(int... faces) {
        RIGGED.clear();
        for (int face : faces) RIGGED.add(face);
    }

    private final StandInServer server;
    private final List<Table> tables = new ArrayList<>();
    private final Map<String, JSONObject> invites = new LinkedHashMap<>();
    private final Random random = new Random();
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "standin-tables");
        t.setDaemon(true);
        return t;
    });
    private int serial;

    /** One table: who sits where, and the round being played. */
    final class Table {
        final String id, tn, gt, p;
        final long bv;
        final int ms, ip;
        final boolean pwf;
        final JSONObject[] seats, gone;
        final int[][] pos;
        final int[] sixes, timeouts;
        final boolean[] playing = new boolean[4];
        final List<Integer> places = new ArrayList<>();
        String tst = "";
        int turn = -1, dice = 0;
        boolean rolled;
        Object clockTask;

        Table(String gt, long bv, int ms, int ip, boolean pwf) {
            this.id = "tb" + (++serial);
            this.tn = String.valueOf(100000 + random.nextInt(900000));
            this.gt = gt;
            this.p = gt.startsWith("il") ? "IL" : "";
            this.bv = bv;
            this.ms = Math.max(2, Math.min(4, ms));
            this.ip = ip;
            this.pwf = pwf;
            this.seats = new JSONObject[this.ms];
            this.gone = new JSONObject[this.ms];
            this.pos = new int[this.ms][4];
            this.sixes = new int[this.ms];
            this.timeouts = new int[this.ms];
        }

        int free() {
            int n = 0;
            for (JSONObject s : seats) if (s == null) n++;
            return n;
        }

        int seatOf(String uid) {
            for (int i = 0; i < ms; i++) if (seats[i] != null && seats[i].optString("_id").equals(uid)) return i;
            return -1;
        }

        /** The board side a seat plays from: two players sit face to face. */
        int side(int si) {
            return ms == 2 ? si * 2 : si;
        }

        int track() {
            return p.isEmpty() ? 57 : 24;
        }
    }

    TableModule(StandInServer server) {
        this.server = server;
        for (String p : new String[]{"", "IL"}) {
            server.on(p + "CPT", this::create);
            server.on(p + "JPT", (c, d) -> joinByCode(c, d, p));
            server.on(p + "FTAJ", this::search);
            server.on(p + "RC", this::roll);
            server.on(p + "MUK", this::move);
            server.on(p + "LT", this::leave);
            server.on(p + "MPTI", (c, d) -> openTables(c, d, p));
        }
        server.on("ILPLAY", this::startNow);
        server.on("RE", this::roomExists);
        server.on("RJT", this::rejoin);
        server.on("MTI", this::rooms);
        server.on("COT", this::chat);
        server.on("BGFS", this::gift);
        server.on("BEFF", this::gift);
        server.on("GFIT", this::buddies);
        server.on("HALLR", this::answerInvite);
    }

    // ---- lists -------------------------------------------------------------------------------

    private void rooms(StandInServer.Client c, JSONObject data) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < ROOMS.length; i++) {
            list.put(new JSONObject().put("_id", "room" + (i + 1)).put("name", "Room " + (i + 1)).put("bv", ROOMS[i]));
        }
        c.send(StandInServer.reply("MTI", true, new JSONObject().put("TableList", list)));
    }

    /** MPTI / ILMPTI {np}: the open public tables of that size, waiting for players. */
    private void openTables(StandInServer.Client c, JSONObject data, String p) throws JSONException {
        JSONArray list = new JSONArray();
        for (Table t : tables) {
            if (t.p.equals(p) && t.ms == data.optInt("np", 2) && t.tst.isEmpty() && t.free() > 0 && t.ip == 1 && t.gt.endsWith("public")) {
                list.put(new JSONObject().put("_id", t.id).put("name", "Table " + t.tn).put("bv", t.bv)
                        .put("tn", Long.parseLong(t.tn)).put("ms", t.ms).put("gt", t.gt));
            }
        }
        c.send(StandInServer.reply(p + "MPTI", true, new JSONObject().put("TableList", list)));
    }

    // ---- joining -------------------------------------------------------------------------------

    /** CPT / ILCPT {TableData:{bv, np|ms, gt, pwf}}: a friends' table with its code; the creator sits. */
    private void create(StandInServer.Client c, JSONObject data) throws JSONException {
        JSONObject td = data.getJSONObject("TableData");
        Table t = new Table(td.getString("gt"), td.getLong("bv"), td.optInt("np", td.optInt("ms", 2)), 1,
                td.optBoolean("pwf"));
        tables.add(t);
        sit(c, t, t.p + "GTI");
    }

    /** RE {tn, gt}: is there a table with that code to join? */
    private void roomExists(StandInServer.Client c, JSONObject data) throws JSONException {
        boolean adventure = "adventure".equalsIgnoreCase(data.optString("gt"));
        Table t = byCode(data.optString("tn"));
        if (t == null || t.p.isEmpty() == adventure || t.free() == 0) {
            c.send(StandInServer.reply("RE", false, new JSONObject()).put("msg", "Invalid table code."));
        } else {
            c.send(StandInServer.reply("RE", true,
                    new JSONObject().put("tn", t.tn).put("gt", adventure ? "adventure" : "classic")));
        }
    }

    /** JPT / ILJPT {tn}: a seat at the table with that code. */
    private void joinByCode(StandInServer.Client c, JSONObject data, String p) throws JSONException {
        Table t = byCode(data.optString("tn"));
        if (t == null || t.free() == 0 || !t.tst.isEmpty()) {
            c.send(refusal(p + "GTI", "This table is not available."));
        } else {
            sit(c, t, p + "GTI");
        }
    }

    /** FTAJ / ILFTAJ {bv, ms, gt}: a seat at a public table of that bet and size, a new one if none waits. */
    private void search(StandInServer.Client c, JSONObject data) throws JSONException {
        String gt = data.getString("gt");
        long bv = data.getLong("bv");
        int ms = data.optInt("ms", data.optInt("np", 2));
        Table found = null;
        for (Table t : tables) {
            if (t.ip == 0 && t.gt.equals(gt) && t.bv == bv && t.ms == ms && t.tst.isEmpty() && t.free() > 0) {
                found = t;
                break;
            }
        }
        if (found == null) {
            found = new Table(gt, bv, ms, 0, false);
            tables.add(found);
        }
        sit(c, found, found.p + "FTAJ");
    }

    /** RJT {_id}: back at the table the user sits at, with its running state. */
    private void rejoin(StandInServer.Client c, JSONObject data) throws JSONException {
        String uid = c.uid();
        for (Table t : tables) {
            int si = t.seatOf(uid);
            if (si >= 0) {
                c.send(StandInServer.reply(t.p + "GTI", true, info(t).put("rjt", true)));
                return;
            }
        }
        String gt = data.optString("gt");
        c.send(refusal(gt.startsWith("il") ? "ILGTI" : "GTI", "The game is over."));
    }

    private void sit(StandInServer.Client c, Table t, String replyEn) throws JSONException {
        String uid = c.uid();
        if (server.users().find(uid) == null) return;
        leaveOthers(uid, t);
        int si = t.seatOf(uid);
        if (si < 0) {
            for (si = 0; t.seats[si] != null; si++) ;
            JSONObject user = server.users().find(uid);
            t.seats[si] = new JSONObject().put("_id", uid).put("un", user.optString("un"))
                    .put("pp", user.optString("pp")).put("sp_gift", user.optString("sp_gift"));
            for (int s = 0; s < t.ms; s++) {
                if (s != si && t.seats[s] != null) {
                    server.sendTo(t.seats[s].getString("_id"),
                            StandInServer.reply(t.p + "JT", true, new JSONObject(t.seats[si].toString()).put("si", si)));
                }
            }
            // what the login reply tells a player who comes back: the table to rejoin
            user.put("gt", t.gt).put("rejoin", 1).put("rejoinID", t.id);
        }
        c.send(StandInServer.reply(replyEn, true, info(t)));
        if (t.free() == 0 && t.tst.isEmpty()) {
            newRound(t, false);
        }
    }

    /** A player who sits down elsewhere leaves the table he was at. */
    private void leaveOthers(String uid, Table keep) throws JSONException {
        for (Table t : new ArrayList<>(tables)) {
            if (t != keep && t.seatOf(uid) >= 0) {
                stand(t, t.seatOf(uid), false);
            }
        }
    }

    /** ILPLAY {tbid, flag}: the creator starts with the players seated so far. */
    private void startNow(StandInServer.Client c, JSONObject data) throws JSONException {
        Table t = byId(data.optString("tbid"));
        if (t != null && data.optBoolean("flag") && t.tst.isEmpty() && t.ms - t.free() > 1) {
            newRound(t, false);
        }
    }

    // ---- the round ---------------------------------------------------------------------------

    /** RTS, then the boot is collected (CB) once the restart countdown is over, then the first turn once the app's chips have flown. */
    private void newRound(Table t, boolean again) throws JSONException {
        t.tst = "Starting";
        JSONObject rts = new JSONObject();
        if (again) rts.put("pi", players(t));
        toAll(t, StandInServer.reply(t.p + "RTS", true, rts));
        int wait = server.config().getJSONObject("config").optInt("RST", 0);
        later(t, wait * 1000L, () -> {
            if (t.ms - t.free() < 2) {
                t.tst = "";
                return;
            }
            t.tst = "RoundStarted";
            t.places.clear();
            t.turn = -1;
            for (int s = 0; s < t.ms; s++) {
                t.playing[s] = t.seats[s] != null;
                t.pos[s] = new int[4];
                t.sixes[s] = t.timeouts[s] = 0;
                t.gone[s] = null;
                if (t.playing[s]) credit(t.seats[s].getString("_id"), -t.bv, "Boot value");
            }
            toAll(t, StandInServer.reply(t.p + "CB", true, new JSONObject().put("tbid", t.id)));
            // the app's chips fly from 1 s after CB, on from 1.7 s: eight a seat, 40 ms apart, 0.5 s each
            later(t, 2500 + 320L * active(t), () -> nextTurn(t, -1, false));
        });
    }

    private void nextTurn(Table t, int previous, boolean again) throws JSONException {
        int next = previous;
        if (!again || previous < 0 || !t.playing[previous] || t.places.contains(previous)) {
            do {
                next = (next + 1) % t.ms;
            } while (!t.playing[next] || t.places.contains(next));
        }
        t.turn = next;
        t.rolled = false;
        JSONObject uts = new JSONObject().put("nt", next).put("dv", Math.max(0, t.dice - 1)).put("undo", 1)
                .put("tbid", t.id);
        if (previous >= 0) uts.put("pt", previous);
        toAll(t, StandInServer.reply(t.p + "UTS", true, uts));
        final int turn = next;
        int seconds = server.config().getJSONObject("config").optInt("STT", 30);
        later(t, seconds * 1000L, () -> timeout(t, turn));
    }

    /** TUT: the seat on turn let its time run out; the third time it is taken off the table. */
    private void timeout(Table t, int si) throws JSONException {
        if (!"RoundStarted".equals(t.tst) || t.turn != si) return;
        t.timeouts[si]++;
        toAll(t, StandInServer.reply(t.p + "TUT", true,
                new JSONObject().put("si", si).put("TCount", t.timeouts[si]).put("tbid", t.id)));
        if (t.timeouts[si] >= 3) {
            stand(t, si, true);
        } else {
            nextTurn(t, si, false);
        }
    }

    /** RC / ILRC: the seat on turn rolls; the others see its dice roll (AD), everybody gets RD. */
    private void roll(StandInServer.Client c, JSONObject data) throws JSONException {
        Table t = tableOf(c.uid());
        if (t == null || !"RoundStarted".equals(t.tst) || t.seatOf(c.uid()) != t.turn || t.rolled) return;
        int si = t.turn;
        t.rolled = true;
        Integer rigged = RIGGED.poll();
        t.dice = rigged != null ? rigged : 1 + random.nextInt(6);
        t.sixes[si] = t.dice == 6 ? t.sixes[si] + 1 : 0;
        boolean thirdSix = t.sixes[si] == 3;
        JSONObject seat = new JSONObject().put("si", si).put("tbid", t.id);
        c.send(StandInServer.reply(t.p + "RC", true, seat));
        for (int s = 0; s < t.ms; s++) {
            if (s != si && t.seats[s] != null) server.sendTo(t.seats[s].getString("_id"), StandInServer.reply(t.p + "AD", true, seat));
        }
        toAll(t, StandInServer.reply("RD", true, new JSONObject(seat.toString()).put("dv", t.dice - 1).put("undo", 1)
                .put("IsTtsix", thirdSix)));
        boolean canMove = false;
        for (int k = 0; k < 4; k++) canMove |= target(t, si, k) >= 0;
        if (thirdSix || !canMove) {
            t.sixes[si] = thirdSix ? 0 : t.sixes[si];
            later(t, 1000, () -> nextTurn(t, si, false));
        }
    }

    /** Where token k of a seat lands with the dice rolled, or -1 if it cannot move. */
    private int target(Table t, int si, int k) {
        int p = t.pos[si][k];
        if (p == 0) return t.dice == 6 ? 1 : -1;
        return p + t.dice <= t.track() ? p + t.dice : -1;
    }

    /** MUK / ILMUK {kukari}: the move of the seat on turn, relayed; a capture goes as KUK. */
    private void move(StandInServer.Client c, JSONObject data) throws JSONException {
        Table t = tableOf(c.uid());
        if (t == null || !"RoundStarted".equals(t.tst) || t.seatOf(c.uid()) != t.turn || !t.rolled) return;
        int si = t.turn, k = data.getInt("kukari"), to = target(t, si, k);
        if (to < 0) return;
        t.rolled = false;
        t.pos[si][k] = to;
        JSONObject moved = new JSONObject().put("si", si).put("dv", t.dice - 1).put("kukari", k).put("tbid", t.id);
        int[] captured = captured(t, si, to);
        if (captured != null) {
            t.pos[captured[0]][captured[1]] = 0;
            moved.put("wk", true).put("osi", captured[0]).put("okukari", captured[1]);
        }
        toAll(t, StandInServer.reply(t.p + (captured != null ? "KUK" : "MUK"), true, moved));
        boolean home = to == t.track(), finished = true;
        for (int p : t.pos[si]) finished &= p == t.track();
        if (finished) {
            t.places.add(si);
            if (t.places.size() == 1 && active(t) > 2) {
                JSONArray first = new JSONArray().put(new JSONObject().put("si", si).put("ui", t.seats[si]));
                toAll(t, StandInServer.reply(t.p + "FIRST_WD", true, new JSONObject().put("pi", first).put("tbid", t.id)));
            }
            if (active(t) - t.places.size() <= 1 || doneTeam(t) >= 0) {
                later(t, 300L * Math.max(1, t.dice) + 500, () -> winners(t));
                return;
            }
        }
        boolean again = t.dice == 6 || !t.p.isEmpty() && (captured != null || home);
        later(t, 300L * Math.max(1, t.dice) + 500, () -> nextTurn(t, si, again));
    }

    /** The token hit by a move to cell {@code to}: a lone token of another seat on that square, off the safe cells. */
    private int[] captured(Table t, int si, int to) {
        if (t.p.isEmpty()) return classicHit(t, si, to);
        for (int safe : ISTO_SAFE) if (safe == to) return null;
        int[] square = ISTO_PATHS[t.side(si)][to];
        int[] hit = null;
        int count = 0;
        for (int s = 0; s < t.ms; s++) {
            if (s == si || !t.playing[s]) continue;
            for (int k = 0; k < 4; k++) {
                int p = t.pos[s][k];
                if (p > 0 && ISTO_PATHS[t.side(s)][p][0] == square[0] && ISTO_PATHS[t.side(s)][p][1] == square[1]) {
                    hit = new int[]{s, k};
                    count++;
                }
            }
        }
        return count == 1 ? hit : null;
    }

    /** Classic and team tables: the token game.ClassicGame sends home, the seats on their board corners. */
    private int[] classicHit(Table t, int si, int to) {
        boolean[] corners = new boolean[4];
        for (int s = 0; s < t.ms; s++) corners[t.side(s)] = t.playing[s];
        ClassicGame game = new ClassicGame(corners, false);
        for (int s = 0; s < t.ms; s++) {
            for (int k = 0; k < 4; k++) game.tokens[t.side(s)][k].setPosition(t.pos[s][k]);
        }
        int hit = game.hit(t.side(si), to);
        for (int s = 0; hit >= 0 && s < t.ms; s++) if (t.side(s) == hit / 4) return new int[]{s, hit % 4};
        return null;
    }

    /**
     * A team table (gmprivate, four seats, teams as game.ClassicGame.team pairs them): the team that
     * has won, the one whose seats still at the table have all finished or that is left alone; else -1.
     */
    private int doneTeam(Table t) {
        if (!"gmprivate".equals(t.gt) || t.ms != 4) return -1;
        boolean[] seated = new boolean[2], done = {true, true};
        for (int s = 0; s < 4; s++) {
            if (t.playing[s] && t.seats[s] != null) {
                seated[ClassicGame.team(s)] = true;
                done[ClassicGame.team(s)] &= t.places.contains(s);
            }
        }
        for (int team = 0; team < 2; team++) if (seated[team] && (done[team] || !seated[1 - team])) return team;
        return -1;
    }

    private int active(Table t) {
        int n = 0;
        for (boolean b : t.playing) if (b) n++;
        return n;
    }

    /** WD: places in order, winnings paid (two players: the pot; more: the pot less one boot, the second gets his boot back). */
    private void winners(Table t) throws JSONException {
        if (!"RoundStarted".equals(t.tst)) return;
        List<Integer> order = new ArrayList<>(t.places);
        for (int s = 0; s < t.ms; s++) if (t.playing[s] && t.seats[s] != null && !order.contains(s)) order.add(s);
        for (int s = 0; s < t.ms; s++) if (t.playing[s] && !order.contains(s)) order.add(s);
        int n = active(t), team = doneTeam(t);
        JSONArray pi = new JSONArray();
        for (int s = 0; s < t.ms; s++) {
            if (t.seats[s] == null && !t.playing[s]) continue;
            JSONObject row = new JSONObject((t.seats[s] != null ? t.seats[s] : t.gone[s]).toString()).put("si", s);
            int place = order.indexOf(s);
            long chips = place == 0 ? (n == 2 ? 2 * t.bv : (n - 1) * t.bv) : (place == 1 && n > 2 ? t.bv : 0);
            if (team >= 0) { // a team wins together: both its seats first, the pot shared
                place = ClassicGame.team(s) == team ? 0 : n;
                chips = place == 0 ? t.bv * n / 2 : 0;
            }
            if (t.seats[s] == null) {
                row.put("status", "left");
            } else if (chips > 0) {
                row.put("w", place + 1).put("chips", chips).put("status", "winner");
                credit(t.seats[s].getString("_id"), chips, "Win");
            } else {
                row.put("status", "loser");
            }
            pi.put(row);
        }
        t.tst = "";
        t.turn = -1;
        java.util.Arrays.fill(t.playing, false);
        java.util.Arrays.fill(t.gone, null);
        toAll(t, StandInServer.reply(t.p + "WD", true, new JSONObject().put("pi", pi).put("tbid", t.id)));
        later(t, 1500, () -> {
            if (t.tst.isEmpty() && t.ms - t.free() >= 2) newRound(t, true);
        });
    }

    // ---- leaving -----------------------------------------------------------------------------

    /** LT / ILLT {si}: the player leaves the table; a lone player left in a round wins it. */
    private void leave(StandInServer.Client c, JSONObject data) throws JSONException {
        Table t = tableOf(c.uid());
        if (t != null) stand(t, t.seatOf(c.uid()), false);
    }

    private void stand(Table t, int si, boolean auto) throws JSONException {
        String uid = t.seats[si].getString("_id");
        JSONObject left = new JSONObject().put("si", si).put("uid", uid).put("isLeft", true).put("tbid", t.id);
        if (auto) left.put("auto", 1);
        toAll(t, StandInServer.reply(t.p + "LT", true, left));
        t.gone[si] = t.seats[si];
        t.seats[si] = null;
        JSONObject user = server.users().find(uid);
        user.put("gt", "").put("rejoin", 0).put("rejoinID", "");
        if ("RoundStarted".equals(t.tst) && t.playing[si]) {
            int staying = 0;
            for (int s = 0; s < t.ms; s++) if (t.seats[s] != null && t.playing[s] && !t.places.contains(s)) staying++;
            if (staying <= 1 || doneTeam(t) >= 0) {
                winners(t);
            } else if (t.turn == si) {
                t.playing[si] = false;
                nextTurn(t, si, false);
            } else {
                t.playing[si] = false;
            }
        }
        if (t.free() == t.ms) tables.remove(t);
    }

    // ---- chat, gifts ---------------------------------------------------------------------------

    /** COT {text}: the line goes to everybody at the table with the sender's seat, name and picture. */
    private void chat(StandInServer.Client c, JSONObject data) throws JSONException {
        Table t = tableOf(c.uid());
        if (t == null) return;
        JSONObject seat = t.seats[t.seatOf(c.uid())];
        JSONObject line = new JSONObject().put("si", t.seatOf(c.uid())).put("text", data.optString("text"))
                .put("fu", seat.optString("un")).put("uid", c.uid()).put("pp", seat.optString("pp"));
        for (JSONObject other : t.seats) {
            if (other != null && !other.optString("_id").equals(c.uid())) {
                server.sendTo(other.optString("_id"), StandInServer.reply("COT", true, line));
            }
        }
        // the sender's own line comes back with its time ("ts")
        c.send(StandInServer.reply("COT", true, new JSONObject(line.toString()).put("ts", System.currentTimeMillis())));
    }

    /** BGFS {giftId} for the sender's seat, BEFF {emojisId, friendId} to another seat: paid in chips, shown to the table. */
    private void gift(StandInServer.Client c, JSONObject data) throws JSONException {
        boolean emoji = data.has("emojisId");
        Object[] item = GIFTS.get(data.optString(emoji ? "emojisId" : "giftId"));
        if (item == null) return;
        credit(c.uid(), -(Long) item[0], emoji ? "Emoji" : "Gift");
        JSONObject shown = new JSONObject().put("uid", c.uid());
        if (emoji) {
            shown.put("friendId", data.optString("friendId")).put("EmojisImage", item[1]);
        } else {
            shown.put("giftImage", item[1]).put("fortable", false);
            server.users().find(c.uid()).put("sp_gift", item[1]);
        }
        Table t = tableOf(c.uid());
        if (t != null) {
            int si = t.seatOf(c.uid());
            if (!emoji) t.seats[si].put("sp_gift", item[1]);
            toAll(t, StandInServer.reply(emoji ? "BEFF" : "BGFS", true, shown));
        } else {
            c.send(StandInServer.reply(emoji ? "BEFF" : "BGFS", true, shown));
        }
    }

    // ---- invites -------------------------------------------------------------------------------

    /**
     * GFIT {}: the sender's buddies, to invite to his table; GFIT {fid}: that buddy is invited
     * (NNTF, a "joinTable" request he answers with HALLR).
     */
    private void buddies(StandInServer.Client c, JSONObject data) throws JSONException {
        JSONObject me = server.users().find(c.uid());
        if (data.has("fid")) {
            Table t = tableOf(c.uid());
            if (t == null) return;
            JSONObject invite = new JSONObject().put("_id", "inv" + (++serial)).put("t", "joinTable")
                    .put("s", c.uid()).put("sn", me.optString("un")).put("sp", me.optString("pp"))
                    .put("sp_gift", me.optString("sp_gift")).put("bv", t.bv).put("gt", t.gt).put("tbid", t.id)
                    .put("to", data.getString("fid"));
            invites.put(invite.getString("_id"), invite);
            server.sendTo(data.getString("fid"), StandInServer.reply("NNTF", true, invite));
            return;
        }
        JSONArray list = new JSONArray();
        JSONArray ids = me.optJSONArray("buddies");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject buddy = server.users().find(ids.getString(i));
            if (buddy != null) {
                list.put(new JSONObject().put("_id", ids.getString(i)).put("un", buddy.optString("un"))
                        .put("pp", buddy.optString("pp")));
            }
        }
        c.send(StandInServer.reply("GFIT", true, list));
    }

    /** HALLR {_id, accepted}: an accepted invite seats the invitee at the inviter's table. */
    private void answerInvite(StandInServer.Client c, JSONObject data) throws JSONException {
        JSONObject invite = invites.remove(data.optString("_id"));
        if (invite == null) {
            c.send(refusal("HALLR", "This invitation is no longer valid."));
            return;
        }
        c.send(StandInServer.reply("HALLR", true, new JSONObject().put("_id", invite.getString("_id"))));
        Table t = byId(invite.getString("tbid"));
        if (data.optInt("accepted") == 1) {
            if (t == null || t.free() == 0 || !t.tst.isEmpty()) {
                c.send(refusal(invite.getString("gt").startsWith("il") ? "ILGTI" : "GTI", "This table is not available."));
            } else {
                sit(c, t, t.p + "GTI");
            }
        }
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** GTI's data: the table and its seats; a running round adds the tokens, the turn and the places. */
    private JSONObject info(Table t) throws JSONException {
        JSONObject info = new JSONObject().put("_id", t.id).put("tn", t.tn).put("bv", t.bv).put("gt", t.gt)
                .put("ms", t.ms).put("ap", t.free()).put("_ip", t.ip).put("pwf", t.pwf).put("tst", t.tst);
        info.put("pi", players(t));
        if ("RoundStarted".equals(t.tst)) {
            info.put("tos", t.turn).put("Timer", server.config().getJSONObject("config").optInt("STT", 30));
            for (int i = 0; i < t.places.size() && i < 2; i++) {
                info.put("w" + (i + 1), t.seats[t.places.get(i)] != null ? t.seats[t.places.get(i)].getString("_id") : "")
                        .put("w" + (i + 1) + "_si", t.places.get(i));
            }
        }
        return info;
    }

    private JSONArray players(Table t) throws JSONException {
        JSONArray pi = new JSONArray();
        for (int s = 0; s < t.ms; s++) {
            JSONObject seat = new JSONObject();
            if (t.seats[s] != null) {
                seat.put("si", s).put("ui", t.seats[s]).put("diamonds", 0);
                if ("RoundStarted".equals(t.tst) && t.playing[s]) {
                    JSONArray dvp = new JSONArray();
                    for (int p : t.pos[s]) dvp.put(p);
                    seat.put("dvp", dvp).put("sixcount", t.sixes[s] + 1).put("isundouse", 0)
                            .put("s", s == t.turn && t.rolled ? "RD" : "p").put("dv", t.turn == s && t.rolled ? t.dice : 0)
                            .put("TCount", t.timeouts[s]);
                }
            }
            pi.put(seat);
        }
        return pi;
    }

    private JSONObject refusal(String en, String msg) throws JSONException {
        return StandInServer.reply(en, false, new JSONObject()).put("errorCode", 1).put("msg", msg);
    }

    /** Credits the user through Users (recorded for CLR) and pushes the new balance (UC), as StoreModule does. */
    private void credit(String uid, long chips, String tp) throws JSONException {
        server.sendTo(uid, StandInServer.reply("UC", true, new JSONObject().put("Chips", server.users().credit(uid, chips, tp))));
    }

    private void toAll(Table t, JSONObject reply) {
        for (JSONObject seat : t.seats) {
            if (seat != null) server.sendTo(seat.optString("_id"), reply);
        }
    }

    private Table byCode(String tn) {
        for (Table t : tables) if (t.tn.equals(tn)) return t;
        return null;
    }

    private Table byId(String id) {
        for (Table t : tables) if (t.id.equals(id)) return t;
        return null;
    }

    private Table tableOf(String uid) {
        for (Table t : tables) if (t.seatOf(uid) >= 0) return t;
        return null;
    }

    interface Step {
        void run() throws JSONException;
    }

    /** Runs a step of a table's round after a delay, under the server's lock; a newer step replaces it. */
    private void later(Table t, long millis, Step step) {
        Object task = new Object();
        t.clockTask = task;
        clock.schedule(() -> {
            synchronized (server) {
                if (t.clockTask != task) return;
                try {
                    step.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, millis, TimeUnit.MILLISECONDS);
    }
}
