/*
 * Feeds a hand-built SP login reply through the client's own decrypt path. login() builds the
 * JSON, encrypts it with the app's IV and key, Base64-encodes it and passes it to
 * onEncryptedMessage. It then idles the main looper so the Dashboard's updates run. Because
 * AppConfig is a single static instance, setup clears the session and the three flags before
 * launching. The tests check the Dashboard's views, PreferenceManager, app.chips, and which screen
 * the reply starts depending on isLoggedIn, isPremium and the reply's rejoin field.
 */
package com.welritia.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.welritia.superstarludo.R;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.AesCrypto;
import utils.AppConfig;
import utils.PreferenceManager;

/** The lobby's login: the server's SP reply, fed through the client's own socket path. */
@RunWith(RobolectricTestRunner.class)
public class LobbyTest {

    private Activity dashboard;
    private final AppConfig app = AppConfig.getInstance();

    @Before
    public void startTheApp() {
        // the app state is one static instance: clear what an earlier test's login left
        app.connector.loadUserData(null);
        app.isRejoin = false;
        app.isLoggedIn = false;
        app.isPremium = false;
        dashboard = AppStart.launch();
    }

    /** The smallest SP reply in the shape UserSession.loadUserData reads, with extra fields in data. */
    private void login(String chips, String extra) throws Exception {
        // Single quotes keep the literal readable and are swapped for double quotes afterwards.
        // extra is spliced inside data, so it must begin with a comma.
        String reply = ("{'en':'SP','flag':true,'data':{'_id':'u42','un':'Mira','Chips':'" + chips + "','pp':'a.png',"
                + "'flags':{'_isgamerate':0,'_isAds':0,'_isAdsprob':0},'sp_gift':'','Diamonds':7,"
                + "'fid':'f1'" + extra + "}}").replace('\'', '"');
        byte[] sealed = AesCrypto.encrypt(app.iv, app.encryptionKey.getBytes(StandardCharsets.UTF_8),
                reply.getBytes(StandardCharsets.UTF_8));
        // Base64.DEFAULT wraps lines, matching a reply as it arrives on the socket.
        app.controller.onEncryptedMessage(Base64.encodeToString(sealed, Base64.DEFAULT));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        TextView view = dashboard.findViewById(id);
        // A field also has to be visible, not only hold the text.
        assertEquals(View.VISIBLE, view.getVisibility());
        return view.getText().toString();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void loginReplyShowsTheUserOnTheDashboardAndIsKept() throws Exception {
        login("1500", ",'gt':''");

        assertEquals("Mira", text(R.id.tvUserName));
        // The 1500 chips are shown shortened, as 1.5K.
        assertEquals("1.5K", text(R.id.btnMagic));
        assertEquals("7", text(R.id.btnDiamond));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.btnWatchVideo).getVisibility());
        assertEquals("u42", PreferenceManager.getUid());
        assertEquals("Mira", PreferenceManager.getUserName());
        assertEquals("f1", PreferenceManager.getFirebaseId());
        assertEquals(1500L, app.chips);
        // A plain login stays on the Dashboard and starts no other screen.
        assertNull(nextStarted());

        // a login asked for from the friends' room list goes on to that list once
        app.isLoggedIn = true;
        login("1500", ",'gt':''");
        Intent rooms = nextStarted();
        assertEquals(SelectRoom.class.getName(), rooms.getComponent().getClassName());
        assertTrue(rooms.getBooleanExtra("isPrivateTable", false));
        // The flag is cleared by the reply, so a later login does not open the room list again.
        assertFalse(app.isLoggedIn);
    }

    @Test
    public void nonNumericChipsKeepsTheNameButLeavesTheLaterFieldsUnset() throws Exception {
        // Chips are preset so the test can show that the unparsable value leaves them untouched.
        app.chips = 77;
        login("lots", ",'gt':''");

        assertEquals("Mira", text(R.id.tvUserName));
        assertEquals("u42", PreferenceManager.getUid());
        assertEquals(77L, app.chips);
        // The Firebase id comes after Chips in the reply and stays empty, and the login-related
        // views keep their logged-out state.
        assertEquals("", PreferenceManager.getFirebaseId());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.iv_fb_login_btn).getVisibility());
        assertEquals(View.INVISIBLE, dashboard.findViewById(R.id.btnWatchVideo).getVisibility());
    }

    @Test
    public void rejoinReplyReturnsToTheTableInsteadOfTheRoomList() throws Exception {
        app.isLoggedIn = true;
        app.isPremium = true;
        // A reply carrying rejoin and a game type sends the user back to the table.
        login("1500", ",'gt':'ilnormal','rejoin':1");

        assertTrue(app.isRejoin);
        Intent game = nextStarted();
        assertEquals(PlayingScreenIsto.class.getName(), game.getComponent().getClassName());
        assertEquals("RJT", game.getStringExtra("en"));
        assertTrue(game.getBooleanExtra("Rejoin", false));
        JSONObject data = new JSONObject(game.getStringExtra("data"));
        assertEquals("u42", data.getString("_id"));
        assertEquals("ilnormal", data.getString("gt"));
        // Drains every remaining started intent; each must be the game screen, and none may be the
        // room list.
        for (Intent next = game; next != null; next = nextStarted()) {
            assertEquals(PlayingScreenIsto.class.getName(), next.getComponent().getClassName());
        }
        // The rejoin path clears both flags.
        assertFalse(app.isLoggedIn || app.isPremium);
    }
}
