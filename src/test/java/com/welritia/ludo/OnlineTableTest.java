package com.welritia.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.welritia.superstarludo.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;
import utils.PreferenceManager;

/** Online Isto tables from the Dashboard against the stand-in server, a second player joining through the protocol. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTableTest {

    private StandInServer server;
    private Activity dashboard;

    @AfterClass
    public static void stopServer() {
        Online.stop();
    }

    @Before
    public void launch() throws Exception {
        server = Online.start();
        synchronized (server) {
            server.config().getJSONObject("config").put("RST", 1);
        }
        PreferenceManager.setMacId("device-1"); // the device id the login waits for
        dashboard = Online.launch();
        dashboard.findViewById(R.id.radioAdventureMode).performClick();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper, its clock going on, until the condition holds (20 s at most). */
    static void waitFor(String what, BooleanSupplier condition) {
        Online.waitUntil(what, 20000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Starts the screen the app starts next, as Android would. */
    private Activity follow() {
        Intent[] started = new Intent[1];
        waitFor("a screen to start", () -> (started[0] = nextStarted()) != null);
        Intent intent = started[0];
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a view of a screen; the screens take one tap a second. */
    private static void click(Activity screen, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        screen.findViewById(id).performClick();
    }

    /** Taps a view of the dialog in front, once it shows. */
    private static void tap(int id) {
        waitFor("a dialog with the view", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aPrivateTableShowsItsCodeAndTheFriendWhoJoinsByItPlays() throws Exception {
        click(dashboard, R.id.iv_friend_mode);
        tap(R.id.private_table);
        tap(R.id.btnCreateTable);
        Activity game = follow();

        waitFor("the table code", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tvRoomCode) != null);
        String code = text(ShadowDialog.getLatestDialog(), R.id.tvRoomCode);
        assertEquals(6, code.length());

        try (Online.Peer friend = new Online.Peer()) {
            friend.login(null);
            friend.send("RE", new JSONObject().put("tn", code).put("gt", "adventure"));
            assertTrue(friend.await("RE").getBoolean("flag"));
            friend.send("ILJPT", new JSONObject().put("uid", friend.uid).put("tn", code));
            JSONObject table = friend.await("ILGTI").getJSONObject("data");
            assertEquals(PreferenceManager.getUid(), table.getJSONArray("pi").getJSONObject(0).getJSONObject("ui").getString("_id"));

            friend.await("ILCB");
            TextView pot = game.findViewById(R.id.tvUserChips);
            waitFor("the pot of both boots", () -> "3,000".contentEquals(pot.getText()));
        }
    }
}
