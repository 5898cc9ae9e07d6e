package com.welritia.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.welritia.superstarludo.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import game.GameResumeStore;

/**
 * A local Isto game of two on one device, as the lobby starts it: Ann plays yellow (seat 0) and
 * Cleo red (seat 2). Each player taps their own dice and a token that may move; the dice faces
 * are drawn at random, so each rule is checked against the face the game drew.
 */
@RunWith(RobolectricTestRunner.class)
public class IstoGameTest {

    /**
     * Indexed by face - 1, so the order must run from one to six.
     */
    private static final int[] FACES = {R.drawable.dice_1, R.drawable.dice_2, R.drawable.dice_3,
            R.drawable.dice_4, R.drawable.dice_5, R.drawable.dice_6};

    /**
     * Two players in seats 0 and 2; seats 1 and 3 stay empty.
     */
    private final Intent local = new Intent(RuntimeEnvironment.getApplication(), PlayingScreenIsto.class)
            .putExtra("data", "[{\"un\":\"Ann\",\"_id\":\"player1\"},{\"un\":\"Cleo\",\"_id\":\"player2\"}]")
            .putExtra("isLocal", true);
    private ActivityController<PlayingScreenIsto> controller;
    private PlayingScreenIsto game;
    private GameResumeStore store;

    /** The store caches one instance per mode in static fields: each test starts and ends with none. */
    @After
    public void forgetTheStores() throws Exception {
        // These must match GameResumeStore's static field names: a rename makes getDeclaredField
        // throw and every test error.
        for (String name : new String[]{"computerInstance", "computerIstoInstance", "localInstance", "localIstoInstance"}) {
            Field field = GameResumeStore.class.getDeclaredField(name);
            field.setAccessible(true);
            // The first argument is null because the fields are static.
            field.set(null, null);
        }
    }

    /** The app starts from its launcher (the game screen needs the screen size it measures). */
    @Before
    public void startTheAppAndTheGame() throws Exception {
        // Also run before each test, since another test class may have left instances cached.
        forgetTheStores();
        AppStart.launch();
        open();
        store = GameResumeStore.getInstance(game, false, false);
    }

    private void open() {
        controller = Robolectric.buildActivity(PlayingScreenIsto.class, local).setup();
        game = controller.get();
        idle(5000); // the start message, then the first turn
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View dice(int seat) {
        // Only seats 0 and 2 play, so any seat other than 0 is taken to be seat 2.
        return game.findViewById(seat == 0 ? R.id.ivDiceBottomLeft : R.id.ivDiceTopRight);
    }

    private View token(int seat, int i) {
        int[][] ids = {{R.id.onePlayer1Button, R.id.onePlayer2Button, R.id.onePlayer3Button, R.id.onePlayer4Button},
                {R.id.threePlayer1Button, R.id.threePlayer2Button, R.id.threePlayer3Button, R.id.threePlayer4Button}};
        // seat / 2 maps seat 0 to the first row and seat 2 to the second.
        return game.findViewById(ids[seat / 2][i]);
    }

    /** The player whose turn it is taps their dice; returns the face the game shows and saved. */
    private int roll() {
        int seat = store.getUserTurn();
        assertTrue(dice(seat).hasOnClickListeners());
        dice(seat).performClick();
        idle(500);
        // The face is read from the store and checked against the view, so the saved and shown
        // faces must agree.
        int face = store.getDiceNumber();
        assertTrue(store.isDiceRolled());
        assertTrue("face " + face, face >= 1 && face <= 6);
        assertEquals(FACES[face - 1], shadowOf(dice(seat).getBackground()).getCreatedFromResId());
        // The face is the background, and any foreground drawable would cover it.
        assertEquals(null, ((android.widget.ImageView) dice(seat)).getDrawable()); // no picture hides the face
        return face;
    }

    @Test
    public void withoutASixNoTokenLeavesHomeAndTheTurnPasses() {
        // Ann rolls first. Her first faces lean to six; until another face comes, the game is
        // started again as the lobby's "new game" does.
        int face = 6;
        // The bound keeps the loop finite. If all 25 games draw a six, the assertion below fails.
        for (int games = 0; games < 25 && face == 6; games++) {
            if (games > 0) {
                idle(1000);
                // Clearing the flag makes the reopened screen start a new game instead of resuming
                // the six just rolled.
                store.setGameResume(false);
                controller.pause().stop().destroy();
                open();
            }
            assertEquals(0, store.getUserTurn());
            assertFalse(dice(2).hasOnClickListeners()); // Cleo's dice waits for her turn
            face = roll();
        }
        assertNotEquals(6, face);
        idle(600);
        float x = token(0, 1).getX();
        token(0, 1).performClick(); // without a six a token at home stays there
        idle(1000);
        // Zero tolerance: the token must not have moved at all.
        assertEquals(x, token(0, 1).getX(), 0f);
        assertEquals("[0,0,0,0]", store.getPlayerPosition(0).toString());
        // Seat 1 is empty, so the turn goes straight to seat 2.
        assertEquals(2, store.getUserTurn()); // nothing could move: Cleo's turn
        assertTrue(dice(2).hasOnClickListeners());
        assertFalse(dice(0).hasOnClickListeners());
    }

    /** The screen is closed and opened again: the game resumes with the token and the turn as they were. */
    private void leaveAndComeBack(int seat) {
        // Positions are taken before the screen is destroyed and compared within half a pixel
        // after it reopens.
        float x = token(seat, 0).getX(), y = token(seat, 0).getY();
        int turn = store.getUserTurn();
        controller.pause().stop().destroy();
        open();
        assertEquals(x, token(seat, 0).getX(), 0.5f);
        assertEquals(y, token(seat, 0).getY(), 0.5f);
        assertEquals(turn, store.getUserTurn());
        assertTrue(dice(turn).hasOnClickListeners());
        // 2 - turn is the other playing seat: 0 gives 2 and 2 gives 0.
        assertFalse(dice(2 - turn).hasOnClickListeners());
    }

    @Test
    public void aSixBringsATokenOutTheNextRollMovesItOnAndTheGameResumesThere() throws Exception {
        int seat = -1;
        // The first six, rolled by either player, decides which seat the rest of the test follows.
        for (int rolls = 0; rolls < 20 && seat < 0; rolls++) {
            int roller = store.getUserTurn();
            if (roll() == 6) {
                seat = roller;
            } else {
                idle(2000); // nothing out yet: the turn passes
            }
        }
        assertTrue(seat >= 0);
        idle(1000);
        float homeX = token(seat, 0).getX();
        token(seat, 0).performClick();
        idle(2000);
        // A token that has just come out stands on cell 1.
        assertEquals(1, store.getPlayerPosition(seat).getInt(0));
        assertNotEquals(homeX, token(seat, 0).getX(), 0.5f);
        assertEquals(seat, store.getUserTurn()); // the six rolls again
        assertTrue(store.isGameResume());
        leaveAndComeBack(seat);

        float startX = token(seat, 0).getX(), startY = token(seat, 0).getY();
        int face = roll();
        idle(1000);
        // The dice stays marked rolled only while the game is waiting for the player to pick a
        // token.
        if (store.isDiceRolled()) {
            token(seat, 0).performClick(); // a choice with tokens at home: move the one that is out
        }
        idle(3000);
        // For example, a four takes the token from cell 1 to cell 5.
        assertEquals(1 + face, store.getPlayerPosition(seat).getInt(0));
        assertTrue(token(seat, 0).getX() != startX || token(seat, 0).getY() != startY);
        // A six keeps the turn; any other face passes it to the other seat.
        assertEquals(face == 6 ? seat : 2 - seat, store.getUserTurn());
        leaveAndComeBack(seat);
        assertEquals(1 + face, store.getPlayerPosition(seat).getInt(0));
    }

    /** Opens the table's menu with its button, which shows at the table, and taps one of its rows. */
    private void fromTheMenu(int row) {
        // Touched rather than clicked, so the tap fails if the button is hidden, off screen or
        // partly outside it.
        Online.touch(game.findViewById(R.id.btnExitGame));
        Online.touch(game.findViewById(row));
    }

    /**
     * The menu opens from its button and closes with its X. Its Restart and Leave Table ask first: Yes does it,
     * the close button keeps the game.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi") // a phone's screen, on which the menu is drawn as the code sizes it
    public void theMenuOpensFromItsButtonAndItsRestartAndLeaveActOnYesOnly() {
        View menu = game.findViewById(R.id.setting_main_linear);
        Online.touch(game.findViewById(R.id.btnExitGame));
        assertTrue(menu.isShown());
        Online.touch(game.findViewById(R.id.btnCloseSetting));
        assertEquals(View.GONE, menu.getVisibility());

        fromTheMenu(R.id.relRestartTableContainer);
        // The close button must start nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        fromTheMenu(R.id.relRestartTableContainer);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // Restart relaunches the same screen class and finishes this one.
        assertEquals(PlayingScreenIsto.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());

        // The relaunched screen is only recorded, not built, so a new one is opened to go on.
        controller.pause().stop().destroy();
        open();
        fromTheMenu(R.id.relLeaveTableContainer);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        assertFalse(game.isFinishing());
        fromTheMenu(R.id.relLeaveTableContainer);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(game.isFinishing());
        assertEquals(Dashboard.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
