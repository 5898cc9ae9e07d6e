/*
 * Application class that also acts as the app's static settings store. onCreate starts Firebase
 * and Crashlytics, opens the private "myGamePreferences" file and keeps one shared editor. It also
 * seeds an old uid when none exists and registers lifecycle callbacks that log each activity,
 * clear notifications, start and stop music, and restart from the splash screen when screen sizes
 * are missing. The static getters and setters each read or write one key in that file, and every
 * setter applies at once. All static accessors need onCreate to have run, because preferences and
 * preferencesEditor are null until then.
 */
package utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;

import com.welritia.ludo.Activity_splash;
import com.welritia.ludo.DailyBonus;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import media.MusicPlayer;

public class PreferenceManager extends MultiDexApplication {

    /**
     * Assigned once in onCreate, and read by every static getter.
     */
    static SharedPreferences preferences;
    /**
     * A single editor is shared by every setter; each setter calls apply, which updates the
     * in-memory values at once and writes to disk in the background.
     */
    static SharedPreferences.Editor preferencesEditor;

    /**
     * Static flags like these start false in each new process and are never written to the
     * preferences file.
     */
    public static boolean spareFlagE;
    public static boolean spareFlagC;
    public static boolean spareFlagD;
    public static boolean spareFlagF;

    /**
     * Run-time state of the game screens, kept for the process only: which game screen is in
     * front and its mode, a pending rejoin, and whether the maintenance screen is showing.
     */
    public static boolean isMultiplayerGame;
    public static boolean isGroupMode;
    public static boolean rejoinFlag;
    public static boolean isMaintenanceScreen;
    public static boolean inPlayingScreen;
    public static boolean isGameRunning;
    public static boolean gameExitFlag;
    public static boolean offlineGameFlag;
    public static boolean tableInfoPending;

    /**
     * Application context saved in onCreate; setMusicEnabled and the resume callback pass it to
     * MusicPlayer.start.
     */
    public static Context appContext;

    /**
     * Reads key "fid", returning an empty string until setFirebaseId stores a value.
     */
    public static String getFirebaseId() {
        return PreferenceManager.preferences.getString("fid", "");
    }

    public static void setFirebaseId(String fid) {
        PreferenceManager.preferencesEditor.putString("fid", fid).apply();
    }

    /**
     * Key "uid", with an empty string when nothing is stored.
     */
    public static String getUid() {
        return PreferenceManager.preferences.getString("uid", "");
    }

    public static void setUid(String uid) {
        PreferenceManager.preferencesEditor.putString("uid", uid).apply();
    }


    /**
     * Defaults to true, so a fresh install reads as a first run until setFirstTime(false) is
     * stored.
     */
    public static Boolean isFirstTime(){
        return PreferenceManager.preferences.getBoolean("isFirstTime", true);
    }
    public static void setFirstTime(Boolean isFirstTime){
        // Here put and apply are split into two statements, but the effect is the same as the
        // one-line setters.
        PreferenceManager.preferencesEditor.putBoolean("isFirstTime",isFirstTime);
        PreferenceManager.preferencesEditor.apply();

    }

    /**
     * Key "un", with an empty string until setUserName runs.
     */
    public static String getUserName() {
        return PreferenceManager.preferences.getString("un", "");
    }

    public static void setUserName(String un) {
        PreferenceManager.preferencesEditor.putString("un", un).apply();
    }

    /**
     * Key "oft", with an empty string until setOfflineToken runs.
     */
    public static String getOfflineToken() {
        return PreferenceManager.preferences.getString("oft", "");
    }

    public static void setOfflineToken(String s) {
        PreferenceManager.preferencesEditor.putString("oft", s).apply();
    }

    /**
     * onCreate stores a value here when this key is empty, so after startup it is non-empty unless
     * a caller later stores an empty string.
     */
    public static String getOldUid() {
        return PreferenceManager.preferences.getString("ouid", "");
    }

    public static void setOldUid(String s) {
        PreferenceManager.preferencesEditor.putString("ouid", s).apply();
    }

    /**
     * Key "ue", with an empty string until setUserEmail runs.
     */
    public static String getUserEmail() {
        return PreferenceManager.preferences.getString("ue", "");
    }

    public static void setUserEmail(String s) {
        PreferenceManager.preferencesEditor.putString("ue", s).apply();
    }

    /**
     * The local-game counters store whatever value they are given, so callers do the counting: for
     * example, they read getLocalGameWin, add one and pass in the sum.
     */
    public static void setLocalGameWin(int i) {
        PreferenceManager.preferencesEditor.putInt("localGameWin", i).apply();
    }

    public static void setLocalGameLose(int i) {
        PreferenceManager.preferencesEditor.putInt("localGameLose", i).apply();
    }

    public static void setLocalGamePlayed(int i) {
        PreferenceManager.preferencesEditor.putInt("localGamePlayed", i).apply();
    }

    /**
     * The classic-mode counters use their own keys, so classic and normal local results never mix.
     */
    public static void setLocalGameWinClassic(int i) {
        PreferenceManager.preferencesEditor.putInt("localGameWinClassic", i).apply();
    }

    public static void setLocalGameLoseClassic(int i) {
        PreferenceManager.preferencesEditor.putInt("localGameLoseClassic", i).apply();
    }

    public static void setLocalGamePlayedClassic(int i) {
        PreferenceManager.preferencesEditor.putInt("localGamePlayedClassic", i).apply();
    }

    /**
     * Every counter getter returns 0 before its first write.
     */
    public static int getLocalGameWin() {
        return PreferenceManager.preferences.getInt("localGameWin", 0);
    }


    public static int getLocalGameLose() {
        return PreferenceManager.preferences.getInt("localGameLose", 0);
    }

    public static int getLocalGamePlayed() {
        return PreferenceManager.preferences.getInt("localGamePlayed", 0);
    }

    public static int getLocalGameWinClassic() {
        return PreferenceManager.preferences.getInt("localGameWinClassic", 0);
    }

    public static int getLocalGameLoseClassic() {
        return PreferenceManager.preferences.getInt("localGameLoseClassic", 0);
    }

    public static int getLocalGamePlayedClassic() {
        return PreferenceManager.preferences.getInt("localGamePlayedClassic", 0);
    }

    /**
     * The computer-game counters follow the same pattern as the local ones: the setters store
     * plain values and the getters default to 0.
     */
    public static void setComputerGamePlayed(int i) {
        PreferenceManager.preferencesEditor.putInt("computerGamePlayed", i).apply();
    }

    public static void setComputerGameWin(int i) {
        PreferenceManager.preferencesEditor.putInt("computerGameWin", i).apply();
    }

    public static void setComputerGameLose(int i) {
        PreferenceManager.preferencesEditor.putInt("computerGameLose", i).apply();
    }

    public static void setComputerGamePlayedClassic(int i) {
        PreferenceManager.preferencesEditor.putInt("computerGamePlayedClassic", i).apply();
    }

    /**
     * Writes the classic-mode win count against the computer.
     */
    public static void setComputerGameWinValue(int i) {
        PreferenceManager.preferencesEditor.putInt("computerGameWinClassic", i).apply();
    }

    public static void setComputerGameLoseClassic(int i) {
        PreferenceManager.preferencesEditor.putInt("computerGameLoseClassic", i).apply();
    }

    /**
     * Pairs with setComputerGameWin under key "computerGameWin".
     */
    public static int getComputerGameWin() {
        return PreferenceManager.preferences.getInt("computerGameWin", 0);
    }

    public static int getComputerGamePlayed() {
        return PreferenceManager.preferences.getInt("computerGamePlayed", 0);
    }

    public static int getComputerGameLose() {
        return PreferenceManager.preferences.getInt("computerGameLose", 0);
    }

    public static int getComputerGamePlayedClassic() {
        return PreferenceManager.preferences.getInt("computerGamePlayedClassic", 0);
    }

    /**
     * Reads "computerGameWinClassic", the key setComputerGameWinValue writes, so this returns 0
     * until that setter has run.
     */
    public static int getComputerGameWinClassic() {
        return PreferenceManager.preferences.getInt("computerGameWinClassic", 0);
    }

    public static int getComputerGameLoseClassic() {
        return PreferenceManager.preferences.getInt("computerGameLoseClassic", 0);
    }

    /**
     * Key "userisinplaying" survives process restarts, unlike the static inPlayingScreen flag.
     */
    public static boolean isUserInPlaying() {
        return PreferenceManager.preferences.getBoolean("userisinplaying", false);
    }

    public static void setUserInPlaying(boolean userisinplaying) {
        PreferenceManager.preferencesEditor.putBoolean("userisinplaying", userisinplaying).apply();
    }

    /**
     * Stored under "backFromGame"; this class has no getter for it.
     */
    public static void setBackFromGame(boolean backFromGame) {
        PreferenceManager.preferencesEditor.putBoolean("backFromGame", backFromGame).apply();
    }

    /**
     * Stored under "loginPending"; this class has no getter for it.
     */
    public static void setLoginPending(boolean loginPending) {
        PreferenceManager.preferencesEditor.putBoolean("loginPending", loginPending).apply();
    }

    /**
     * Returns true until setDashboardTrackingData stores false.
     */
    public static boolean isDashboardTrackingData() {
        return PreferenceManager.preferences.getBoolean("isTrackingDashboardTrackingData", true);
    }

    public static void setDashboardTrackingData(Boolean isTrackingData) {
        PreferenceManager.preferencesEditor.putBoolean("isTrackingDashboardTrackingData", isTrackingData).apply();
    }

    /**
     * The end and event-sent flags default to false, unlike the data flag.
     */
    public static Boolean isDashboardTrackingEnd() {
        return PreferenceManager.preferences.getBoolean("isTrackingDashboardTrackingEnd", false);
    }

    public static void setDashboardTrackingEnd(Boolean isTrackingEnd) {
        PreferenceManager.preferencesEditor.putBoolean("isTrackingDashboardTrackingEnd", isTrackingEnd).apply();
    }

    /**
     * The tracking array is kept as one string, with an empty string when nothing is stored; this
     * class does not parse it.
     */
    public static String getDashboardTrackingArray() {
        return PreferenceManager.preferences.getString("isTrackingDashboardTrackingArray", "");
    }

    public static void setDashboardTrackingArray(String trackingArray) {
        PreferenceManager.preferencesEditor.putString("isTrackingDashboardTrackingArray", trackingArray).apply();
    }

    public static boolean isDashboardTrackingEventSent() {
        return PreferenceManager.preferences.getBoolean("isTrackingDashboardTrackingEventSent", false);
    }

    public static void setDashboardTrackingEventSent(Boolean isTrackingEventSent) {
        PreferenceManager.preferencesEditor.putBoolean("isTrackingDashboardTrackingEventSent", isTrackingEventSent).apply();
    }




    /**
     * Playing-screen tracking uses the same four keys as the dashboard set, each under its own
     * name: the data flag defaults to true, the end and event-sent flags to false, and the array
     * to an empty string.
     */
    public static boolean isTrackingPlayingData() {
        return PreferenceManager.preferences.getBoolean("isTrackingPlayingTrackingData", true);
    }

    public static void setTrackingPlayingData(Boolean isTrackingData) {
        PreferenceManager.preferencesEditor.putBoolean("isTrackingPlayingTrackingData", isTrackingData).apply();
    }

    public static Boolean isTrackingPlayingEnd() {
        return PreferenceManager.preferences.getBoolean("isTrackingPlayingTrackingEnd", false);
    }

    public static void setTrackingPlayingEnd(Boolean isTrackingEnd) {
        PreferenceManager.preferencesEditor.putBoolean("isTrackingPlayingTrackingEnd", isTrackingEnd).apply();
    }

    public static String getTrackingPlayingArray() {
        return PreferenceManager.preferences.getString("isTrackingPlayingTrackingArray", "");
    }

    public static void setTrackingPlayingArray(String trackingArray) {
        PreferenceManager.preferencesEditor.putString("isTrackingPlayingTrackingArray", trackingArray).apply();
    }

    public static boolean isTrackingPlayingEventSent() {
        return PreferenceManager.preferences.getBoolean("isTrackingPlayingTrackingEventSent", false);
    }

    public static void setTrackingPlayingEventSent(Boolean isTrackingEventSent) {
        PreferenceManager.preferencesEditor.putBoolean("isTrackingPlayingTrackingEventSent", isTrackingEventSent).apply();
    }

    /**
     * Each of the four numbered dice-hand flags starts true and is cleared on its own by its
     * setter.
     */
    public static boolean isDiceHandAnimLocal1() {
        return PreferenceManager.preferences.getBoolean("isDiceHandAnimLocal1", true);
    }

    public static void setDiceHandAnimLocal1(boolean isDiceHandAnimLocal1) {
        PreferenceManager.preferencesEditor.putBoolean("isDiceHandAnimLocal1", isDiceHandAnimLocal1).apply();
    }

    public static boolean isDiceHandAnimLocal2() {
        return PreferenceManager.preferences.getBoolean("isDiceHandAnimLocal2", true);
    }

    public static void setDiceHandAnimLocal2(boolean isDiceHandAnimLocal2) {
        PreferenceManager.preferencesEditor.putBoolean("isDiceHandAnimLocal2", isDiceHandAnimLocal2).apply();

    }

    public static boolean isDiceHandAnimLocal3() {
        return PreferenceManager.preferences.getBoolean("isDiceHandAnimLocal3", true);
    }

    public static void setDiceHandAnimLocal3(boolean isDiceHandAnimLocal3) {
        PreferenceManager.preferencesEditor.putBoolean("isDiceHandAnimLocal3", isDiceHandAnimLocal3).apply();
    }

    public static boolean isDiceHandAnimLocal4() {
        return PreferenceManager.preferences.getBoolean("isDiceHandAnimLocal4", true);
    }

    public static void setDiceHandAnimLocal4(boolean isDiceHandAnimLocal4) {
        PreferenceManager.preferencesEditor.putBoolean("isDiceHandAnimLocal4", isDiceHandAnimLocal4).apply();
    }



    /**
     * This flag is separate from the four numbered flags and also defaults to true.
     */
    public static boolean isDiceHandAnim() {
        return PreferenceManager.preferences.getBoolean("isDiceHandAnim", true);
    }

    public static void setDiceHandAnim(boolean isDiceHandAnim) {
        PreferenceManager.preferencesEditor.putBoolean("isDiceHandAnim", isDiceHandAnim).apply();
    }

    /**
     * Both tooltip flags default to true until their setters store false.
     */
    public static boolean isToShowAutoTooltip() {
        return PreferenceManager.preferences.getBoolean("isToShowAutoTooltip", true);
    }

    public static void setToShowAutoTooltip(boolean isToShowAutoTooltip) {
        PreferenceManager.preferencesEditor.putBoolean("isToShowAutoTooltip", isToShowAutoTooltip).apply();
    }

    public static boolean isToShowUndoTooltip() {
        return PreferenceManager.preferences.getBoolean("isToShowUndoTooltip", true);
    }

    public static void setToShowUndoTooltip(boolean isToShowUndoTooltip) {
        PreferenceManager.preferencesEditor.putBoolean("isToShowUndoTooltip", isToShowUndoTooltip).apply();
    }

    /**
     * Auto turn is off until setAutoTurn(true) is stored.
     */
    public static boolean isAutoTurn() {
        return PreferenceManager.preferences.getBoolean("isAutoTurn", false);
    }

    public static void setAutoTurn(boolean isAutoTurn) {
        PreferenceManager.preferencesEditor.putBoolean("isAutoTurn", isAutoTurn).apply();
    }


    /**
     * Keys in this group begin with a capital "Is"; renaming a key string would make existing
     * installs fall back to the default true.
     */
    public static boolean isTokenHandAnimLocal1Show() {
        return PreferenceManager.preferences.getBoolean("IsTokenHandAnimLocal1Show", true);
    }

    public static void setTokenHandAnimLocal1Show(boolean IsTokenHandAnimLocal1Show) {
        PreferenceManager.preferencesEditor.putBoolean("IsTokenHandAnimLocal1Show", IsTokenHandAnimLocal1Show).apply();
    }

    public static boolean isTokenHandAnimLocal2Show() {
        return PreferenceManager.preferences.getBoolean("IsTokenHandAnimLocal2Show", true);
    }

    public static void setTokenHandAnimLocal2Show(boolean IsTokenHandAnimLocal2Show) {
        PreferenceManager.preferencesEditor.putBoolean("IsTokenHandAnimLocal2Show", IsTokenHandAnimLocal2Show).apply();
    }

    public static boolean isTokenHandAnimLocal3Show() {
        return PreferenceManager.preferences.getBoolean("IsTokenHandAnimLocal3Show", true);
    }

    public static void setTokenHandAnimLocal3Show(boolean IsTokenHandAnimLocal3Show) {
        PreferenceManager.preferencesEditor.putBoolean("IsTokenHandAnimLocal3Show", IsTokenHandAnimLocal3Show).apply();
    }

    public static boolean isTokenHandAnimLocal4Show() {
        return PreferenceManager.preferences.getBoolean("IsTokenHandAnimLocal4Show", true);
    }

    public static void setTokenHandAnimLocal4Show(boolean IsTokenHandAnimLocal4Show) {
        PreferenceManager.preferencesEditor.putBoolean("IsTokenHandAnimLocal4Show", IsTokenHandAnimLocal4Show).apply();
    }

    /**
     * The computer-game variant has its own key and also defaults to true.
     */
    public static boolean isTokenHandAnimShowComputer() {
        return PreferenceManager.preferences.getBoolean("IsTokenHandAnimShowComputer", true);
    }

    public static void setTokenHandAnimShowComputer(boolean IsTokenHandAnimShowComputer) {
        PreferenceManager.preferencesEditor.putBoolean("IsTokenHandAnimShowComputer", IsTokenHandAnimShowComputer).apply();
    }

    /**
     * Defaults to false.
     */
    public static boolean isGameRated() {
        return PreferenceManager.preferences.getBoolean("IsGameRated", false);
    }

    public static void setGameRated(boolean isGameRated) {
        PreferenceManager.preferencesEditor.putBoolean("IsGameRated", isGameRated).apply();
    }

    /**
     * Returns 0 until setLastTime stores a value; this class does not interpret the number.
     */
    public static long getLastTime() {
        return PreferenceManager.preferences.getLong("lasttime", 0);
    }

    public static void setLastTime(long lastTime) {
        PreferenceManager.preferencesEditor.putLong("lasttime", lastTime).apply();
    }

    /**
     * Stored as a string rather than a boolean, with an empty string until set.
     */
    public static String getRemoveAds() {
        return PreferenceManager.preferences.getString("removeads", "");
    }

    public static void setRemoveAds(String removeads) {
        PreferenceManager.preferencesEditor.putString("removeads", removeads).apply();
    }

    /**
     * The challenge popup, vibrate, notification, sound and music settings all default to true, so
     * each is on until turned off.
     */
    public static boolean isChallengePopupEnabled() {
        return PreferenceManager.preferences.getBoolean("ChallengePopup", true);
    }

    public static void setChallengePopupEnabled(boolean ChallengePopup) {
        PreferenceManager.preferencesEditor.putBoolean("ChallengePopup", ChallengePopup).apply();
    }

    public static boolean isVibrateEnabled() {
        return PreferenceManager.preferences.getBoolean("Vibrate", true);
    }

    public static void setVibrateEnabled(boolean Vibrate) {
        PreferenceManager.preferencesEditor.putBoolean("Vibrate", Vibrate).apply();
    }

    /**
     * NotifyUser reads this flag before it posts its reminder.
     */
    public static boolean isNotificationEnabled() {
        return PreferenceManager.preferences.getBoolean("Notification", true);
    }

    public static void setNotificationEnabled(boolean Notification) {
        PreferenceManager.preferencesEditor.putBoolean("Notification", Notification).apply();
    }

    public static boolean isSoundEnabled() {
        return PreferenceManager.preferences.getBoolean("sound", true);
    }

    public static void setSoundEnabled(boolean sound) {
        PreferenceManager.preferencesEditor.putBoolean("sound", sound).apply();
    }

    public static boolean isMusicEnabled() {
        return PreferenceManager.preferences.getBoolean("music", true);
    }

    public static void setMusicEnabled(boolean music) {
        // Starts or stops the player at once, then saves the flag; the resume callback later reads
        // the flag to decide whether to restart music.
        if (music)
            MusicPlayer.start(appContext);
        else
            MusicPlayer.stop();
        PreferenceManager.preferencesEditor.putBoolean("music", music).apply();
    }

    /**
     * Key "registrationId", with an empty string until set.
     */
    public static String getRegistrationId() {
        return PreferenceManager.preferences.getString("registrationId", "");
    }

    public static void setRegistrationId(String registrationId) {
        PreferenceManager.preferencesEditor.putString("registrationId", registrationId).apply();
    }

    /**
     * Key "macId", with an empty string until set.
     */
    public static String getMacId() {
        return PreferenceManager.preferences.getString("macId", "");
    }
    public static void setMacId(String macId) {
        PreferenceManager.preferencesEditor.putString("macId", macId).apply();
    }


    // Checks reachability by opening a TCP connection to a public DNS server.
    public static Observable<Boolean> isInternetReachableAsync() {
        // fromCallable runs the check again for each subscription, so every subscriber makes its
        // own connection attempt.
        Observable<Boolean> booleanObservable = Observable.fromCallable(() -> {
            try {
                Socket sock = new Socket();
                // the setting ludo.reachable.address (host:port), where given, points the check at another host
                String[] address = System.getProperty("ludo.reachable.address", "8.8.8.8:53").split(":");
                // The connect call waits at most 1500 ms, and a timeout or refusal is an
                // IOException that yields false. The property must have the form host:port:
                // without a colon, address[1] throws ArrayIndexOutOfBoundsException, and a
                // non-numeric port throws NumberFormatException. Neither is caught here, so both
                // reach the subscriber's onError.
                sock.connect(new InetSocketAddress(address[0], Integer.parseInt(address[1])), 1500);
                sock.close();
                return Boolean.TRUE;
            } catch (IOException e) {
                e.printStackTrace();
                return Boolean.FALSE;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return booleanObservable;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run in attachBaseContext, before any class in a secondary dex
        // file is loaded.
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The libraries are set up before the preferences are opened and before any lifecycle
        // callback is registered.
        FirebaseApp.initializeApp(this);

        Fabric.with(this, new Crashlytics());

        // The lifecycle callbacks below capture appConfig and read its screen sizes each time an
        // activity is created.
        AppConfig appConfig = AppConfig.getInstance();

        appContext = getApplicationContext();
        // Every static accessor shares this private file, under the name "myGamePreferences".
        preferences = getSharedPreferences("myGamePreferences", MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        // When no old uid exists, one is built from the time since boot; for example, an
        // elapsedRealtime of 123456 gives "123456LUDO". Later starts keep that value.
        if (getOldUid().length() <= 0)
            setOldUid(SystemClock.elapsedRealtime() + "LUDO");

        // A failed registration is only logged, and the app runs on without the callbacks.
        try {

            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    Logger.log(PreferenceManager.class.getSimpleName(), "<===== ACTIVITY CREATED :" + activity.getLocalClassName() + " =====>");
                    // The splash screen is exempt; otherwise creating it with missing sizes would
                    // relaunch it again.
                    if (!(activity instanceof Activity_splash)) {
                        // A zero screen width or height on any other activity forces a restart. A
                        // splash intent is sent with flags that start a new task and clear the old
                        // one, and then the process is killed and System.exit is called. The
                        // intent is sent first because nothing after killProcess runs.
                        if (appConfig.screenWidth == 0 || appConfig.screenHeight == 0) {
                            Intent intent = new Intent(activity, Activity_splash.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    Logger.log(PreferenceManager.class.getSimpleName(), "<===== ACTIVITY STARTED :" + activity.getLocalClassName() + " =====>");
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    Logger.log(PreferenceManager.class.getSimpleName(), "<===== ACTIVITY RESUMED :" + activity.getLocalClassName() + " =====>");
                    try {
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            // Whenever one of the app's screens comes to the front, all of its
                            // posted notifications are cleared, including NotifyUser's reminder.
                            notificationManager.cancelAll();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Music restarts on resume only if it is enabled, and never for the splash or
                    // daily bonus screens.
                    if (isMusicEnabled()) {
                        if (!(activity instanceof Activity_splash) && !(activity instanceof DailyBonus))
                            MusicPlayer.start(appContext);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    Logger.log(PreferenceManager.class.getSimpleName(), "<===== ACTIVITY PAUSED :" + activity.getLocalClassName() + " =====>");

                    // Every pause stops the music, so moving between screens stops it on the old
                    // screen's pause and starts it again on the new screen's resume.
                    MusicPlayer.stop();
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    Logger.log(PreferenceManager.class.getSimpleName(), "<===== ACTIVITY STOPPED :" + activity.getLocalClassName() + " =====>");
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    Logger.log(PreferenceManager.class.getSimpleName(), "<===== ACTIVITY DESTROYED :" + activity.getLocalClassName() + " =====>");
                    // Notifications are also cleared whenever any activity is destroyed.
                    try {
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            notificationManager.cancelAll();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the same shared file through the static field; defaults to false.
     */
    public static boolean isClickMultiplayerFriends()
    {
        return preferences.getBoolean("clickmultiplayerfriends", false);
    }


    /**
     * Shares the editor with every other setter and applies immediately.
     */
    public static void setClickMultiplayerFriends(boolean clickmultiplayerfriends)
    {
        preferencesEditor.putBoolean("clickmultiplayerfriends",clickmultiplayerfriends).apply();
    }




}
