/*
 * Drives a saved computer Isto game through its last move and checks what follows. Setup writes a
 * whole game state into GameResumeStore after the Dashboard launches. tapComputerButton then
 * brings up the resume prompt. playToTheEnd accepts it, moves the user's last token and opens the
 * Activity_Winner screen that the game's intent names. Each test starts either from that winner
 * screen or from the prompt's other button, and checks the screens, the store and the next started
 * activity. The store's cached static instances are cleared before and after each test, so every
 * test gets the store fresh from getInstance.
 */
package com.welritia.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welritia.superstarludo.R;

import java.time.Duration;

import org.json.JSONArray;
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

/**
 * An Isto game of three against the computer, saved one move before its end and resumed from the
 * Dashboard: Player-2 (blue) has finished first, three of the user's tokens are home and the last
 * is a cell short with a one rolled; Player-3 (red) is on its way.
 */
@RunWith(RobolectricTestRunner.class)
public class IstoGameEndTest {

    /**
     * The view ids of seat 0's four tokens, used to compare token positions between two game
     * screens.
     */
    private static final int[] USER_TOKENS = {R.id.onePlayer1Button, R.id.onePlayer2Button,
            R.id.onePlayer3Button, R.id.onePlayer4Button};
    private Activity dashboard;
    private ActivityController<PlayingScreenIsto> game;
    private GameResumeStore store;

    @Before
    public void startTheAppWithAGameOneMoveFromItsEnd() throws Exception {
        forgetTheStores();
        dashboard = AppStart.launch();
        store = GameResumeStore.getInstance(dashboard, true, false);
        // Any earlier saved game is reset before the fields below are written, so nothing from it
        // mixes into this state.
        store.resetGame();
        String[] names = {"You", "Player-2", "Player-3"};
        // One row per seat and one cell per token. Seat 0 has three tokens at 24 and one at 23, so
        // the rolled one set below takes it from 23 to 24. Seat 1 is all at 24, and seat 3 stays
        // empty.
        int[][] cells = {{24, 24, 24, 23}, {24, 24, 24, 24}, {5, 9, 0, 0}, {0, 0, 0, 0}};
        for (int seat = 0; seat < 4; seat++) {
            // Only seats 0 to 2 take part (seat < 3); seat 3 is marked as not playing.
            store.setPlaying(seat, seat < 3);
            for (int token = 0; token < 4; token++) {
                store.setPlayerPosition(seat, token, cells[seat][token]);
            }
        }
        for (int seat = 0; seat < 3; seat++) {
            store.setUsername(seat, names[seat]);
        }
        // Player-2 is recorded as the first finisher. Its picture is a drawable id concatenated
        // into the JSON as a number.
        store.setWinnerArray("[{\"ui\":{\"un\":\"Player-2\",\"Team\":400,\"_id\":\"Other\",\"pp\":"
                + R.drawable.two_user_bg + ",\"team\":400}}]");
        store.setUserTurn(0);
        // The dice counts as already rolled with a one, so the resumed screen waits for a token
        // tap rather than a roll.
        store.setDiceRolled(true, 1);
        store.setGameResume(true);
    }

    @After
    public void forgetTheStores() throws Exception {
        // Runs before setup as well as after each test, using IstoGameTest's reflective clearing
        // of the static store instances.
        new IstoGameTest().forgetTheStores();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock and runs every task that falls due, including the
        // game's delayed moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Intent nextStarted() {
        // Takes the next recorded intent off Robolectric's list, so each intent is seen once;
        // returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The Dashboard's computer button (the lobby ignores taps within a second of the last one). */
    private Dialog tapComputerButton() {
        // Waits out the lobby's one-second guard between taps.
        idle(2000);
        dashboard.findViewById(R.id.radioAdventureMode).performClick();
        dashboard.findViewById(R.id.iv_quick_mode).performClick();
        idle(100);
        // With a saved game this is the resume prompt; without one it is the player chooser, which
        // has no btnYes.
        return ShadowDialog.getLatestDialog();
    }

    private PlayingScreenIsto open(Intent intent) {
        game = Robolectric.buildActivity(PlayingScreenIsto.class, intent).setup();
        idle(5000); // the resume, or the start message
        return game.get();
    }

    /** The resume prompt's Yes, then the user's last token: the winner screen. */
    private Activity_Winner playToTheEnd() {
        tapComputerButton().findViewById(R.id.btnYes).performClick();
        // The fourth token is the one at cell 23; with the saved one rolled, this tap moves it
        // home and ends the game.
        open(nextStarted()).findViewById(R.id.onePlayer4Button).performClick();
        idle(8000);
        Intent winner = nextStarted();
        assertEquals(Activity_Winner.class.getName(), winner.getComponent().getClassName());
        return Robolectric.buildActivity(Activity_Winner.class, winner).setup().get();
    }

    private static int background(Activity screen, int id) {
        // getCreatedFromResId returns the drawable resource the background was loaded from, so
        // cups compare as resource ids.
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void theLastTokenHomeShowsThePlacesInOrder() {
        Activity_Winner winner = playToTheEnd();
        // Row one shows the user with the silver cup and row two the first finisher with the gold;
        // the rows and the cups are checked separately.
        assertEquals("You", ((TextView) winner.findViewById(R.id.tvUserName1)).getText().toString());
        assertEquals(R.drawable.cup_silver, background(winner, R.id.ivCup1));
        assertEquals("Player-2", ((TextView) winner.findViewById(R.id.tvUserName2)).getText().toString());
        assertEquals(R.drawable.cup_golden, background(winner, R.id.ivCup2));
        assertEquals("Player-3", ((TextView) winner.findViewById(R.id.tvUserName3)).getText().toString());
        assertEquals(View.VISIBLE, winner.findViewById(R.id.ivlooser3).getVisibility());
        // A finished game no longer counts as resumable.
        assertFalse(store.isGameResume());
    }

    @Test
    public void continueStartsANewGameOnTheSameScreenAndSavesIt() throws Exception {
        Activity_Winner winner = playToTheEnd();
        idle(2000);
        winner.findViewById(R.id.btnContinueGame).performClick();
        idle(5000);
        // Continue closes the winner screen and opens nothing new, yet a fresh game is already
        // saved with every token at 0.
        assertTrue(winner.isFinishing());
        assertNull(nextStarted());
        assertTrue(store.isGameResume());
        for (int seat = 0; seat < 3; seat++) {
            assertEquals("[0,0,0,0]", store.getPlayerPosition(seat).toString());
        }
        // the new game, resumed on a new screen, has the tokens where this one has them: home
        PlayingScreenIsto continued = game.get();
        // A second game screen opened with a copy of the continued screen's intent must place each
        // user token within half a pixel of it.
        PlayingScreenIsto resumed = open(new Intent(continued.getIntent()));
        for (int id : USER_TOKENS) {
            assertEquals(resumed.findViewById(id).getX(), continued.findViewById(id).getX(), 0.5f);
            assertEquals(resumed.findViewById(id).getY(), continued.findViewById(id).getY(), 0.5f);
        }
    }

    @Test
    public void exitReturnsToTheDashboardWithoutTheSavedGame() {
        Activity_Winner winner = playToTheEnd();
        idle(2000);
        winner.findViewById(R.id.btnExitGame).performClick();
        Intent back = nextStarted();
        assertEquals(Dashboard.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(winner.isFinishing());
        // The recorded intent closes nothing under Robolectric, so the test ends the game screen's
        // lifecycle itself.
        game.pause().stop().destroy(); // CLEAR_TOP closes the game screen
        idle(1000);
        assertFalse(store.isGameResume());
        assertNull(tapComputerButton().findViewById(R.id.btnYes)); // the player chooser, no resume prompt
    }

    @Test
    public void theResumePromptsNewGameButtonStartsAFreshGame() throws Exception {
        // On the resume prompt, btnClose is labelled as the new-game button.
        Button newGame = tapComputerButton().findViewById(R.id.btnClose);
        assertEquals(View.VISIBLE, newGame.getVisibility());
        assertEquals(dashboard.getString(R.string.new_game), newGame.getText().toString());
        newGame.performClick();
        assertFalse(store.isGameResume());
        idle(2000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPlayNow).performClick();
        Intent intent = nextStarted();
        // The chooser's play button starts a game whose data array holds two players.
        assertEquals(2, new JSONArray(intent.getStringExtra("data")).length());
        open(intent);
        assertEquals("[0,0,0,0]", store.getPlayerPosition(0).toString());
        assertEquals("[0,0,0,0]", store.getPlayerPosition(1).toString());
        assertTrue(store.isGameResume());
        assertNull(store.getWinnerArray());
    }
}
