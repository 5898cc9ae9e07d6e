package game;

import java.util.ArrayList;
import java.util.Random;

import model.LevelState;

/**
 * The classic game on the large track (LevelState.largeMode): up to four seats of four tokens,
 * seats clockwise 0 to 3, each seat's track starting 13 cells after the one before. A token leaves
 * home only on a six and finishes on the exact count; a six rolls again; a token that lands on a
 * lone token of another seat off the checkpoint cells sends it home. In team mode seats 0 and 3 play
 * together, and 1 and 2, as the team screen pairs their avatars. Played by the classic screens
 * offline and by the stand-in server's classic tables.
 */
public class ClassicGame {
    public final LevelState[][] tokens = new LevelState[4][4];
    public final boolean[] playing = new boolean[4];
    // Seats in the order their last token finished.
    public final ArrayList<Integer> places = new ArrayList<>();
    public final boolean teams;
    public int turn;
    // The face rolled for the seat on turn, 0 before it rolls.
    public int dice;
    private final Random random = new Random();

    public ClassicGame(boolean[] seats, boolean teams) {
        // This static mode is shared by every LevelState, so it is set before the tokens below are
        // made or moved. It stays set for later games until other code changes it.
        LevelState.largeMode = true;
        for (int seat = 0; seat < 4; seat++) {
            // seats needs at least four entries.
            playing[seat] = seats[seat];
            for (int token = 0; token < 4; token++) {
                tokens[seat][token] = new LevelState();
            }
        }
        this.teams = teams;
        // Starting at seat 3 with dice 0 makes nextTurn pick the first playing seat counting from
        // seat 0. If no seat plays, turn stays 3.
        turn = 3;
        dice = 0;
        nextTurn();
    }

    public int roll() {
        return dice = random.nextInt(6) + 1;
    }

    public int position(int seat, int token) {
        return tokens[seat][token].getPosition();
    }

    public boolean canMove(int seat, int token) {
        // Stays false until the seat has rolled, because dice is 0 before the roll.
        return dice > 0 && playing[seat] && tokens[seat][token].canMove(dice);
    }

    public boolean hasMove(int seat) {
        for (int token = 0; token < 4; token++) {
            if (canMove(seat, token)) {
                return true;
            }
        }
        return false;
    }

    // The shared cell (0 to 51) a seat's position stands on; -1 at home and on its own last stretch.
    public static int cell(int seat, int position) {
        // Seat 1's position 1 is cell 13. Seat 3's position 51 is (50 + 39) % 52 = 37.
        return position < 1 || position > 51 ? -1 : (position - 1 + 13 * seat) % 52;
    }

    /**
     * The token (seat * 4 + token) a seat's token landing on position {@code to} sends home: the
     * only token of the other seats on that cell, off the checkpoints; -1 for none.
     */
    public int hit(int seat, int to) {
        LevelState landing = new LevelState();
        landing.setPosition(to);
        int hit = -1, count = 0;
        // The scan runs only when the landing cell is shared and is not a checkpoint.
        for (int other = 0; other < 16 && cell(seat, to) >= 0 && !landing.isCheckpoint(); other++) {
            // Cells are compared rather than positions, because each seat counts positions from
            // its own start.
            if (other / 4 != seat && playing[other / 4] && cell(other / 4, position(other / 4, other % 4)) == cell(seat, to)) {
                hit = other;
                count++;
            }
        }
        // Two or more tokens on the cell block the capture, and none is sent home.
        return count == 1 ? hit : -1;
    }

    /**
     * Moves the token by the dice: out of home onto position 1, else on by the face. Returns the
     * tokens it sent home (seat * 4 + token), none or one. The seat gets its place when its last token
     * finishes.
     */
    public ArrayList<Integer> move(int seat, int token) {
        LevelState state = tokens[seat][token];
        // A token leaving home goes to position 1 whatever the face. The dice is not checked here,
        // so callers check canMove first.
        state.setPosition(state.getPosition() == 0 ? 1 : state.getPosition() + dice);
        ArrayList<Integer> captured = new ArrayList<>();
        int hit = hit(seat, state.getPosition());
        if (hit >= 0) {
            tokens[hit / 4][hit % 4].setPosition(0);
            captured.add(hit);
        }
        // The contains check keeps a seat from being placed twice.
        if (isDone(seat) && !places.contains(seat)) {
            places.add(seat);
        }
        return captured;
    }

    public boolean isDone(int seat) {
        for (LevelState token : tokens[seat]) {
            if (!token.isFinished()) {
                return false;
            }
        }
        return true;
    }

    /** After a six the same seat rolls again (unless it has just finished); else the next seat clockwise still playing. */
    public int nextTurn() {
        // A seat rolls again only after a six while it is still playing and unplaced. The dice is
        // cleared either way.
        if (dice != 6 || places.contains(turn) || !playing[turn]) {
            for (int i = 1; i <= 4; i++) {
                int seat = (turn + i) % 4;
                if (playing[seat] && !places.contains(seat)) {
                    turn = seat;
                    break;
                }
            }
        }
        dice = 0;
        return turn;
    }

    /** Over when one seat is left to play; in team mode, when every seat of one team has finished. */
    public boolean isOver() {
        int left = 0;
        for (int seat = 0; seat < 4; seat++) {
            left += playing[seat] && !places.contains(seat) ? 1 : 0;
        }
        // left <= 1 also ends a game where no seat plays.
        return left <= 1 || teams && (teamDone(0) || teamDone(1));
    }

    // Team 0 is seats 0 and 3, team 1 seats 1 and 2.
    public static int team(int seat) {
        return seat == 0 || seat == 3 ? 0 : 1;
    }

    private boolean teamDone(int team) {
        boolean any = false;
        for (int seat = 0; seat < 4; seat++) {
            if (playing[seat] && team(seat) == team) {
                any = true;
                if (!places.contains(seat)) {
                    return false;
                }
            }
        }
        // A team with no playing seat never counts as done.
        return any;
    }

    /** The token a computer seat moves: one that captures, else one leaving home, else the one furthest on. */
    public int choose(int seat) {
        int best = -1, bestScore = -1;
        for (int token = 0; token < 4; token++) {
            if (!canMove(seat, token)) {
                continue;
            }
            int position = position(seat, token), to = position == 0 ? 1 : position + dice;
            // A capture outranks leaving home, and leaving home outranks advancing. Only a greater
            // score replaces the best, so on a tie the lower token wins. The result is -1 when no
            // token can move.
            int score = hit(seat, to) >= 0 ? 200 : position == 0 ? 100 : position;
            if (score > bestScore) {
                best = token;
                bestScore = score;
            }
        }
        return best;
    }
}
