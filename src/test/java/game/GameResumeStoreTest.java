/*
 * Tests GameResumeStore, which saves one game in progress per mode in SharedPreferences and is
 * reached through getInstance(context, a, b), whose two flags pick one of four files. Instances
 * are cached in static fields, so each test clears those fields by reflection before it runs. The
 * tests cover a full save and read back, the effect of resetGame and clearResume, and that the
 * modes never share a file.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameResumeStoreTest {

    /**
     * The Robolectric application, whose SharedPreferences the store writes to.
     */
    private Context context;

    @Before
    public void freshInstances() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // the store caches one instance per mode in static fields: start each test with none
        for (String name : new String[]{"computerInstance", "computerIstoInstance", "localInstance", "localIstoInstance"}) {
            Field field = GameResumeStore.class.getDeclaredField(name);
            field.setAccessible(true);
            // A null target is allowed because these fields are static.
            field.set(null, null);
        }
    }

    @Test
    public void savedGameComesBackWhole() {
        // true, true selects the resumeComputer file, as the assertion at the end checks.
        GameResumeStore store = GameResumeStore.getInstance(context, true, true);
        // resetGame first gives known defaults: every position -1 and no winner array.
        store.resetGame();
        store.setPlayerPosition(1, 2, 10);
        store.setUserTurn(2);
        store.setDiceRolled(true, 5);
        store.setUsername(0, "Ann");
        store.setUsername(1, "Bob");
        store.setPlaying(0, true);
        store.setPlaying(1, true);
        store.setWinnerArray("[1]");
        store.setGameResume(true);

        // In this mode the store saves one less than the position given, so 10 is read back as 9
        // and an unset token reads -1.
        assertEquals(9, store.getPlayerPosition(1).optInt(2)); // main mode saves one less: -1 is home
        assertEquals(-1, store.getPlayerPosition(0).optInt(0));
        assertEquals(2, store.getUserTurn());
        assertTrue(store.isDiceRolled());
        assertEquals(5, store.getDiceNumber());
        assertEquals("Bob", store.getUsername(1));
        assertTrue(store.isPlaying(1));
        assertFalse(store.isPlaying(2));
        assertEquals("[1]", store.getWinnerArray());
        assertTrue(store.isGameResume());
        assertTrue(store.isComputerMode());
        // The value is read straight from the file, which shows setUserTurn writes to disk and
        // does not only keep it in memory.
        assertEquals(2, context.getSharedPreferences("resumeComputer", Context.MODE_PRIVATE).getInt("userTurn", -1));

        store.resetGame();
        assertNull(store.getWinnerArray());
        // After a reset the position set earlier is back to -1.
        assertEquals(-1, store.getPlayerPosition(1).optInt(2));
    }

    @Test
    public void otherModeKeepsPositionsAsGivenAndClearResumeStopsEveryone() {
        // false, false selects resumeLocalIsto, where positions are stored as given and default to
        // 0.
        GameResumeStore store = GameResumeStore.getInstance(context, false, false);
        store.resetGame();
        store.setPlayerPosition(3, 0, 7);
        store.setPlaying(3, true);
        assertEquals(7, store.getPlayerPosition(3).optInt(0));
        assertEquals(0, store.getPlayerPosition(2).optInt(0));
        assertFalse(store.isComputerMode());

        // clearResume marks every seat as not playing and sets positions back to 0.
        store.clearResume();
        assertFalse(store.isPlaying(3));
        assertEquals(0, store.getPlayerPosition(3).optInt(0));
    }

    @Test
    public void eachModeKeepsItsOwnFile() {
        String[] files = {"resumeComputer", "resumeLocal", "resumeComputerIsto", "resumeLocalIsto"};
        // Each pair lines up with the file at the same index: the first flag chooses Computer or
        // Local, and the second chooses the plain file or the Isto one.
        boolean[][] modes = {{true, true}, {false, true}, {true, false}, {false, false}};
        for (int i = 0; i < 4; i++) {
            // A different turn (0 to 3) in each mode makes any sharing between files show up as a
            // wrong value.
            GameResumeStore.getInstance(context, modes[i][0], modes[i][1]).setUserTurn(i);
        }
        for (int i = 0; i < 4; i++) {
            assertEquals(i, GameResumeStore.getInstance(context, modes[i][0], modes[i][1]).getUserTurn());
            assertEquals(i, context.getSharedPreferences(files[i], Context.MODE_PRIVATE).getInt("userTurn", -1));
        }
    }
}
