package com.welritia.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.welritia.superstarludo.R;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;
import utils.PreferenceManager;

/** The login from the app's start, against the stand-in game server through the real socket. */
@RunWith(RobolectricTestRunner.class)
public class OnlineLoginTest {

    @AfterClass
    public static void stopServer() {
        Online.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theStartLogsInAsANewGuestWithTheServersNameAndChips() throws Exception {
        StandInServer server = Online.start();
        Activity dashboard = Online.launch();

        JSONObject guest = server.users().find(PreferenceManager.getUid());
        assertTrue(guest.getString("un").startsWith("Guest"));
        assertEquals(guest.getString("un"), text(dashboard, R.id.tvUserName));
        assertEquals(5000L, guest.getLong("Chips"));
        assertEquals("5K", text(dashboard, R.id.btnMagic));
    }
}
