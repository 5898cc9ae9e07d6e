package media;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one sound from res/raw, looked up by name, with MediaPlayer. The static methods drive the
 * background music; the other players of the app (waiting room, winner screen) are instances.
 * A sound whose raw resource is absent stays silent.
 */
public class MusicPlayer {

    private static final MusicPlayer music = new MusicPlayer("music", true);

    private final String sound;
    private final boolean looping;
    private MediaPlayer player;

    public MusicPlayer(String sound, boolean looping) {
        this.sound = sound;
        this.looping = looping;
    }

    public static void start(Context context) {
        music.play(context);
    }

    public static void pause() {
        music.hold();
    }

    public static void stop() {
        music.release();
    }

    // Starts the sound, or resumes it where it was held.
    public void play(Context context) {
        if (player == null) {
            // getIdentifier gives 0 for an absent resource. The player then stays null and the
            // sound silent, and every later play looks the name up again.
            int id = context.getResources().getIdentifier(sound, "raw", context.getPackageName());
            if (id == 0) {
                return;
            }
            player = MediaPlayer.create(context, id);
            // MediaPlayer.create gives null when it cannot prepare the sound.
            if (player == null) {
                return;
            }
            player.setLooping(looping);
        }
        // A play() call while the sound is playing neither restarts nor stacks it.
        if (!player.isPlaying()) {
            player.start();
        }
    }

    public void hold() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            // A released MediaPlayer cannot be used again. Clearing it lets the next play() create
            // a new one.
            player = null;
        }
    }
}
