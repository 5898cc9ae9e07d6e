package utils;

import android.graphics.Typeface;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import game.UserSession;

/**
 * Process-wide app state: the socket controller, the user session, screen size and fonts (filled
 * by the splash screen), the signed-in user's values, counters and flags the screens hand to each
 * other, and the number formatters. The remote config is game.AppConfig, a different class.
 */
public class AppConfig {

    // values copied from the remote config by game.AppConfig.applyConfig
    public static String configUrlV2;
    public static String configUrlV3;
    public static int configVersion;
    public static int pendingCount;
    public static int[] levelTimeouts = new int[6];
    public static int[] rewardAmounts = new int[3];

    private static AppConfig instance;

    public ConnectionManager controller;
    public UserSession connector;

    // AES key and IV of the socket payload and of the config body; the game server holds the same
    public String encryptionKey = "ludo-aes-key-016";
    public byte[] iv = "ludo-aes-iv-0016".getBytes(StandardCharsets.UTF_8);

    public int screenWidth;
    public int screenHeight;
    public Typeface regularFont;
    public Typeface boldFont;
    /**
     * The US locale keeps comma grouping whatever the device language.
     */
    public NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);

    public String appVersion;
    public String osVersion;
    public String platform = "android";

    // the signed-in user, filled by UserSession.loadUserData and the socket replies
    public String deviceId;
    public String referralCode = "";
    public long chips;
    public long diamonds;
    public String avatarUrl;
    public String profileName;
    public String cfp;
    public String rfl;
    public boolean isGameRated;
    public int showAds;
    public int adsProbability;
    public boolean isRejoin;
    public boolean isPremium;
    public boolean isLoggedIn;
    public boolean isGuest;
    public boolean signupInProgress;
    public boolean signInBlocked;
    public boolean friendsModeFlag;
    public boolean globalModeFlag;
    public boolean ratingLogged;
    public boolean returnedToDashboard;

    // counters
    public int notificationCount;
    public int chatCount;
    public int countW;
    public int countD;
    public int friendRequestCount;
    public int inviteCount;
    public int onlineFriendCount;
    public int reconnectCount;
    public int hourlyBonusSeconds;
    public int score;
    public int winStreak;
    public int actionCount;

    // socket and gift state
    public int connectionMode;
    public boolean needsRefresh;
    public boolean isMaintenanceMode;
    public String[] historyList;
    public long giftChips;
    public String giftCode;
    public String giftImage;
    public JSONObject giftData;
    public String alertMessage;
    public JSONObject userData;
    public String sessionId;
    public String token;

    // dashboard flags and texts, set by one screen and shown by the dashboard on its next resume
    public boolean isLudoMode = true;
    public boolean isInRoom;
    public boolean showNoChipsAlert;
    public boolean soundEnabled;
    public boolean dashboardState;
    public boolean flagB;
    public boolean showTimeoutAlert;
    public boolean showInterstitialAd;
    public boolean showMoreGames;
    public boolean flagO;
    public boolean hasServerError;
    public boolean showMaintenanceAlert;
    public int serverErrorCode = -1;
    public String serverErrorMessage;
    public String dailyBonusMessage;
    public String lastTableName;

    // game screen state
    public boolean isInGame;
    public boolean isReady;
    public boolean isPaused;
    public boolean isFreeGame;
    public boolean isSwitchTable;
    public boolean switchingTable;
    public boolean leavingTable;
    public boolean acceptingNotification;
    public boolean inviteChecked;
    public boolean showLoaderOnResume;
    public boolean autoLeft;
    public boolean exitedTable;
    public boolean leftGame;
    public boolean outOfChips;
    public String tableId;
    public String pendingRequestId;

    /**
     * The ConnectionManager and UserSession constructors must not call getInstance. instance is
     * still null at this point, so such a call would build another AppConfig and recurse.
     */
    private AppConfig() {
        controller = new ConnectionManager(this);
        connector = new UserSession(this);
    }

    /**
     * The first call builds the controller and the session. Later calls return the same instance.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * Adds a screen name to the stored dashboard tracking array while that tracking is on.
     */
    public static void appendHistory(String screen) {
        // Does nothing while tracking is off. The name is appended to whatever array is already
        // stored.
        if (PreferenceManager.isDashboardTrackingData()) {
            PreferenceManager.setDashboardTrackingArray(append(PreferenceManager.getDashboardTrackingArray(), screen));
        }
    }

    /**
     * Adds a screen name to the stored play-session tracking array while that tracking is on.
     */
    public static void appendPending(String screen) {
        if (PreferenceManager.isTrackingPlayingData()) {
            PreferenceManager.setTrackingPlayingArray(append(PreferenceManager.getTrackingPlayingArray(), screen));
        }
    }

    // Tracking arrays are stored as {"array":[...]}, the form the NUFT senders read back.
    private static String append(String stored, String screen) {
        try {
            // An empty stored value starts a new array. A stored value that fails to parse is
            // returned unchanged, so the screen name is dropped.
            JSONObject tracking = stored.isEmpty() ? new JSONObject().put("array", new JSONArray()) : new JSONObject(stored);
            tracking.getJSONArray("array").put(screen);
            return tracking.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return stored;
        }
    }

    /**
     * Decrypts the Base64 config body with the app's AES key and IV.
     */
    public String decrypt(String text) throws Exception {
        // Bad Base64, a wrong key or bad padding throws, and the exception passes to the caller.
        byte[] plain = AesCrypto.decrypt(iv, encryptionKey.getBytes(StandardCharsets.UTF_8), Base64.decode(text, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }

    // Full number with grouping, e.g. 1234567 gives "1,234,567".
    public String formatCount(long value) {
        return numberFormat.format(value);
    }

    // Short form for buttons, e.g. 1500 gives "1.5K" and 2000000 gives "2M".
    public String formatCompact(long value) {
        String[] units = {"", "K", "M", "B"};
        double shown = value;
        int unit = 0;
        // The loop stops at B, so 2500000000000 gives "2500B". The sign is kept: -1500 gives
        // "-1.5K".
        while (Math.abs(shown) >= 1000 && unit < units.length - 1) {
            shown /= 1000;
            unit++;
        }
        // "0.#" keeps at most one decimal and drops a trailing zero.
        return new java.text.DecimalFormat("0.#").format(shown) + units[unit];
    }

    // The first word of a player name.
    public String firstWord(String name) {
        if (name == null) {
            return "";
        }
        String trimmed = name.trim();
        int space = trimmed.indexOf(' ');
        // Only a space splits words, so "  Ann Lee " gives "Ann". Null gives "".
        return space > 0 ? trimmed.substring(0, space) : trimmed;
    }

    // The ISO-8601 GMT form that chat and notification times use.
    public String toIsoTime(long millis) {
        // A new format is made on each call, since SimpleDateFormat cannot be shared across
        // threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }
}
