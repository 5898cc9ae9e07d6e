/*
 * Checks LevelState's movement rules on the large track and the small one, which the static
 * largeMode switches between.
 */
package model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class LevelStateTest {

    /**
     * largeMode is static and shared by every instance, so each test puts the large track back
     * rather than leave the small one set for later tests.
     */
    @After
    public void restoreLargeTrack() {
        LevelState.largeMode = true;
    }

    private static LevelState at(int position) {
        LevelState state = new LevelState();
        state.setPosition(position);
        return state;
    }

    @Test
    public void tokenLeavesHomeOnlyOnASix() {
        assertTrue(at(0).canMove(6));
        assertFalse(at(0).canMove(5));
        assertFalse(at(0).hasStarted());
        assertTrue(at(1).hasStarted());
    }

    @Test
    public void largeTrackRefusesOvershootAndFinishesOnStep57() {
        // 50 + 7 = 57 lands exactly on the finish, while 8 would overshoot it and is refused.
        assertTrue(at(50).canMove(7));
        assertFalse(at(50).canMove(8));
        assertTrue(at(57).isFinished());
        assertFalse(at(56).isFinished());
        // The last stretch starts at 52.
        assertTrue(at(52).isLastStretch());
        assertFalse(at(51).isLastStretch());
    }

    @Test
    public void largeTrackCheckpoints() {
        for (int position : new int[]{1, 9, 14, 22, 27, 35, 40, 48}) {
            assertTrue("checkpoint " + position, at(position).isCheckpoint());
        }
        assertFalse(at(10).isCheckpoint());
        assertFalse(at(0).isCheckpoint());
    }

    @Test
    public void smallTrackHas24StepsItsOwnCheckpointsAndNoLastStretch() {
        LevelState.largeMode = false;
        // 20 + 4 reaches the small track's finish at 24, while 5 would overshoot it.
        assertTrue(at(20).canMove(4));
        assertFalse(at(20).canMove(5));
        assertTrue(at(24).isFinished());
        assertTrue(at(0).isCheckpoint());
        assertTrue(at(17).isCheckpoint());
        assertFalse(at(9).isCheckpoint());
        assertFalse(at(23).isLastStretch());
    }
}
