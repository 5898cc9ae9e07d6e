package helpers;

import android.content.Context;

import media.MusicPlayer;

/**
 * The winner screen's sound for a player who came last.
 */
public class LoserEffect {

    /**
     * One shared player. hide() releases it, so the next show() creates it anew.
     */
    private static final MusicPlayer loser = new MusicPlayer("loser", false);

    public static void show(Context context) {
        loser.play(context);
    }

    public static void hide() {
        loser.release();
    }
}
