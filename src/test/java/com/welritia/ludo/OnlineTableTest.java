package com.welritia.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welritia.superstarludo.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;
import standin.server.TableModule;
import utils.AppConfig;
import utils.PreferenceManager;

/** Online Isto tables from the Dashboard against the stand-in server, a second player joining through the protocol. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTableTest {

    private StandInServer server;
    private Activity dashboard;

    @AfterClass
    public static void stopServer() {
        Online.stop();
    }

    /** No reply of this test's table reaches the next test's screens. */
    @After
    public void closeTheSocket() {
        // Closing the socket stops this test's table replies from reaching the next test's
        // screens.
        Online.disconnectApp();
        // and the app's static state these tables left is as a fresh start has it
        AppConfig.getInstance().notificationCount = 0;
        PreferenceManager.rejoinFlag = false;
    }

    /** The first of this test's requests in the stand-in's list. */
    private int first;

    @Before
    public void launch() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        server = Online.start();
        // The config is changed while holding the server's monitor.
        synchronized (server) {
            server.config().getJSONObject("config").put("RST", 1);
        }
        PreferenceManager.setMacId("device-1"); // the device id the login waits for
        // This is recorded before the launch, so the launch's own requests count for this test.
        first = server.received().size();
        dashboard = Online.launch();
        // Adventure mode is picked so that the tables open as Isto tables.
        dashboard.findViewById(R.id.radioAdventureMode).performClick();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper, its clock going on no faster than real time (the heartbeat), until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) {
        Online.waitUntil(what, 20000, () -> {
            // Ten-millisecond steps keep the looper's clock from running ahead of real time, which
            // the heartbeat needs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return condition.getAsBoolean();
        });
    }

    /** Starts the screen the app starts next, as Android would. */
    private Activity follow() {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes what it returns, so each screen is followed once.
        waitFor("a screen to start", () -> (started[0] = nextStarted()) != null);
        Intent intent = started[0];
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            // The idle time lets the new screen send its opening request before the test goes on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // it sends its opening request
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a view of a screen; the screens take one tap a second. */
    private static void click(Activity screen, int id) {
        // Just over a second: the screens ignore a tap within a second of the last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        screen.findViewById(id).performClick();
    }

    /** Taps a view of the dialog in front, once it shows. */
    private static void tap(int id) {
        waitFor("a dialog with the view", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi") // a phone's screen, where the badge meets the first row
    public void aPrivateTableShowsItsCodeAndTheFriendWhoJoinsByItPlays() throws Exception {
        click(dashboard, R.id.iv_friend_mode);
        tap(R.id.private_table);
        tap(R.id.btnCreateTable);
        Activity game = follow();

        waitFor("the table code", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tvRoomCode) != null);
        String code = text(ShadowDialog.getLatestDialog(), R.id.tvRoomCode);
        // Table codes are six characters.
        assertEquals(6, code.length());

        // while it waits, the table's notice hangs clear of the Chat button, and the menu opens the table's info and
        // turns the challenges off, once asked
        ShadowDialog.getLatestDialog().dismiss();
        View notice = game.findViewById(R.id.notificationText);
        waitFor("the notice", notice::isShown);
        assertFalse(Rect.intersects(Online.onScreen(notice), Online.onScreen(game.findViewById(R.id.btnChat))));
        Online.touch(game.findViewById(R.id.btnExitGame));
        Online.touch(game.findViewById(R.id.relTableInfoContainer));
        assertFalse(Online.over(game.findViewById(R.id.lastCodeInfo), game.findViewById(R.id.tvTableType))); // the private table's badge
        Online.touch(game.findViewById(R.id.btnCloseTableInfo));
        assertEquals(View.GONE, game.findViewById(R.id.frmTableInfo).getVisibility());
        Online.touch(game.findViewById(R.id.btnExitGame));
        Online.touch(game.findViewById(R.id.chkChallenge));
        tap(R.id.btnYes);
        assertFalse(PreferenceManager.isChallengePopupEnabled());

        Online.Peer friend = new Online.Peer();
        try {
            friend.login(null);
            // RE with the code answers with a flag telling whether that table exists.
            friend.send("RE", new JSONObject().put("tn", code).put("gt", "adventure"));
            assertTrue(friend.await("RE").getBoolean("flag"));
            friend.send("ILJPT", new JSONObject().put("uid", friend.uid).put("tn", code));
            JSONObject table = friend.await("ILGTI").getJSONObject("data");
            // The app's player, who created the table, is first in pi.
            assertEquals(PreferenceManager.getUid(), table.getJSONArray("pi").getJSONObject(0).getJSONObject("ui").getString("_id"));

            friend.await("ILCB");
            // the first turn comes once the boot's chips have flown (on the looper's clock): 2 s into it, its menu opens
            ShadowChoreographer.setPaused(true);
            waitFor("the app's first turn", game.findViewById(R.id.prgBottomLeftUser)::isShown);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            Online.touch(game.findViewById(R.id.btnExitGame));
            assertTrue(game.findViewById(R.id.setting_main_linear).isShown());
            Online.touch(game.findViewById(R.id.btnCloseSetting));
            TextView pot = game.findViewById(R.id.tvUserChips);
            // Two boots of 1500: 2 × 1500 shows as "3,000".
            waitFor("the pot of both boots", () -> "3,000".contentEquals(pot.getText()));
        } finally {
            bye(friend);
        }
    }

    /**
     * Closes the second players. Peer.close waits five seconds for the stand-in to hear the
     * goodbye, which under load it sometimes does later; @After closes the stand-in's sockets.
     */
    private static void bye(Online.Peer... peers) {
        for (Online.Peer peer : peers) {
            try {
                // An AssertionError from close only means the goodbye was heard late; the other
                // peers are still closed.
                peer.close();
            } catch (AssertionError lateGoodbye) {
                // heard later
            }
        }
    }

    /** The texts a dialog shows. */
    private static String shown(Dialog dialog) {
        // The dialog's texts are gathered from its whole view tree.
        return AppStart.texts(dialog.getWindow().getDecorView(), new ArrayList<>()).toString();
    }

    /** A friend's private table of two for 1500 chips; returns its code. */
    private static String friendsTable(Online.Peer friend) throws Exception {
        friend.login(null);
        // A private table of two with a 1500 boot: both boots make the 3,000 pot the tests expect.
        friend.send("ILCPT", new JSONObject().put("TableData", new JSONObject().put("bv", 1500).put("np", 2)
                .put("pwf", true).put("gt", "ilprivate").put("uid", friend.uid)));
        return friend.await("ILGTI").getJSONObject("data").getString("tn");
    }

    @Test
    public void aWrongCodeIsRefusedAndTheRightOneSeatsThePlayerAtTheFriendsTable() throws Exception {
        Online.Peer friend = new Online.Peer();
        try {
            String code = friendsTable(friend);
            click(dashboard, R.id.iv_friend_mode);
            tap(R.id.private_table);
            tap(R.id.btnJoinTable);
            Dialog join = ShadowDialog.getLatestDialog();
            ((TextView) join.findViewById(R.id.roomCode)).setText("1" + code);
            tap(R.id.btnJoinTable);
            waitFor("the refusal", () -> shown(ShadowDialog.getLatestDialog()).contains("Invalid table code."));

            ((TextView) join.findViewById(R.id.roomCode)).setText(code);
            // The join dialog is tapped directly, because the latest dialog is now the refusal,
            // which has no join button.
            join.findViewById(R.id.btnJoinTable).performClick();
            Activity game = follow();
            assertEquals("ILJPT", game.getIntent().getStringExtra("en"));
            // Exactly one ILJPT: the refused code sent none.
            waitFor("the app's join", () -> sent("ILJPT") == 1);
            // The app's player takes seat 1 at the friend's table.
            assertEquals(1, friend.await("ILJT").getJSONObject("data").getInt("si"));
            friend.await("ILCB");
        } finally {
            bye(friend);
        }
    }

    /** Opens a shared table link as a phone does: a VIEW intent to the app's activity that takes it. */
    private Activity openLink(String code) {
        // The link carries the table's code as randomNo.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://tables.example:3011/joinTable?mode=adventure&randomNo="
                + code + "&t_id=tb")).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo taker = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        // The manifest sends such links to the splash screen.
        assertEquals(Activity_splash.class.getName(), taker.activityInfo.name);
        // The intent is made explicit for the resolved activity, which Robolectric then builds.
        Robolectric.buildActivity(Activity_splash.class, view.setClassName(taker.activityInfo.packageName,
                taker.activityInfo.name)).setup();
        return follow();
    }

    @Test
    public void theSharedLinkSeatsThePlayerAtTheFriendsTableAndALinkToNoTableIsRefused() throws Exception {
        Online.Peer friend = new Online.Peer();
        try {
            String code = friendsTable(friend);
            // A link to no table leaves the player on the Dashboard with the refusal.
            assertEquals(Dashboard.class, openLink("1" + code).getClass());
            waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null
                    && shown(ShadowDialog.getLatestDialog()).contains("Invalid table code."));

            openLink(code);
            // The splash screen passes through the Dashboard; this follow takes the table screen.
            follow();
            waitFor("the app's join", () -> sent("ILJPT") == 1);
            assertEquals(PreferenceManager.getUid(), friend.await("ILJT").getJSONObject("data").getString("_id"));
            waitFor("the friend's table", () -> AppConfig.getInstance().connector.getTableState() != null
                    && code.equals(AppConfig.getInstance().connector.getTableState().getTableName()));
        } finally {
            bye(friend);
        }
    }

    @Test
    public void aPublicRoomSearchesForASeatUntilAPlayerOfTheSameBetAndSizeComes() throws Exception {
        click(dashboard, R.id.iv_multiplayer_worldwide);
        Activity rooms = follow();
        RecyclerView list = rooms.findViewById(R.id.recycler_view);
        waitFor("the rooms", () -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.frmTopFrame).performClick();
        Activity game = follow();
        View search = game.findViewById(R.id.frmSearchingFrame);
        // The room's tap sends one ILFTAJ, and the search stays up until a second player comes.
        waitFor("the table", () -> sent("ILFTAJ") == 1);
        assertEquals(View.VISIBLE, search.getVisibility());
        Online.touch(game.findViewById(R.id.btnExitGame)); // the table's menu and its Table Info open over the search too
        View infoRow = game.findViewById(R.id.relTableInfoContainer);
        waitFor("Table Info in the menu", infoRow::isShown);
        Online.touch(infoRow);
        View info = game.findViewById(R.id.frmTableInfo);
        assertTrue(info.isShown());
        assertFalse(Online.over(search, info));
        Online.touch(game.findViewById(R.id.btnCloseTableInfo));
        assertEquals(View.GONE, info.getVisibility());

        Online.Peer other = new Online.Peer();
        try {
            other.login(null);
            // The same bet, size and game type as the first room, so the server seats both players
            // together.
            other.send("ILFTAJ", new JSONObject().put("bv", 100).put("ms", 2).put("gt", "ilnormal").put("uid", other.uid));
            JSONObject table = other.await("ILFTAJ").getJSONObject("data");
            assertEquals(PreferenceManager.getUid(), table.getJSONArray("pi").getJSONObject(0).getJSONObject("ui").getString("_id"));
            other.await("ILUTS");
            waitFor("the game to start", () -> search.getVisibility() == View.GONE);
        } finally {
            bye(other);
        }
    }

    /** The private table of two for 1500 chips that the Dashboard's create button opens, and the friend who joins it by its code; returns the screen once the round is on. */
    private Activity table(Online.Peer friend) throws Exception {
        // The Dashboard's create button would send this same request; the intent is built here to
        // skip the lobby.
        JSONObject data = new JSONObject().put("TableData", new JSONObject().put("bv", 1500).put("np", 2).put("pwf", true)
                .put("gt", "ilprivate").put("uid", PreferenceManager.getUid()));
        Intent create = new Intent(RuntimeEnvironment.getApplication(), PlayingScreenIsto.class).putExtra("en", "ILCPT")
                .putExtra("data", data.toString()).putExtra("_ip", true).putExtra("isOnline", true).putExtra("PWF", true)
                .putExtra("create", true).putExtra("players", 1).putExtra("showShareCodeDialog", true);
        // The earlier table state is kept so the new table can be told apart from it.
        Object earlier = AppConfig.getInstance().connector.getTableState();
        Activity game = Robolectric.buildActivity(PlayingScreenIsto.class, create).setup().get();
        waitFor("the table", () -> AppConfig.getInstance().connector.getTableState() != earlier);
        friend.login(null);
        friend.send("ILJPT", new JSONObject().put("uid", friend.uid)
                .put("tn", AppConfig.getInstance().connector.getTableState().getTableName()));
        friend.await("ILGTI");
        // The round is on once nt names seat 0.
        turn(friend, 0);
        return game;
    }

    /** The friend's next turn announcement for seat si. */
    private static void turn(Online.Peer friend, int si) throws Exception {
        while (friend.await("ILUTS").getJSONObject("data").getInt("nt") != si) ;
    }

    /** How many requests of that name the stand-in got in this test. */
    private int sent(String en) {
        int n = 0;
        List<JSONObject> received = server.received();
        // Only requests from this test's first one onward are counted.
        for (int i = first; i < received.size(); i++) if (en.equals(received.get(i).optString("en"))) n++;
        return n;
    }

    /**
     * The app's player rolls (the server's dice) and moves its first token: a tap on it, or none
     * where it is the only token that can move (the game then moves it itself).
     */
    private void rollAndMove(Activity game, Online.Peer friend, boolean tap) throws Exception {
        View dice = game.findViewById(R.id.ivDiceBottomLeft);
        View token = game.findViewById(R.id.onePlayer1Button);
        // The counts are taken before the roll, so the waits below see this turn's requests.
        int moves = sent("ILMUK"), rolls = sent("ILRC");
        // The dice has a click listener only on the app's turn.
        waitFor("the app's turn", dice::hasOnClickListeners);
        dice.performClick();
        waitFor("the app's roll", () -> sent("ILRC") > rolls);
        friend.await("RD");
        if (tap) {
            waitFor("the token to take a tap", token::hasOnClickListeners);
            // A short pause after the listener is set, before the token is tapped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            token.performClick();
        }
        waitFor("the move", () -> sent("ILMUK") > moves);
    }

    @Test
    public void atTheTableTheOtherPlayersCaptureChatAndGiftShow() throws Exception {
        // The app gets 6 then 1; the friend gets 6, 6 and 3.
        TableModule.rigDice(6, 1, 6, 6, 3);
        Online.Peer friend = new Online.Peer();
        try {
            Activity game = table(friend);
            View token = game.findViewById(R.id.onePlayer1Button);
            float home = token.getX();
            rollAndMove(game, friend, true); // a six: the first token enters
            // With one token out and the rest home, a one can move only that token, which the game
            // moves itself.
            rollAndMove(game, friend, false); // a one: it goes a step on
            turn(friend, 1);
            for (int i = 0; i < 3; i++) { // six, six, three: the friend's first token lands on it
                friend.send("ILRC", new JSONObject());
                friend.await("RD");
                friend.send("ILMUK", new JSONObject().put("kukari", 0));
            }
            // ILKUK is the capture of the app's token.
            friend.await("ILKUK");
            waitFor("the captured token back home", () -> token.getX() == home);

            friend.send("COT", new JSONObject().put("text", "Well played!"));
            // The sender gets its own line back, stamped with ts.
            assertTrue(friend.await("COT").getJSONObject("data").has("ts")); // the sender's own line
            TextView said = game.findViewById(R.id.tvChatTopRight);
            waitFor("the friend's line", () -> "Well played!".contentEquals(said.getText()));
            game.findViewById(R.id.btnChat).performClick();
            Activity chat = follow();
            ((TextView) chat.findViewById(R.id.etChatMessage)).setText("Thanks!");
            chat.findViewById(R.id.btnSend).performClick();
            // Two COT requests: the friend's line and the app's.
            waitFor("the app's line", () -> sent("COT") == 2);
            assertEquals("Thanks!", friend.await("COT").getJSONObject("data").getString("text"));

            long chips = server.users().find(friend.uid).getLong("Chips");
            friend.send("BGFS", new JSONObject().put("giftId", "g1").put("uid", friend.uid));
            View gift = game.findViewById(R.id.ivGiftThree);
            friend.await("BGFS");
            waitFor("the friend's gift", () -> gift.getVisibility() == View.VISIBLE);
            // This gift costs the sender 100 chips.
            assertEquals(chips - 100, server.users().find(friend.uid).getLong("Chips"));
        } finally {
            bye(friend);
        }
    }

    /** The friend leaves the running round: the app's player is the winner. */
    private Activity friendLeaves(Online.Peer friend) throws Exception {
        // Seat 1 is the friend's; the app's player is left alone and wins.
        friend.send("ILLT", new JSONObject().put("OnSeat", 1).put("client_left", 1).put("si", 1));
        Activity winner = follow();
        assertEquals(Activity_Winner.class, winner.getClass());
        TextView won = winner.findViewById(R.id.tvWinChips1);
        // The winner takes both boots: 2 × 1500 = 3,000.
        assertEquals("3,000", won.getText().toString());
        return winner;
    }

    @Test
    public void theOnlineWinnerPlaysAgainAtTheTableOrLeavesIt() throws Exception {
        Online.Peer friend = new Online.Peer();
        Online.Peer next = new Online.Peer();
        try {
            Activity game = table(friend);
            String code = AppConfig.getInstance().connector.getTableState().getTableName();
            long chips = server.users().find(PreferenceManager.getUid()).getLong("Chips");
            Activity winner = friendLeaves(friend);
            // The server credits the pot of 3000 to the winner.
            assertEquals(chips + 3000, server.users().find(PreferenceManager.getUid()).getLong("Chips"));
            waitFor("the app's chips", () -> AppConfig.getInstance().chips == chips + 3000); // UC after the win

            click(winner, R.id.btnContinueGame); // play again: back at the table for the next round
            assertTrue(winner.isFinishing());
            next.login(null);
            next.send("ILJPT", new JSONObject().put("uid", next.uid).put("tn", code));
            next.await("ILCB");
            TextView pot = game.findViewById(R.id.tvUserChips);
            waitFor("the new round's pot", () -> "3,000".contentEquals(pot.getText()));

            winner = friendLeaves(next);
            click(winner, R.id.btnExitGame); // leave: the seat is given up and the Dashboard shows
            // Three ILLT in all: the friend's, next's and the app's own.
            waitFor("the leave", () -> sent("ILLT") == 3);
            assertEquals(Dashboard.class.getName(), nextStarted().getComponent().getClassName());
        } finally {
            bye(friend, next);
        }
    }

    @Test
    public void afterTheSocketDropsThePlayerIsBackAtTheRunningTable() throws Exception {
        // The app rolls 2; the friend rolls 6, then 6 again.
        TableModule.rigDice(2, 6, 6);
        Online.Peer friend = new Online.Peer();
        try {
            Activity game = table(friend);
            View friendsToken = game.findViewById(R.id.threePlayer1Button);
            float home = friendsToken.getX();
            View dice = game.findViewById(R.id.ivDiceBottomLeft);
            waitFor("the app's turn", dice::hasOnClickListeners);
            dice.performClick(); // a two: nothing can move, the turn passes
            waitFor("the app's roll", () -> sent("ILRC") == 1);
            turn(friend, 1);
            friend.send("ILRC", new JSONObject());
            friend.await("RD");
            friend.send("ILMUK", new JSONObject().put("kukari", 0)); // a six: the friend's token enters
            waitFor("the friend's token on the board", () -> friendsToken.getX() != home);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // its move ends
            float enteredX = friendsToken.getX(), enteredY = friendsToken.getY();

            // Only the app's socket is cut on the server's side; the friend stays connected.
            for (StandInServer.Client c : server.clients()) {
                if (PreferenceManager.getUid().equals(c.uid())) c.disconnect();
            }
            // while the app is away (its main looper is not run, so it cannot reconnect yet) the
            // friend's six moves the token on
            int moves = sent("ILMUK");
            turn(friend, 1); // the six's turn again, once the move is done
            friend.send("ILRC", new JSONObject());
            friend.send("ILMUK", new JSONObject().put("kukari", 0));
            // The app's looper is not run here, so the server is waited for in real time to take
            // the friend's move, for 5 s at most.
            for (long end = System.currentTimeMillis() + 5000; sent("ILMUK") == moves && System.currentTimeMillis() < end; ) {
                Thread.sleep(10);
            }
            // Once the looper runs again the app reconnects and sends RJT exactly once.
            waitFor("the rejoin", () -> sent("RJT") == 1);
            // The token must leave the square it entered on, where the server's later move put it.
            waitFor("the friend's token where the server has it", () -> friendsToken.getX() != home
                    && (friendsToken.getX() != enteredX || friendsToken.getY() != enteredY));
        } finally {
            bye(friend);
        }
    }

    /** The friend invites the app's player to the friend's table (from the friend's buddy list). */
    private static void invite(Online.Peer friend) throws Exception {
        friend.send("GFIT", new JSONObject().put("fid", PreferenceManager.getUid()));
    }

    private JSONObject answer() {
        // The newest HALLR of this test, searched from the end back to first.
        for (int i = server.received().size() - 1; i >= first; i--) {
            if ("HALLR".equals(server.received().get(i).optString("en"))) return server.received().get(i).optJSONObject("data");
        }
        return null;
    }

    @Test
    public void theInvitePopupRejectsTurnsChallengesOffAndAccepts() throws Exception {
        Online.Peer friend = new Online.Peer();
        try {
            friendsTable(friend);
            invite(friend);
            tap(R.id.reject_btn);
            // A missing "accepted" reads as -1, so it is not taken for a refusal.
            waitFor("the refusal", () -> answer() != null && answer().optInt("accepted", -1) == 0);

            invite(friend);
            tap(R.id.never_btn); // refused, and the player is asked to turn the challenges off
            // never_btn also sends a refusal, making the second HALLR.
            waitFor("the second refusal", () -> sent("HALLR") == 2);
            tap(R.id.btnYes);
            // Turning the challenges off sends CLG once.
            waitFor("the challenges off", () -> sent("CLG") == 1);
            assertTrue(!PreferenceManager.isChallengePopupEnabled());

            PreferenceManager.setChallengePopupEnabled(true); // as the settings' switch turns them on again
            invite(friend);
            tap(R.id.accept_btn);
            Activity game = follow();
            assertEquals("HALLR", game.getIntent().getStringExtra("en"));
            // The accept is the third HALLR of this test.
            waitFor("the app's answer", () -> sent("HALLR") == 3);
            assertEquals(PreferenceManager.getUid(), friend.await("ILJT").getJSONObject("data").getString("_id"));
            turn(friend, 0); // the round is on
        } finally {
            bye(friend);
        }
    }

    @Test
    public void aBuddyInvitedFromTheTablesListJoinsIt() throws Exception {
        Online.Peer buddy = new Online.Peer();
        try {
            buddy.login(null);
            // The buddy is put on the user's list on the server, so the invite screen shows it.
            server.users().find(PreferenceManager.getUid()).put("buddies", new org.json.JSONArray().put(buddy.uid));
            click(dashboard, R.id.iv_friend_mode);
            tap(R.id.play_with_friends);
            Activity rooms = follow();
            RecyclerView list = rooms.findViewById(R.id.recycler_view);
            waitFor("the rooms", () -> list.getChildCount() > 0);
            list.getChildAt(0).findViewById(R.id.frmTopFrame).performClick();
            follow(); // the table: with one seat left to fill it asks for the buddies (GFIT)
            // The invite screen follows the table screen.
            Activity invite = follow();
            assertEquals(Activity_Playing_Invite.class, invite.getClass());
            ListView buddies = invite.findViewById(R.id.list_view);
            waitFor("the buddy", () -> buddies.getChildCount() == 1);
            buddies.performItemClick(buddies.getChildAt(0), 0, 0);
            // The second GFIT is the invitation to the buddy picked.
            waitFor("the app's invitation", () -> sent("GFIT") == 2);

            // The buddy receives it as an NNTF of type joinTable, whose _id the answer must carry.
            JSONObject invitation = buddy.await("NNTF").getJSONObject("data");
            assertEquals("joinTable", invitation.getString("t"));
            buddy.send("HALLR", new JSONObject().put("_id", invitation.getString("_id")).put("accepted", 1).put("tbid", ""));
            assertEquals(PreferenceManager.getUid(),
                    buddy.await("ILGTI").getJSONObject("data").getJSONArray("pi").getJSONObject(0).getJSONObject("ui").getString("_id"));
        } finally {
            bye(buddy);
        }
    }
}
