package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** The classic rules the screens and the stand-in server rest on: captures, turns and the end of a game. */
public class ClassicRulesTest {

    /**
     * Every seat taken.
     */
    private static final boolean[] ALL = {true, true, true, true};

    @Test
    public void aTokenLandingOnALoneTokenOffTheCheckpointsSendsItHome() {
        // false means no teams.
        ClassicGame game = new ClassicGame(ALL, false);
        // Seat 1's position 5 is the shared cell of seat 0's position 18, a plain cell.
        game.tokens[1][2].setPosition(5);
        game.tokens[0][0].setPosition(15);
        game.dice = 3;
        // 15 + 3 = 18 is the cell of seat 1's token 2. Move returns captured tokens as seat * 4 +
        // token, so 1 * 4 + 2 = 6.
        assertEquals(Arrays.asList(6), game.move(0, 0));
        assertEquals(0, game.position(1, 2));
        // Seat 2's start cell (its position 1) is seat 0's position 27, a checkpoint: nobody goes home.
        game.tokens[2][0].setPosition(1);
        game.tokens[0][1].setPosition(21);
        game.dice = 6;
        // 21 + 6 = 27, a checkpoint, so nothing is captured and the list is empty.
        assertTrue(game.move(0, 1).isEmpty());
        assertEquals(1, game.position(2, 0));
        // Two tokens on a cell (seat 3's position 33 is seat 0's 20) stand together.
        game.tokens[3][0].setPosition(33);
        game.tokens[3][1].setPosition(33);
        game.tokens[0][2].setPosition(14);
        // 14 + 6 = 20. Two tokens stand there, so neither is captured.
        assertTrue(game.move(0, 2).isEmpty());
        assertEquals(33, game.position(3, 1));
    }

    @Test
    public void aSixRollsAgainUnlessTheSeatHasJustFinishedAndTheLastSeatLeftEndsTheGame() {
        ClassicGame game = new ClassicGame(new boolean[]{true, false, true, false}, false);
        assertEquals(0, game.turn);
        game.dice = 6;
        // A six keeps the turn with seat 0.
        assertEquals(0, game.nextTurn());
        game.dice = 5;
        assertEquals(2, game.nextTurn()); // seat 1 is empty
        for (int token = 0; token < 4; token++) {
            // Three tokens at 57, already finished, and one at 51. A roll of 6 takes it to 57,
            // which finishes seat 2.
            game.tokens[2][token].setPosition(token < 3 ? 57 : 51);
        }
        game.dice = 6;
        game.move(2, 3);
        assertEquals(Arrays.asList(2), game.places);
        assertTrue(game.isOver());
        // Seat 2 finished on a six, so the turn goes to seat 0 rather than rolling again.
        assertEquals(0, game.nextTurn());
    }

    @Test
    public void aTeamGameEndsWhenBothSeatsOfATeamHaveFinished() {
        ClassicGame game = new ClassicGame(ALL, true);
        game.places.add(0);
        assertFalse(game.isOver());
        game.places.add(1);
        assertFalse(game.isOver());
        // Seat 3 completes the pair of seats 1 and 3. Seats 0 and 1 finishing did not end the
        // game, so they are not a team.
        game.places.add(3);
        assertTrue(game.isOver());
    }
}
