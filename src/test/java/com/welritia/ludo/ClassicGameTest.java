package com.welritia.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welritia.superstarludo.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import game.GameResumeStore;
import utils.PreferenceManager;

/**
 * The classic game offline, from the Dashboard in Ludo mode: vs the computer (a saved game
 * resumed through the lobby's prompt) and on one device (the names dialog).
 */
@RunWith(RobolectricTestRunner.class)
public class ClassicGameTest {

    private Activity dashboard;
    private ActivityController<PlayingScreen> controller;
    private PlayingScreen game;

    /** The store caches one instance per mode in static fields: each test starts and ends with none. */
    @After
    public void forgetTheStores() throws Exception {
        // Shares IstoGameTest's cleanup, so both classes clear the stores' static instances the
        // same way.
        new IstoGameTest().forgetTheStores();
    }

    @Before
    public void startTheAppInLudoMode() throws Exception {
        forgetTheStores();
        dashboard = AppStart.launch();
        tap(dashboard.findViewById(R.id.radioLudoMode));
        assertTrue(((RadioButton) dashboard.findViewById(R.id.radioLudoMode)).isChecked());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The lobby and the winner screen ignore taps within a second of the last one. */
    private static void tap(View view) {
        idle(2000);
        view.performClick();
        idle(100);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void open(Intent intent) {
        assertEquals(PlayingScreen.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(PlayingScreen.class, intent).setup();
        game = controller.get();
        idle(100);
    }

    private ClassicBoard board() throws Exception {
        // The board is a private field; renaming it breaks these tests only when they run.
        Field field = PlayingScreen.class.getDeclaredField("board");
        field.setAccessible(true);
        return (ClassicBoard) field.get(game);
    }

    private View token(int seat, int token) throws Exception {
        return board().tokenViews[seat][token];
    }

    private String turnName() {
        return ((TextView) game.findViewById(R.id.turnText)).getText().toString();
    }

    /** Saves a game vs the computer as the screen saves it after a move; positions count from 0 at home. */
    private GameResumeStore saveComputerGame(int players, int[] seat0, int turn, int dice) {
        GameResumeStore store = GameResumeStore.getInstance(RuntimeEnvironment.getApplication(), true, true);
        // Reset first, so only what is set below is in the save.
        store.resetGame();
        String[] names = {"You", "Player-2", "Player-3", "Player-4"};
        for (int seat = 0; seat < 4; seat++) {
            // With two players the seats across the board, 0 and 2, play; with four, every seat.
            boolean playing = players == 4 || seat % 2 == 0;
            store.setPlaying(seat, playing);
            // Two players take names 0 and 1, so seat 2 is "Player-2"; empty seats get an empty
            // name.
            store.setUsername(seat, playing ? names[players == 4 ? seat : seat / 2] : "");
        }
        for (int token = 0; token < 4; token++) {
            store.setPlayerPosition(0, token, seat0[token]);
        }
        store.setUserTurn(turn);
        // A dice of 0 saves the turn as not yet rolled.
        store.setDiceRolled(dice > 0, dice);
        store.setGameResume(true);
        return store;
    }

    /** The lobby's computer button offers the saved game; "Yes" resumes it. */
    private void resumeFromTheLobby() {
        tap(dashboard.findViewById(R.id.iv_quick_mode));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        open(nextStarted());
    }

    @Test
    public void vsFourComputersTheLastTokenHomeOpensTheWinnerAndContinueAndExitDoWhatTheySay() throws Exception {
        // Three tokens stand at 57 and the last at 54, so the saved 3 brings it home and ends the
        // game.
        GameResumeStore store = saveComputerGame(4, new int[]{57, 57, 57, 54}, 0, 3);
        resumeFromTheLobby();
        assertEquals("You", turnName());
        tap(token(0, 2)); // a finished token may not move
        assertEquals(0, store.getUserTurn());
        tap(token(0, 3));
        // Time for the move to play out and the winner screen to start.
        idle(1500);
        assertFalse(store.isGameResume());

        Intent result = nextStarted();
        assertEquals(Activity_Winner.class.getName(), result.getComponent().getClassName());
        assertFalse(result.getBooleanExtra("isLocal", true));
        JSONArray places = new JSONObject(result.getStringExtra("data")).getJSONObject("data").getJSONArray("pi");
        assertEquals(4, places.length());
        // The player must come first, matched by uid, and Player-4 last.
        assertEquals(PreferenceManager.getUid(), places.getJSONObject(0).getJSONObject("ui").getString("_id"));
        assertEquals("Player-4", places.getJSONObject(3).getJSONObject("ui").getString("un"));

        // Continue: a new game on the same screen, every token at home.
        Activity winner = Robolectric.buildActivity(Activity_Winner.class, result).setup().get();
        tap(winner.findViewById(R.id.btnContinueGame));
        assertTrue(winner.isFinishing());
        // Reads are one below the positions the test counts with: home reads -1, hence the + 1 in
        // later checks.
        assertEquals("[-1,-1,-1,-1]", store.getPlayerPosition(0).toString());
        FrameLayout.LayoutParams home = (FrameLayout.LayoutParams) token(0, 3).getLayoutParams();
        assertTrue(home.topMargin > home.leftMargin); // the bottom-left corner
        // Exit: back to the Dashboard, nothing left to resume.
        winner = Robolectric.buildActivity(Activity_Winner.class, result).setup().get();
        store.setGameResume(true);
        tap(winner.findViewById(R.id.btnExitGame));
        assertEquals(Dashboard.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(store.isGameResume());
    }

    @Test
    public void aResumedGameVsTheComputerPlaysOnAndIsSavedAfterEachMove() throws Exception {
        // Two players: the computer (seat 2) is on turn, the player's first token stands on 10, the second on 11.
        GameResumeStore store = saveComputerGame(2, new int[]{10, 11, 0, 0}, 2, 0);
        resumeFromTheLobby();
        View edge = token(0, 1); // position 11 is row 8, column 0: the token stands whole on the board
        assertTrue(edge.getLeft() >= 0 && edge.getRight() <= ((View) edge.getParent()).getWidth());
        FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) token(0, 0).getLayoutParams();
        // The board is 15 cells across the full screen width.
        int cell = game.getResources().getDisplayMetrics().widthPixels / 15;
        assertEquals(8 * cell, at.topMargin); // position 10 is row 8, column 1
        // Tokens sit 0.225 of a cell left of their cell; adding it back and rounding gives column
        // 1.
        assertEquals(1, Math.round((at.leftMargin + 0.225f * cell) / cell));

        // Up to 40 s of looper time for the computer to play and hand the turn back, unrolled.
        for (int i = 0; i < 40 && !(store.getUserTurn() == 0 && !store.isDiceRolled()); i++) {
            idle(1000); // the computer rolls and moves by itself
        }
        assertEquals(0, store.getUserTurn());
        assertEquals("You", turnName());
        tap(game.findViewById(R.id.diceView));
        int face = store.getDiceNumber();
        assertTrue(store.isDiceRolled());
        tap(token(0, 0));
        // E.g. a 4 takes the token from 10 to 14, which reads back as 13.
        assertEquals(10 + face, store.getPlayerPosition(0).getInt(0) + 1);
        // A six keeps the turn; any other face passes it to the computer at seat 2.
        assertEquals(face == 6 ? 0 : 2, store.getUserTurn());

        // Closed and opened again, the game stands as it was saved.
        int top = ((FrameLayout.LayoutParams) token(0, 0).getLayoutParams()).topMargin;
        // Destroyed and reopened with a fresh intent, the screen must take its state from the
        // store.
        controller.pause().stop().destroy();
        idle(100);
        open(new Intent(dashboard, PlayingScreen.class).putExtra("isComputer", true)
                .putExtra("data", "[{\"un\":\"You\",\"_id\":\"player1\"},{\"un\":\"Player-2\",\"_id\":\"player2\"}]"));
        assertEquals(top, ((FrameLayout.LayoutParams) token(0, 0).getLayoutParams()).topMargin);
        assertEquals(10 + face, store.getPlayerPosition(0).getInt(0) + 1);
    }

    @Test
    public void theNamesFromTheLobbyPlayOnOneDevice() throws Exception {
        GameResumeStore saved = GameResumeStore.getInstance(RuntimeEnvironment.getApplication(), false, true);
        saved.setUserTurn(3); // a local game left on seat 3's turn: Play Now starts the game asked for, not that one
        saved.setGameResume(true);
        tap(dashboard.findViewById(R.id.iv_local_mode));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.btn2player)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.etPlayer1)).setText("Ann");
        ((EditText) dialog.findViewById(R.id.etPlayer2)).setText("Cleo");
        tap(dialog.findViewById(R.id.btnPlayNow));
        open(nextStarted());
        GameResumeStore store = GameResumeStore.getInstance(game, false, true);

        assertEquals("Ann", turnName());
        // Two local players take seats 0 and 2; seat 1 stays hidden.
        assertEquals(View.VISIBLE, token(2, 0).getVisibility()); // Cleo plays red, across the board
        assertEquals(View.INVISIBLE, token(1, 0).getVisibility());
        int face = 0;
        // Up to 30 rolls for a six; a run that never throws one fails the check below.
        for (int rolls = 0; rolls < 30 && face != 6; rolls++) {
            String name = turnName();
            tap(game.findViewById(R.id.diceView));
            face = store.getDiceNumber();
            if (face != 6) {
                idle(1500); // no token may leave home: the other player's turn
                assertNotEquals(name, turnName());
            }
        }
        assertEquals(6, face);
        int seat = store.getUserTurn();
        tap(token(seat, 1));
        // A six takes a token from home to position 1, which reads back as 0.
        assertEquals(1, store.getPlayerPosition(seat).getInt(1) + 1);
        assertEquals(seat, store.getUserTurn()); // a six rolls again
        assertTrue(store.isGameResume());
    }
}
