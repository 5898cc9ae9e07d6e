package com.welritia.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.welritia.superstarludo.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;
import standin.server.TableModule;
import utils.PreferenceManager;

/**
 * Classic and team tables from the Dashboard in Ludo mode against the stand-in server, the other
 * players joining through the protocol: the server rolls, the moves are relayed, and the last
 * player (or team) at the table wins.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineClassicTest {

    /**
     * The Dashboard is launched anew before each test and left in Ludo mode, where these tables
     * open.
     */
    private Activity dashboard;

    /**
     * One server serves every test of the class and is stopped once, after the last test.
     */
    @AfterClass
    public static void stopServer() {
        Online.stop();
    }

    @Before
    public void launch() throws Exception {
        StandInServer server = Online.start();
        // The config is changed while holding the server's monitor, the same lock the other table
        // tests take for it.
        synchronized (server) {
            server.config().getJSONObject("config").put("RST", 1);
        }
        PreferenceManager.setMacId("device-1"); // the device id the login waits for
        dashboard = Online.launch();
        // Ludo mode is picked before any table is opened, so the tables below open the classic
        // boards.
        dashboard.findViewById(R.id.radioLudoMode).performClick();
    }

    /** Runs the main looper, its clock going on, until the condition holds (20 s at most). */
    private static void waitFor(String what, BooleanSupplier condition) {
        Online.waitUntil(what, 20000, () -> {
            // Each poll moves the looper's clock by 50 ms, so the app's timers fire while the wait
            // goes on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Starts the screen the app starts next, as Android would. */
    private static Activity follow() throws Exception {
        // A one-element array lets the lambda hand the intent it found back to this method, since
        // a lambda may only capture effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call takes the next screen
        // only once.
        waitFor("a screen to start", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
        // Robolectric does not start a screen by itself; setup() creates, starts and resumes it so
        // that its views are live.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Taps a view of the dialog in front, once it shows; the lobby takes one tap a second. */
    private static Dialog tap(int id) {
        // The view must be in the latest dialog that is showing, so a dialog still in front from
        // the step before does not take the tap.
        waitFor("a dialog with the view", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null);
        // More than a second passes first, because the lobby ignores a tap within a second of the
        // last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        return dialog;
    }

    private static ClassicBoard board(Activity screen) throws Exception {
        // The field must be declared by the screen's own class; one inherited from a superclass is
        // not found and throws.
        Field field = screen.getClass().getDeclaredField("board");
        field.setAccessible(true);
        return (ClassicBoard) field.get(screen);
    }

    /** Whether the board takes the user's tap on the dice now. */
    private static boolean mayRoll(ClassicBoard board) {
        try {
            // A missing field becomes an AssertionError, so waitFor's lambda, which cannot throw
            // checked exceptions, can call this.
            Field canRoll = ClassicBoard.class.getDeclaredField("canRoll");
            canRoll.setAccessible(true);
            return canRoll.getBoolean(board);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The winner screen's places: each player's "w" (0 for none) by uid. */
    private static JSONObject places(Activity winner) throws Exception {
        // The "data" extra is a JSON string whose data.pi lists the players, each with an "_id"
        // and an optional "w".
        JSONArray pi = new JSONObject(winner.getIntent().getStringExtra("data")).getJSONObject("data").getJSONArray("pi");
        JSONObject places = new JSONObject();
        for (int i = 0; i < pi.length(); i++) {
            // optInt gives 0 where "w" is missing, so a player with no place reads as 0.
            places.put(pi.getJSONObject(i).getString("_id"), pi.getJSONObject(i).optInt("w"));
        }
        return places;
    }

    /** The friend on turn rolls the face and moves his first token, which the user's board shows at the position. */
    private static void friendRollsAndMoves(Online.Peer friend, ClassicBoard board, int face, int position) throws Exception {
        // The die is rigged before RC, so the server's roll is this face.
        TableModule.rigDice(face);
        friend.send("RC", new JSONObject());
        // RD carries the face less one: a rigged 6 arrives as dv 5.
        assertEquals(face - 1, friend.await("RD").getJSONObject("data").getInt("dv"));
        waitFor("the friend's face", () -> board.game.turn == 0 && board.game.dice == face);
        friend.send("MUK", new JSONObject().put("kukari", 0));
        friend.await("MUK");
        // A six brings a token out to position 1, and a later 3 takes it to 4.
        waitFor("the friend's move on the board", () -> board.game.position(0, 0) == position);
    }

    @Test
    public void aClassicTableJoinedByItsCodePlaysTurnsThroughTheServerAndTheLastPlayerLeftWins() throws Exception {
        try (Online.Peer friend = new Online.Peer()) {
            friend.login(null);
            friend.send("CPT", new JSONObject().put("TableData", new JSONObject().put("bv", 100).put("np", 2)
                    .put("gt", "private").put("pwf", true).put("uid", friend.uid)));
            // The tn of GTI is the code the user types into the join box.
            String code = friend.await("GTI").getJSONObject("data").getString("tn");

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the lobby takes one tap a second
            dashboard.findViewById(R.id.iv_friend_mode).performClick();
            tap(R.id.private_table);
            tap(R.id.btnJoinTable);
            // The code box appears after the first join tap; the second tap sends the code.
            waitFor("the code box", () -> ShadowDialog.getLatestDialog().findViewById(R.id.roomCode) != null);
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.roomCode)).setText(code);
            tap(R.id.btnJoinTable);
            Activity game = follow();
            assertEquals(PlayingScreen.class, game.getClass());
            ClassicBoard board = board(game);
            // JT reaches the friend once the user has sat.
            friend.await("JT");

            // The friend sat first (seat 0, yellow); the user sits across the board (red).
            assertEquals(0, friend.await("UTS").getJSONObject("data").getInt("nt"));
            // board.game stays null until the round's data arrive, so it is checked before its
            // fields.
            waitFor("the round on the board", () -> board.game != null && board.mySeat == 2 && board.game.turn == 0);
            // each picture goes to its seat's corner, as the tokens: the user's on red, none on blue
            assertTrue(game.findViewById(R.id.avatarImageE).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) != null);
            assertTrue(game.findViewById(R.id.avatarImageC).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) == null);
            friendRollsAndMoves(friend, board, 6, 1); // a six brings a token out and rolls again
            // nt stays 0 after the six: the friend rolls again.
            assertEquals(0, friend.await("UTS").getJSONObject("data").getInt("nt"));
            friendRollsAndMoves(friend, board, 3, 4);
            // The server calls the user's seat 1, while the board shows it as seat 2 across from
            // the friend.
            assertEquals(1, friend.await("UTS").getJSONObject("data").getInt("nt"));

            // The user's turn: the dice, then a token that may move.
            waitFor("the user's turn", () -> board.game.turn == 2 && board.game.dice == 0);
            TableModule.rigDice(5);
            game.findViewById(R.id.diceView).performClick();
            // The rigged 5 reaches the friend as dv 4.
            assertEquals(4, friend.await("RD").getJSONObject("data").getInt("dv"));
            waitFor("the user's face", () -> board.game.dice == 5);
            board.tokenViews[2][0].performClick(); // no six: a token at home stays there
            assertEquals(0, board.game.position(2, 0));
            // With no token able to move, the turn goes back to the friend.
            assertEquals(0, friend.await("UTS").getJSONObject("data").getInt("nt"));
            // The friend's token goes from 4 on by 1 to 5.
            friendRollsAndMoves(friend, board, 1, 5);
            assertEquals(1, friend.await("UTS").getJSONObject("data").getInt("nt"));
            waitFor("the user's turn", () -> board.game.turn == 2 && board.game.dice == 0);
            TableModule.rigDice(6);
            game.findViewById(R.id.diceView).performClick();
            waitFor("the user's six", () -> board.game.dice == 6);
            board.tokenViews[2][1].performClick();
            assertEquals(1, board.game.position(2, 1));
            JSONObject move = friend.await("MUK").getJSONObject("data");
            // si is the user's seat in the server's numbering; kukari is the index of the token
            // tapped.
            assertEquals(1, move.getInt("si"));
            assertEquals(1, move.getInt("kukari"));
            assertEquals(1, friend.await("UTS").getJSONObject("data").getInt("nt")); // the six rolls again

            // Once the friend leaves, the user is the last player at the table.
            friend.send("LT", new JSONObject().put("OnSeat", 1).put("si", 0).put("client_left", 1));
            waitFor("the friend gone from the board", () -> !board.game.playing[0]);
        }
        // The friend's socket is closed by now; the winner screen is the next screen started.
        Activity winner = follow();
        assertEquals(Activity_Winner.class, winner.getClass());
        assertEquals(1, places(winner).getInt(PreferenceManager.getUid()));
    }

    /** At the table of two that the user created, the user sits first: a tap on the dice while a move is awaited waits for the move. */
    @Test
    public void atTheTableTheUserCreatedTheDiceTappedAgainWaitsForTheMove() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the lobby takes one tap a second
        dashboard.findViewById(R.id.iv_friend_mode).performClick();
        tap(R.id.private_table);
        // At a table the user creates, the user takes seat 0 and rolls first.
        tap(R.id.btnCreateTable);
        Activity game = follow();
        ClassicBoard board = board(game);
        // The dialog with the code shows over the game; it is dismissed so later touches reach the
        // board.
        waitFor("the table code", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tvRoomCode) != null);
        String code = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvRoomCode)).getText().toString();
        ShadowDialog.getLatestDialog().dismiss();
        try (Online.Peer friend = new Online.Peer()) {
            friend.login(null);
            friend.send("JPT", new JSONObject().put("uid", friend.uid).put("tn", code));
            friend.await("GTI");
            // nt 0 here is the user's own seat.
            assertEquals(0, friend.await("UTS").getJSONObject("data").getInt("nt"));
            // The user's turn is read from canRoll, because the dice value alone does not show
            // whether a tap is taken.
            waitFor("the user's turn", () -> board.mySeat == 0 && mayRoll(board));
            TableModule.rigDice(6);
            Online.touch(board.dice);
            waitFor("the user's six", () -> board.game.dice == 6);
            // This second tap lands while the six's move is awaited; the token still moves to 1
            // and MUK still names token 0.
            Online.touch(board.dice);
            Online.touch(board.tokenViews[0][0]);
            assertEquals(1, board.game.position(0, 0));
            assertEquals(0, friend.await("MUK").getJSONObject("data").getInt("kukari"));
        }
    }

    @Test
    public void aTeamTableTheUserIsInvitedToPlaysAndTheTeamLeftAtTheTableWins() throws Exception {
        try (Online.Peer partner = new Online.Peer(); Online.Peer left = new Online.Peer(); Online.Peer right = new Online.Peer()) {
            partner.login(null);
            left.login(null);
            right.login(null);
            // Four seats and gm_mode 1 make a team table.
            partner.send("CPT", new JSONObject().put("TableData", new JSONObject().put("bv", 100).put("np", 4)
                    .put("gt", "gmprivate").put("pwf", true).put("uid", partner.uid)).put("gm_mode", 1));
            String code = partner.await("GTI").getJSONObject("data").getString("tn");
            // Both other players sit before the invite, so the user takes the last seat, 3.
            for (Online.Peer peer : new Online.Peer[]{left, right}) {
                peer.send("JPT", new JSONObject().put("uid", peer.uid).put("tn", code));
                peer.await("GTI");
            }
            // The partner invites the user, who accepts from the lobby's invite popup: seat 3, on the partner's team.
            partner.send("GFIT", new JSONObject().put("fid", PreferenceManager.getUid()));
            tap(R.id.accept_btn);
            Activity game = follow();
            assertEquals(PlayingScreenGroupMode.class, game.getClass());
            ClassicBoard board = board(game);
            assertEquals(0, partner.await("UTS").getJSONObject("data").getInt("nt"));
            // board.game.teams is set only on team tables.
            waitFor("the round on the board", () -> board.game != null && board.mySeat == 3 && board.game.teams);
            for (int seat = 0; seat < 4; seat++) {
                assertTrue(board.game.playing[seat]);
            }

            // the partner plays while the user has the table's chat open, and the board follows
            Online.touch(game.findViewById(R.id.chatButton));
            Activity chat = follow();
            friendRollsAndMoves(partner, board, 6, 1);
            Online.touch(chat.findViewById(R.id.btnClose));
            // Robolectric does not resume the game screen when the chat screen finishes, so
            // onResume is called here.
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
            assertEquals(0, partner.await("UTS").getJSONObject("data").getInt("nt")); // a six rolls again
            assertFalse(board.game.isOver());

            // The other team leaves the table: the user's team is left and wins.
            left.send("LT", new JSONObject().put("OnSeat", 1).put("si", 1).put("client_left", 1).put("gm_mode", 1));
            right.send("LT", new JSONObject().put("OnSeat", 1).put("si", 2).put("client_left", 1).put("gm_mode", 1));
            Activity winner = follow();
            assertEquals(Activity_Winner.class, winner.getClass());
            assertTrue(winner.getIntent().getBooleanExtra("isGroupMode", false));
            JSONObject places = places(winner);
            assertEquals(1, places.getInt(PreferenceManager.getUid()));
            assertEquals(1, places.getInt(partner.uid));
            // optInt reads a missing entry as 0, the same as no place.
            assertEquals(0, places.optInt(right.uid));

            // The user waits: the next round starts, its boot is collected and its first turn comes while the winner
            // screen is in front, and its countdown closes it. The team screen, in front again, plays that round on
            // a new board to its end.
            TextView pot = game.findViewById(R.id.chipCountText);
            // nt 0 is announced again when the next round starts.
            assertEquals(0, partner.await("UTS").getJSONObject("data").getInt("nt"));
            // Four boots of bv 100: 4 × 100 = 400.
            waitFor("the new round's pot", () -> "400".contentEquals(pot.getText()));
            waitFor("the countdown to close the winner screen", winner::isFinishing);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
            // The new round's board starts with the partner's token home, where it had stood at 1.
            assertEquals(0, board.game.position(0, 0)); // the partner's token is home again
            Online.touch(game.findViewById(R.id.giftButton)); // and the board follows while the gift store is open
            Activity gifts = follow();
            friendRollsAndMoves(partner, board, 6, 1);
            Online.touch(gifts.findViewById(R.id.btnClose));
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
            // With the partner gone too, the user is the last player and is placed first.
            partner.send("LT", new JSONObject().put("OnSeat", 1).put("si", 0).put("client_left", 1).put("gm_mode", 1));
            assertEquals(1, places(follow()).getInt(PreferenceManager.getUid()));
        }
    }
}
