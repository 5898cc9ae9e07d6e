package helpers;

import android.content.Context;

import media.MusicPlayer;

/**
 * The winner screen's sound for a player who placed.
 */
public class AdsHelper {

    /**
     * One shared player. hide() releases it, so the next show() creates it anew.
     */
    private static final MusicPlayer winner = new MusicPlayer("winner", false);

    public static void show(Context context) {
        winner.play(context);
    }

    public static void hide() {
        winner.release();
    }
}
