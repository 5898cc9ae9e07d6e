package media;

import android.content.Context;

/**
 * Sounds of the waiting room: a loop while players are searched for, and a ring when one joins.
 */
public class AdManager2 {

    private static final MusicPlayer searching = new MusicPlayer("searching", true);
    private static final MusicPlayer joined = new MusicPlayer("player_joined", false);
    /**
     * Remembers that the loop was started, so resume() restarts it only between start and stop.
     */
    private static boolean playing;

    public static void start(Context context) {
        playing = true;
        searching.play(context);
    }

    public static void alert(Context context) {
        // Releasing first makes a second join restart the ring from the beginning. play() alone
        // would leave a ring that is still playing untouched.
        joined.release();
        joined.play(context);
    }

    // Holds the loop while the screen is away; resume picks it up again.
    public static void pause() {
        searching.hold();
    }

    public static void resume(Context context) {
        if (playing) {
            searching.play(context);
        }
    }

    public static void stop() {
        playing = false;
        searching.release();
    }

    public static void release() {
        stop();
        joined.release();
    }
}
