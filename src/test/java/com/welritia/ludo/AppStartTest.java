/*
 * Robolectric tests that start the app through AppStart.launch before each test and then drive the
 * lobby as a user would. They tap views, fill in dialogs, and check the intents the app starts and
 * the toasts it shows. A further test calls the socket controller's message handler directly with
 * two payloads: one that is not sealed, and one sealed with the app's own key and IV. Started
 * activities are read one at a time from the application shadow.
 */
package com.welritia.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.welritia.superstarludo.R;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.AesCrypto;
import utils.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Activity dashboard;

    @Before
    public void startTheApp() {
        dashboard = AppStart.launch();
    }

    /** The lobby ignores taps within a second of the last one. */
    private void tap(android.view.View view) {
        // Letting two seconds pass gets past the one-second guard, so each tap counts even right
        // after the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        // Runs what the click posted, such as showing a dialog or starting an activity, before the
        // test inspects the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void launcherArrivesAtTheDashboardWithTheScreenSize() {
        assertEquals(Dashboard.class, dashboard.getClass());
        assertTrue(AppConfig.getInstance().screenWidth > 0);
        assertTrue(AppConfig.getInstance().screenHeight > 0);
    }

    @Test
    public void computerGameStartsWithTheChosenNumberOfPlayers() throws Exception {
        tap(dashboard.findViewById(R.id.radioAdventureMode));
        // Players 2, 3 and 4 map to box indexes 0, 1 and 2 through players - 2, and the data extra
        // must list exactly that many players.
        for (int players = 2; players <= 4; players++) {
            tap(dashboard.findViewById(R.id.iv_quick_mode));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            int[] boxes = {R.id.chk2Player, R.id.chk3Player, R.id.chk4Player};
            tap(dialog.findViewById(boxes[players - 2]));
            tap(dialog.findViewById(R.id.btnPlayNow));

            Intent game = nextStarted();
            assertEquals(PlayingScreenIsto.class.getName(), game.getComponent().getClassName());
            assertTrue(game.getBooleanExtra("isComputer", false));
            assertEquals(players, new JSONArray(game.getStringExtra("data")).length());
            assertTrue(((CheckBox) dialog.findViewById(boxes[players - 2])).isChecked());
        }
    }

    @Test
    public void localGameNamesAreCutToEightLettersAndMayNotBeEmpty() throws Exception {
        tap(dashboard.findViewById(R.id.iv_local_mode));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.btn3player)).setChecked(true);
        EditText first = dialog.findViewById(R.id.etPlayer1);
        first.setText("Alexandria");
        // The field keeps at most eight characters, so "Alexandria" is cut to "Alexandr" as soon
        // as it is set.
        assertEquals("Alexandr", first.getText().toString());

        ((EditText) dialog.findViewById(R.id.etPlayer3)).setText("  ");
        tap(dialog.findViewById(R.id.btnPlayNow));
        assertEquals("Enter name for all players", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.etPlayer3)).setText("Cleo");
        tap(dialog.findViewById(R.id.btnPlayNow));
        Intent game = nextStarted();
        assertTrue(game.getBooleanExtra("isLocal", false));
        JSONArray players = new JSONArray(game.getStringExtra("data"));
        assertEquals(3, players.length());
        assertEquals("Alexandr", players.getJSONObject(0).getString("un"));
        assertEquals("Cleo", players.getJSONObject(2).getString("un"));
    }

    @Test
    public void serverRepliesReachTheScreenInFrontAndGarbageIsDropped() throws Exception {
        AppConfig app = AppConfig.getInstance();
        // Single quotes are swapped for double quotes to make valid JSON; "en" picks the screen
        // that receives the reply.
        String reply = "{'en':'LB','data':{'list':[]}}".replace('\'', '"');
        byte[] sealed = AesCrypto.encrypt(app.iv, app.encryptionKey.getBytes(StandardCharsets.UTF_8),
                reply.getBytes(StandardCharsets.UTF_8));

        // Text that does not decode and decrypt is dropped without starting any screen.
        app.controller.onEncryptedMessage("not a sealed payload");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());

        app.controller.onEncryptedMessage(Base64.encodeToString(sealed, Base64.DEFAULT));
        shadowOf(Looper.getMainLooper()).idle();
        Intent leaderboard = nextStarted();
        assertEquals(Activity_Leaderboard.class.getName(), leaderboard.getComponent().getClassName());
        // The leaderboard receives the decrypted reply unchanged as its data extra.
        assertEquals(reply, leaderboard.getStringExtra("data"));
    }
}
