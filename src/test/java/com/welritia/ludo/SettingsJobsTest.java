/*
 * Drives the app under Robolectric against a StandInServer from Online, checking settings,
 * feedback, more games, the tutorial prompt, the login screen, updates, maintenance, Facebook
 * sign-in and idle time from the first launch on. Each test gets the server from Online.start(),
 * reaches the Dashboard through launch(), taps views through tap() and opens whatever intent the
 * tap started with open(). The server lives until stopServer runs after the whole class, so tidy()
 * after each test puts its config back and also resets the maintenance state on the shared
 * AppConfig controller. Work the app does off the main thread is awaited with Online.waitUntil and
 * a named condition.
 */
package com.welritia.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.welritia.superstarludo.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import dialogs.ConnectionLostHandler;
import standin.server.SettingsModule;
import standin.server.StandInServer;
import utils.AppConfig;
import utils.ConnectionManager;
import utils.PreferenceManager;

/** Settings, feedback, more games, the tutorial prompt, the login screen and the server's dialogs, from the start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * The app's config object, read by the tests and reset by tidy(): its controller's maintenance
     * fields, the socket state checked in the maintenance and idle tests, and its connector's user
     * data.
     */
    private final AppConfig app = AppConfig.getInstance();

    @AfterClass
    public static void stopServer() {
        // The server is stopped once, after every test of the class has run, so between tests it
        // keeps its users and the config that tidy() restores.
        Online.stop();
    }

    @After
    public void tidy() throws Exception {
        // Only screens that have begun finishing are taken through pause, stop and destroy, as
        // Android would destroy them; a screen still open is left alone.
        for (ActivityController<?> screen : opened) {
            if (screen.get().isFinishing()) {
                screen.pause().stop().destroy();
            }
        }
        opened.clear();
        // A connection-lost dialog left showing would otherwise still be there when the next test
        // looks for its own dialogs.
        ConnectionLostHandler.dismissDialog();
        // a maintenance countdown goes on in the app's timer (the process outlives the test): end it
        Field countdown = ConnectionManager.class.getDeclaredField("MaintanaceTimer");
        // The timer is read by reflection from the controller; cancelling it stops its scheduled
        // ticks, and the lines below put the countdown's times back to zero.
        countdown.setAccessible(true);
        ((Timer) countdown.get(app.controller)).cancel();
        // All the maintenance values are cleared, in the controller, the config and the Dashboard,
        // so that a later launch does not start in maintenance.
        app.controller.remainingMaintenanceTime = app.controller.maintenanceEndingTime = 0;
        app.controller.maintenanceTimerOffset = 0;
        app.controller.isMaintenance = false;
        app.isMaintenanceMode = false;
        Dashboard.maintenanceMode = false;
        // Without this property a later Facebook sign-in has no account, which the Facebook test
        // relies on for its cancelled first attempt.
        System.clearProperty("facebook.account");
        // Online.start() hands back the running server, whose config is then restored under its
        // lock, as every test changes it.
        StandInServer server = Online.start();
        synchronized (server) {
            JSONObject config = server.config().getJSONObject("config");
            // These are the defaults the tests change: MM, AV and MORE_GAMES here, StartAfter and
            // RemoveAfter below, then moreGames_flag on and banner_flag off in the settings
            // module's games.
            config.put("MM", false).put("AV", "1.0").put("MORE_GAMES", 0);
            server.config().put("StartAfter", 0).put("RemoveAfter", 0);
            SettingsModule.of(server).games().getJSONObject("game").put("moreGames_flag", 1).put("banner_flag", 0);
        }
    }

    /** Online.launch, once the screens this test started before are left behind. */
    private static Activity launch() throws Exception {
        // Empties the application's queue of started intents, so that after the launch
        // nextStarted() returns only what this launch started.
        while (nextStarted() != null) {
            // a screen started earlier in the test is not the launcher's
        }
        Activity dashboard = Online.launch();
        // Each test expects the launch to land on the Dashboard, not on another screen.
        assertEquals(Dashboard.class, dashboard.getClass());
        return dashboard;
    }

    private static Intent nextStarted() {
        // Takes the next started intent off the queue, or null when none is left;
        // peekNextStartedActivity, used in the waits, looks without taking it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screens ignore taps within a second of the last one. */
    private static void tap(View view) {
        // Two seconds of looper time go by before each click, so no tap falls in the second after
        // the last one; the idle afterwards runs what the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screens opened by open(): a screen that finished is destroyed when the test ends, as Android would. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) throws Exception {
        // A null intent means the expected screen was never started, and the test fails here.
        assertNotNull(intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, as the system would when
        // starting it.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        // Kept so that tidy() can destroy the screen if it finishes during the test.
        opened.add(screen);
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    /** The showing dialog whose texts include the given one, or null. */
    private static Dialog dialogShowing(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // List.contains compares whole strings, so the given text must match one of the texts
            // AppStart.texts gathers from the dialog's views, not just part of one.
            if (d.isShowing() && AppStart.texts(d.getWindow().getDecorView(), new ArrayList<>()).contains(text)) {
                return d;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent tapRow(RecyclerView list, int position) {
        // Scrolling and idling first lets the list lay out the row, so the view holder for a row
        // below the screen is not null when tapped.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        tap(list.findViewHolderForAdapterPosition(position).itemView);
        // The intent the row's tap started, or null when the tap started nothing.
        return nextStarted();
    }

    @Test
    public void privacyPolicyAndTermsOpenTheConfigsAddress() throws Exception {
        StandInServer server = Online.start();
        Activity dashboard = launch();
        tap(dashboard.findViewById(R.id.btn_setting));
        Activity settings = open(nextStarted());
        RecyclerView rows = settings.findViewById(R.id.recycler_view);

        // Both rows of the settings list, 8 and 9, lead to the same address: the server's base URL
        // with /privacy.
        for (int row : new int[] {8, 9}) {
            Intent page = tapRow(rows, row);
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(server.baseUrl() + "/privacy", page.getDataString());
        }
    }

    @Test
    public void feedbackIsAnsweredWithTheThankYouAlert() throws Exception {
        StandInServer server = Online.start();
        Activity dashboard = launch();
        tap(dashboard.findViewById(R.id.btn_setting));
        Activity settings = open(nextStarted());
        tap(settings.findViewById(R.id.btnFeedback));
        // The feedback form is not started straight after the tap, so the test waits until an
        // intent is queued before taking it.
        Online.waitUntil("the feedback form", 5000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity feedback = open(nextStarted());
        assertEquals(Activity_Feedback.class, feedback.getClass());

        ((EditText) feedback.findViewById(R.id.etEmail)).setText("mira@mail.example");
        ((EditText) feedback.findViewById(R.id.etMessage)).setText("Lovely game");
        tap(feedback.findViewById(R.id.btnSend));
        // Once the thank-you alert shows, the server has stored the form as the first entry of the
        // user's feedback array, with text and email.
        Online.waitUntil("the thank-you alert", 10000, () -> dialogShowing("Thanks") != null);
        JSONObject kept = server.users().find(PreferenceManager.getUid()).getJSONArray("feedback").getJSONObject(0);
        assertEquals("Lovely game", kept.getString("text"));
        assertEquals("mira@mail.example", kept.getString("email"));
    }

    /** Opens the more-games screen the Dashboard offers once the list has arrived, or null. */
    private Intent moreGamesOffer(StandInServer server) throws Exception {
        synchronized (server) {
            // MORE_GAMES set to 1 makes the launch fetch the more-games list.
            server.config().getJSONObject("config").put("MORE_GAMES", 1);
        }
        // Cleared so that the wait below sees the list this launch brings, not one a previous
        // launch left.
        game.AppConfig.getInstance().moreGamesJson = null;
        Activity dashboard = launch();
        Online.waitUntil("the more-games list", 10000, () -> game.AppConfig.getInstance().moreGamesJson != null);
        // The launch itself opens no more-games screen.
        assertNull(nextStarted());
        // Pausing and resuming the Dashboard is what prompts its offer here; the wait for
        // showMoreGames to turn false shows the offer has been handled.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(dashboard);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(dashboard);
        Online.waitUntil("the Dashboard's offer", 3000, () -> !app.showMoreGames);
        // Any offer then comes later; if the five-second wait fails, the AssertionError is taken
        // as no offer and nextStarted() returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            // the offer follows the reachability check, which answers from another thread
            Online.waitUntil("the offer", 5000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        } catch (AssertionError noOffer) {
            // none made
        }
        return nextStarted();
    }

    @Test
    public void moreGamesListOrBannerOpensTheGamesStorePageAndNoListOpensNothing() throws Exception {
        StandInServer server = Online.start();
        // With tidy()'s flags, moreGames_flag 1 and banner_flag 0, the offer is the list screen,
        // holding two games; the second row's tap opens that game's store page.
        Activity list = open(moreGamesOffer(server));
        assertEquals(Activity_MoreGame.class, list.getClass());
        RecyclerView rows = list.findViewById(R.id.more_game_list);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Carrom", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.more_game_name));
        Intent store = tapRow(rows, 1);
        assertEquals("http://play.google.com/store/apps/details?id=example.carrom", store.getDataString());

        synchronized (server) {
            // banner_flag 1 turns the offer into the banner screen, whose image opens a market
            // details intent for its game.
            SettingsModule.of(server).games().getJSONObject("game").put("banner_flag", 1);
        }
        Activity banner = open(moreGamesOffer(server));
        assertEquals(NewGameProm.class, banner.getClass());
        tap(banner.findViewById(R.id.banner_Image));
        assertEquals("market://details?id=example.snakes", nextStarted().getDataString());

        synchronized (server) {
            // With both flags 0 the Dashboard offers no screen at all.
            SettingsModule.of(server).games().getJSONObject("game").put("banner_flag", 0).put("moreGames_flag", 0);
        }
        assertNull(moreGamesOffer(server));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void tutorialPromptYesOpensHowToPlayAndImExpertIsSentAndNeverAsksAgain() throws Exception {
        StandInServer server = Online.start();
        // Counted first so that the last check can show that three launches of one player added
        // exactly one user.
        int users = server.users().all().size();
        launch();
        // btnOne, the yes answer, starts HowToPlay and clears the first-time flag.
        tap(dialogShowing("Would you like to see Tutorial?").findViewById(R.id.btnOne));
        assertEquals(Activity_HowToPlay.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(PreferenceManager.isFirstTime());

        // Setting the flag again brings the prompt back on the next launch, this time answered
        // with btnTwo.
        PreferenceManager.setFirstTime(true);
        launch();
        tap(dialogShowing("Would you like to see Tutorial?").findViewById(R.id.btnTwo));
        Online.waitUntil("the FTUE track", 5000, () -> server.users().find(PreferenceManager.getUid()).has("tutorial"));
        // The btnTwo answer reaches the server as Tutorial_NO, the first entry of the user's
        // tutorial array, and the prompt shows neither now nor on the third launch.
        assertEquals("Tutorial_NO", server.users().find(PreferenceManager.getUid()).getJSONArray("tutorial").getString(0));
        assertNull(dialogShowing("Would you like to see Tutorial?"));
        launch();
        assertNull(dialogShowing("Would you like to see Tutorial?"));
        // the three starts of one player made one user: each start logged in once
        assertEquals(users + 1, server.users().all().size());
    }

    /** Another device's login ends this one's; play with friends then needs a login and opens the login screen. */
    private MultiplayerLoginActivity loginScreenAfterAnotherDevice(StandInServer server) throws Exception {
        Activity dashboard = launch();
        // Once the server reports this uid signed in elsewhere, the app restarts the Dashboard
        // with showSwitchDialog set and clears the stored uid.
        SettingsModule.of(server).signedInElsewhere(PreferenceManager.getUid());
        Online.waitUntil("the Dashboard reopened", 10000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent again = nextStarted();
        assertTrue(again.getBooleanExtra("showSwitchDialog", false));
        dashboard = open(again);
        assertNotNull(dialogShowing("You logged in another device."));
        assertEquals("", PreferenceManager.getUid());

        // With the uid cleared, the friends mode button opens the login screen, which shows the
        // signup bonus.
        tap(dashboard.findViewById(R.id.iv_friend_mode));
        Online.waitUntil("the login screen", 5000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        MultiplayerLoginActivity login = open(nextStarted());
        assertEquals("5,000 Signup bonus.", text(login, R.id.tvInitFbChipsAmount));
        return login;
    }

    /** The login screen's sign-in goes on to the friends' rooms and closes. */
    private void friendsRoomsAfter(MultiplayerLoginActivity login) {
        // Both ways of signing in end the same way: SelectRoom started as a private table, and the
        // login screen finishing.
        Online.waitUntil("the friends' rooms", 10000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent rooms = nextStarted();
        assertEquals(SelectRoom.class.getName(), rooms.getComponent().getClassName());
        assertTrue(rooms.getBooleanExtra("isPrivateTable", false));
        assertTrue(login.isFinishing());
    }

    @Test
    public void anotherDeviceShowsTheSwitchDialogAndTheLoginScreenSignsInAsAGuest() throws Exception {
        StandInServer server = Online.start();
        MultiplayerLoginActivity login = loginScreenAfterAnotherDevice(server);
        // no device id is stored yet, and the Wi-Fi reports no address
        PreferenceManager.setMacId("");
        shadowOf(((WifiManager) login.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setMacAddress(null);
        tap(login.findViewById(R.id.btnGuestLogin));
        friendsRoomsAfter(login);
        assertTrue(server.users().find(PreferenceManager.getUid()).getString("un").startsWith("Guest"));
    }

    @Test
    public void theLoginScreenSignsInWithFacebook() throws Exception {
        StandInServer server = Online.start();
        MultiplayerLoginActivity login = loginScreenAfterAnotherDevice(server);
        // Set before the tap; the user's fid and name then come from the property's two
        // comma-separated fields, 8008 and the name after it.
        System.setProperty("facebook.account", "8008,Hugo Fb");
        tap(login.findViewById(R.id.btnFacebookLogin));
        friendsRoomsAfter(login);
        assertEquals("8008", server.users().find(PreferenceManager.getUid()).getString("fid"));
        assertEquals("Hugo Fb", PreferenceManager.getUserName());
    }

    /** Starts the app as Online.launch does, without waiting for a login (the config may hold it back). */
    private Activity launchWithoutLogin() throws Exception {
        // Drops the app's connection, clears its user data and reconnect count, so the launch
        // begins as a first start and the test can see what the config alone does.
        Online.start();
        Online.disconnectApp();
        app.connector.loadUserData(null);
        app.reconnectCount = 0;
        // Leaves only the intents this launch starts in the queue.
        while (nextStarted() != null) {
            // a screen started earlier in the test is not the launcher's
        }
        return AppStart.launch();
    }

    /**
     * Counts the requests the server has received whose en field matches; the tests compare counts
     * taken before and after an action.
     */
    private static int requests(StandInServer server, String en) {
        int n = 0;
        for (JSONObject r : server.received()) {
            n += en.equals(r.optString("en")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aNewerVersionOnTheServerAsksForTheUpdate() throws Exception {
        StandInServer server = Online.start();
        synchronized (server) {
            // AV raised from tidy()'s 1.0 to 4.1 brings the Download dialog, whose yes opens the
            // market page for the app's own package.
            server.config().getJSONObject("config").put("AV", "4.1");
        }
        Activity dashboard = launchWithoutLogin();
        Online.waitUntil("the update dialog", 10000, () -> dialogShowing("Download") != null);
        tap(dialogShowing("Download").findViewById(R.id.btnYes));
        assertEquals("market://details?id=" + dashboard.getPackageName(), nextStarted().getDataString());
    }

    @Test
    public void maintenanceFromTheConfigOrTheServersNoticeCountsDownAndEndsTheSession() throws Exception {
        StandInServer server = Online.start();
        synchronized (server) {
            // MM true with RemoveAfter 600 puts the app in maintenance from the config: the alert,
            // a banner counting down to removal, and Dashboard.maintenanceMode set.
            server.config().getJSONObject("config").put("MM", true);
            server.config().put("StartAfter", 0).put("RemoveAfter", 600);
        }
        Activity dashboard = launchWithoutLogin();
        Online.waitUntil("the maintenance alert", 10000, () -> dialogShowing(dashboard.getString(R.string.server_are_under_maintenance_play_offline)) != null);
        Online.waitUntil("the banner", 5000, () -> AppStart.texts(dashboard.getWindow().getDecorView(), new ArrayList<>()).stream().anyMatch(t -> t.startsWith("Maintenance will be removed in ")));
        assertTrue(Dashboard.maintenanceMode);
        // tidy() is called mid-test to end that countdown and restore the config before the second
        // case.
        tidy();

        // the server's notice: the countdown banner, then the session ends when it is over
        Activity online = launch();
        // The server's notice shows its message, then a banner counting down to the start; once
        // that is over the socket is closed and the user data cleared.
        SettingsModule.of(server).announceMaintenance("Back at noon", 2, 5);
        Online.waitUntil("the notice", 5000, () -> dialogShowing("Back at noon") != null);
        Online.waitUntil("the countdown banner", 5000, () -> AppStart.texts(online.getWindow().getDecorView(), new ArrayList<>()).stream().anyMatch(t -> t.startsWith("Maintenance will be starting in ")));
        Online.waitUntil("the end of the session", 10000, () -> !app.controller.isSocketConnected() && app.connector.getUserData() == null);
        Intent reopened = null;
        // Keeps the last of the queued started intents, the reopened Dashboard, which carries
        // maintenance set to true.
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            reopened = i;
        }
        assertTrue(reopened.getBooleanExtra("maintenance", false));
    }

    @Test
    public void facebookSignInShowsItsNameAndLogoutReturnsToAGuest() throws Exception {
        StandInServer server = Online.start();
        Activity dashboard = launch();
        String guest = PreferenceManager.getUid();
        // Taken first: logging out of Facebook at the end must send exactly one more LOGOUT.
        int logouts = requests(server, "LOGOUT");

        // with no account the sign-in is cancelled and nothing changes
        tap(dashboard.findViewById(R.id.btn_setting));
        Activity settings = open(nextStarted());
        // With no account property the sign-in is cancelled, so the uid stays the guest's and the
        // Firebase id stays empty.
        tap(settings.findViewById(R.id.btnFacebookLogin));
        // the screen hands the sign-in to the Dashboard and closes once its reachability check answers (another thread)
        Online.waitUntil("the cancelled sign-in", 5000, settings::isFinishing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(guest, PreferenceManager.getUid());
        assertEquals("", PreferenceManager.getFirebaseId());

        // Three fields this time: the id 7007, a name and an email.
        System.setProperty("facebook.account", "7007,Fiona Fb,fiona@mail.example");
        tap(dashboard.findViewById(R.id.btn_setting));
        tap(open(nextStarted()).findViewById(R.id.btnFacebookLogin));
        // the name shows before the login reply; the reply (read on the socket's thread) brings the id
        Online.waitUntil("the Facebook name and id", 10000, () -> "Fiona Fb".equals(text(dashboard, R.id.tvUserName))
                && "7007".equals(server.users().find(guest).optString("fid")) && "7007".equals(PreferenceManager.getFirebaseId())
                && app.connector.getUserData() != null && "7007".equals(app.connector.getUserData().optJSONObject("data").optString("fid")));
        // The Facebook id is attached to the same guest uid; signing in does not make a new user.
        assertEquals(guest, PreferenceManager.getUid());

        tap(dashboard.findViewById(R.id.btn_setting));
        // A third press of the same button logs out: the name goes back to one starting with Guest
        // and the Firebase id is emptied.
        tap(open(nextStarted()).findViewById(R.id.btnFacebookLogin));
        Online.waitUntil("a guest again", 10000, () -> text(dashboard, R.id.tvUserName).startsWith("Guest") && PreferenceManager.getFirebaseId().isEmpty());
        assertEquals(logouts + 1, requests(server, "LOGOUT"));
    }

    @Test
    public void idleTimeAsksAreYouHereAndReconnectLogsInAgain() throws Exception {
        StandInServer server = Online.start();
        Activity dashboard = launch();
        String areYouHere = "Are you here? We haven't received any action for a while from you.";
        // the user does nothing near the idle countdown's end (600 s, a tick a second): the Dashboard's own
        // minute poll is no act of the user, and the count runs on to the drop
        for (int second = 0; second < 55; second += 5) { // the heartbeat's steps, each answered
            // Each five-second step advances the looper, and the short real sleep gives the
            // server's reply time to arrive on the socket's thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Thread.sleep(200);
        }
        int polls = requests(server, "NRC");
        // The count set to 5 is near its end; six seconds of looper time take it past zero, and
        // though an NRC poll is sent meanwhile, the Are-you-here dialog follows with the socket
        // closed.
        app.controller.idleTimer = 5;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Online.waitUntil("the minute poll", 5000, () -> requests(server, "NRC") > polls);
        Online.waitUntil("Are you here?", 10000, () -> dialogShowing(areYouHere) != null);
        assertFalse(app.controller.isSocketConnected());

        // The Reconnect button's yes sends SP again and reconnects the socket, which the wait
        // below checks.
        int logins = requests(server, "SP");
        tap(dialogShowing("Reconnect").findViewById(R.id.btnYes));
        Online.waitUntil("the login again", 10000, () -> requests(server, "SP") > logins && app.controller.isSocketConnected());

        // near the end again the user touches the notifications bell: the count starts again, and the session
        // goes on past the old end
        app.controller.idleTimer = 5;
        // A touch on the bell counts as an act of the user: the count starts again above 5, and
        // once it falls below 594, at least six ticks have passed since the restart, past the
        // point where the old count of 5 would have dropped the session.
        Online.touch(dashboard.findViewById(R.id.ivNotification));
        Online.waitUntil("the count started again", 10000, () -> app.controller.idleTimer > 5);
        Online.waitUntil("the old end gone by", 20000, () -> app.controller.idleTimer < 594);
        assertTrue(app.controller.isSocketConnected());
        assertNull(dialogShowing(areYouHere));
    }
}
