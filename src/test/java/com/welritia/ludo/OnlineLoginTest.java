package com.welritia.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welritia.superstarludo.R;

import dialogs.ConnectionLostHandler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;
import utils.AppConfig;
import utils.ConnectionManager;
import utils.PreferenceManager;

/** The login from the app's start, against the stand-in game server through the real socket. */
@RunWith(RobolectricTestRunner.class)
public class OnlineLoginTest {

    @After
    public void signOut() {
        // Runs after each test, so the next test does not start with this test's app socket still
        // open.
        Online.disconnectApp();
    }

    @AfterClass
    public static void stopServer() {
        Online.stop();
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView, or the cast throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the dialogs showing now (the loader, alerts). */
    private static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dialogs shown earlier and since dismissed, so this check
            // keeps only those on screen now.
            if (d.isShowing()) {
                AppStart.texts(d.getWindow().getDecorView(), out);
            }
        }
        return out;
    }

    /** The lobby ignores taps within a second of the last one. */
    private static void tap(View view) {
        // Two seconds of looper time is past the one-second window, so the click is not ignored.
        // The idle() afterwards runs whatever the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theStartLogsInAsANewGuestWithTheServersNameAndChips() throws Exception {
        StandInServer server = Online.start();
        Activity dashboard = Online.launch();

        JSONObject guest = server.users().find(PreferenceManager.getUid());
        assertTrue(guest.getString("un").startsWith("Guest"));
        assertEquals(guest.getString("un"), text(dashboard, R.id.tvUserName));
        // A new guest gets 5000 chips, and the Dashboard shows them in short form as "5K".
        assertEquals(5000L, guest.getLong("Chips"));
        assertEquals("5K", text(dashboard, R.id.btnMagic));
        assertFalse(dialogTexts().contains(dashboard.getString(R.string.please_wait)));
    }

    @Test
    public void theSameUidLoggingInAgainGetsTheSameUser() throws Exception {
        StandInServer server = Online.start();
        Online.launch();
        String uid = PreferenceManager.getUid();
        // The credit is made on the server between the two launches.
        server.users().credit(uid, 500, "test");

        Activity again = Online.launch();

        assertEquals(uid, PreferenceManager.getUid());
        assertEquals(server.users().find(uid).getString("un"), text(again, R.id.tvUserName));
        // 5000 + 500 = 5500 chips, shown as "5.5K", so the second launch shows the server's
        // updated record.
        assertEquals("5.5K", text(again, R.id.btnMagic));
    }

    @Test
    public void everyMinuteTheBadgeShowsTheServersCountOfPendingNotifications() throws Exception {
        StandInServer server = Online.start();
        Activity dashboard = Online.launch();
        server.users().find(PreferenceManager.getUid())
                .put("notifications", new JSONArray().put(new JSONObject()).put(new JSONObject()));

        // the 5 s heartbeat wants its answers in real time, which a minute of the looper's clock skips: stop it
        ConnectionManager.mHandler.removeCallbacks(AppConfig.getInstance().controller.mRunnable);
        // A minute on the looper's clock reaches the periodic request for the pending count. Its
        // reply comes over the socket in real time, so the test then polls for up to 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        TextView badge = dashboard.findViewById(R.id.tvNotificationCoumter);
        Online.waitUntil("the NRC reply", 5000, () -> badge.getVisibility() == View.VISIBLE);
        // The two entries put in "notifications" give the badge text "2".
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void afterAnOfflineStartTheProfileTapLogsInAsAGuestOnceTheServerIsThere() throws Exception {
        Online.start();
        // The server is dropped before the launch, so the app starts offline and has no user data.
        Online.drop();
        Activity dashboard = Online.launchApp();
        assertNull(AppConfig.getInstance().connector.getUserData());

        StandInServer server = Online.reopen();
        tap(dashboard.findViewById(R.id.ivUserProfilePic));
        Online.waitUntil("the guest login", 15000, () -> Online.loggedIn(dashboard));

        // The first SP request the reopened server received carries only the guest login type.
        JSONObject login = server.received().stream().filter(r -> r.optString("en").equals("SP")).findFirst().get();
        assertEquals("{\"ult\":\"guest\"}", login.getJSONObject("data").toString());
        assertEquals(server.users().all().get(0).getString("un"), text(dashboard, R.id.tvUserName));
        assertFalse(dialogTexts().contains(dashboard.getString(R.string.please_wait)));
    }

    @Test
    public void whenTheServerGoesAwayTheAppReconnectsThenOffersReconnectAndLogsInAgain() throws Exception {
        Activity dashboard = Online.launch();
        String before = PreferenceManager.getUserName();

        Online.drop();
        // The "Reconnecting.." loader shows first; the connection-lost dialog may take up to 40 s,
        // once reconnecting has given up.
        Online.waitUntil("Reconnecting..", 10000, () -> dialogTexts().contains("Reconnecting.."));
        Online.waitUntil("the connection-lost dialog", 40000,
                () -> ConnectionLostHandler.dialog != null && ConnectionLostHandler.dialog.isShowing());
        assertTrue(dialogTexts().contains("Connection Lost"));
        assertFalse(AppConfig.getInstance().controller.isSocketConnected());

        StandInServer back = Online.reopen();
        tap(ConnectionLostHandler.dialog.findViewById(R.id.btnYes));
        // The new server holds exactly one user, and the Dashboard shows that user's name.
        Online.waitUntil("the login on the new server", 15000, () -> back.users().all().size() == 1
                && back.users().all().get(0).optString("un").equals(text(dashboard, R.id.tvUserName)));

        // The shown name differs from the one before the drop, so the Dashboard shows the user
        // from the login on the new server.
        assertNotEquals(before, text(dashboard, R.id.tvUserName));
        assertFalse(ConnectionLostHandler.dialog.isShowing());
        assertFalse(dialogTexts().contains("Please wait.."));
    }
}
