/*
 * Tracks one piece's lives and position on a track whose end is square 57 when largeMode is set
 * and 24 otherwise, with a fixed table of checkpoint squares for each mode.
 */
package model;

public class LevelState {
    /**
     * Static and shared by every instance; the constructor reads it once to pick the checkpoints,
     * while getRemaining, isFinished and isLastStretch read it on each call, so set it before
     * creating instances.
     */
    public static boolean largeMode = true;
    int lives;
    int position;
    private int[] checkpoints;

    public LevelState() {
        lives = -1;
        position = 0;

        if (largeMode) {
            checkpoints = new int[]{1, 9, 14, 22, 27, 35, 40, 48};
        } else {
            checkpoints = new int[]{0, 4, 8, 12, 17, 19, 21, 23};
        }
    }

    // from position 0 only a value of 6 moves; otherwise the move must not pass the end
    public boolean canMove(int value) {
        if (getPosition() == 0 && value == 6) {
            return true;
        }
        // With largeMode, at position 50 remaining is 7: a value of 6 passes (1 left) and 8 fails
        // (-1).
        return !(getPosition() == 0) && !(getRemaining() - value < 0);
    }

    public int getPosition() {
        return position;
    }

    public int getLives() {
        return lives;
    }

    public boolean hasStarted() {
        return position > 0;
    }

    public int getRemaining() {
        return largeMode ? 57 - position : 24 - position;
    }

    public boolean isCheckpoint() {
        for (int checkpoint : checkpoints) {
            if (position == checkpoint) {
                return true;
            }
        }
        return false;
    }

    public boolean isLastStretch() {
        return largeMode && position > 51;
    }

    public boolean isFinished() {
        return largeMode ? position == 57 : position == 24;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLives(int lives) {
        this.lives = lives;
    }

    public void ignore(int value) {
    }

    @Override
    public String toString() {
        return position + " " + lives;
    }
}
