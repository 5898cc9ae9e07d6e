/*
 * Keeps one process-wide SoundPool and a map from name to sample id in static fields, so the play
 * methods work from any screen once a SoundManager has been constructed. The first construction
 * loads each name in SOUNDS that has a matching raw resource. Later constructions return at once
 * and reuse the pool. Each public play method passes a fixed name to play, which checks the pool,
 * the id and the sound setting on every call.
 */
package utils;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Short game sounds from res/raw, looked up by name and played through one SoundPool. The first
 * screen creates it; until then, or while sound is off in the settings, nothing plays. A sound
 * whose raw resource is absent stays silent.
 */
public class SoundManager {

    /**
     * Each name must equal a res/raw file name. Adding a sound takes an entry here and a play
     * method that passes the same name.
     */
    private static final String[] SOUNDS = {"click", "boot_value", "daily_bonus", "notification", "reach_home",
            "roll_dice", "safe_place", "skip", "start", "time_up", "timeout", "token_kill", "token_move",
            "turn_timer", "user_turn"};

    private static SoundPool soundPool;
    private static final HashMap<String, Integer> soundIds = new HashMap<>();

    public SoundManager(Activity activity) {
        if (soundPool != null) {
            return;
        }
        // At most four samples play at the same time.
        soundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
        for (String sound : SOUNDS) {
            int id = activity.getResources().getIdentifier(sound, "raw", activity.getPackageName());
            // getIdentifier returns 0 when no such resource exists. That name then gets no map
            // entry, and play finds null for it and stays silent.
            if (id != 0) {
                soundIds.put(sound, soundPool.load(activity.getApplicationContext(), id, 1));
            }
        }
    }

    public static boolean canPlaySound() {
        return PreferenceManager.isSoundEnabled();
    }

    private static void play(String sound) {
        Integer id = soundIds.get(sound);
        if (soundPool != null && id != null && canPlaySound()) {
            // Full volume on both channels, no loop, normal playback rate.
            soundPool.play(id, 1f, 1f, 1, 0, 1f);
        }
    }

    public static void playButtonClickSound() {
        play("click");
    }

    public static void playBootValueSound() {
        play("boot_value");
    }

    public static void playDailyBonusSound() {
        play("daily_bonus");
    }

    public static void playNotificationSound() {
        play("notification");
    }

    public static void playReachHomeSound() {
        play("reach_home");
    }

    public static void playRollDiceSound() {
        play("roll_dice");
    }

    public static void playSafePlaceSound() {
        play("safe_place");
    }

    public static void playSkipSound() {
        play("skip");
    }

    public static void playStartSound() {
        play("start");
    }

    public static void playTimeUpSound() {
        play("time_up");
    }

    public static void playTimeoutSound() {
        play("timeout");
    }

    public static void playTokenKillSound() {
        play("token_kill");
    }

    public static void playTokenMoveSound() {
        play("token_move");
    }

    public static void playTurnTimerSound() {
        play("turn_timer");
    }

    public static void playUserTurnSound() {
        play("user_turn");
    }
}
