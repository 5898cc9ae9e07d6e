package com.welritia.ludo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.welritia.superstarludo.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import game.GameResumeStore;
import model.MoreGameModel;
import utils.PreferenceManager;

/**
 * After the app has started as the launcher starts it, opens each screen with the intent its caller
 * in the app builds, one after the other.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenWalkTest {

    /** The JSON text of a reply written with ' for ". */
    private static String json(String text) {
        // Every single quote becomes a double quote, so a value written here cannot hold an
        // apostrophe.
        return text.replace('\'', '"');
    }

    /** The intent a caller builds for the screen, extras given as name, value pairs. */
    private static Intent to(Class<? extends Activity> screen, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras come in name, value pairs: an odd count throws on extras[i + 1], and a name that
        // is not a String fails the cast.
        for (int i = 0; i < extras.length; i += 2) {
            // A Boolean goes in as a boolean extra so getBooleanExtra finds it; any other value is
            // cast to String, so an Integer here throws.
            if (extras[i + 1] instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        return intent;
    }

    /**
     * The games opened here leave the resume flag set in the stores that GameResumeStore caches in
     * static fields, the more-games config set and the hourly bonus's handler: the tests after this one start without them.
     */
    @After
    public void forgetTheGamesAndTheConfig() throws Exception {
        // The names must match GameResumeStore's static fields exactly, or getDeclaredField throws
        // and the clean-up fails.
        for (String name : new String[]{"computerInstance", "computerIstoInstance", "localInstance", "localIstoInstance"}) {
            Field field = GameResumeStore.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        game.AppConfig.getInstance().moreGames = null;
        // the hourly bonus screen clears its static handler in finish(), and the walk only destroys it:
        // else the bonus countdown of a later test's login keeps sending it ticks for views long gone
        Activity_HourlyBonus.hourlyHandler = null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachScreenOpensFromItsCallersIntent() throws Exception {
        // The uid is read only after the launch, because the team table and the winners below use
        // it as this player's id.
        AppStart.launch();
        String uid = PreferenceManager.getUid();
        String computerPlayers = json("[{'un':'You','_id':'player1'},{'un':'Player-2','_id':'player2'}]");
        String date = "2024-01-01T10:00:00.000Z";
        StringBuilder wheel = new StringBuilder("100");
        // 18 values from 100 to 1800 in steps of 100: "100" plus i = 1..17 giving 200..1800.
        for (int i = 1; i < 18; i++) {
            wheel.append(',').append(100 * (i + 1));
        }
        // Dashboard opens the more-games screens only once the config has brought them.
        game.AppConfig.getInstance().moreGames = MoreGameModel.fromJson(new JSONObject(json("{'game':{"
                + "'moreGames_flag':1,'moreGames':[{'gname':'Chess','gicon':'chess.png','pn':'com.example.chess'}],"
                + "'banner_flag':1,'banner':[{'bname':'Chess','banner':'b.png','bcpath':'c.png','pn':'com.example.chess'}]}}")));

        List<Intent> screens = Arrays.asList(
                // Dashboard: the computer and local games, the friends table, the lobby buttons
                to(PlayingScreenIsto.class, "isComputer", true, "data", computerPlayers),
                to(PlayingScreenIsto.class, "data", json("[{'un':'Ann','_id':'player1'},{'un':'Cleo','_id':'player2'}]"),
                        "isLocal", true),
                to(PlayingScreen.class, "isComputer", true, "data", computerPlayers),
                to(SelectRoom.class, "isPrivateTable", true, "isGroupMode", false, "isLudoMode", true),
                to(Activity_HowToPlay.class),
                to(Activity_Dashboard_Setting.class),
                to(DailyBonus.class, "data", json("{'flag':true,'data':{'s_a':[" + wheel + "],'s_b':300}}")),
                to(Activity_MagicStore.class, "data", json("{'data':[{'_id':'s1','InAppId':'chips_1','Price':'$1','Chips':1000}]}"),
                        "isFromChips", true),
                to(Activity_Profile.class, "data", json("{'data':{'_id':'u2','un':'Bob','pp':'bob.png',"
                        + "'counters':{'hw':1,'thp':3,'fc':0},'flags':{'isBlocked':0,'_if':0}}}")),
                to(Activity_Leaderboard.class, "data", json("{'data':[{'_id':'u2','un':'Bob','pp':'bob.png','Chips':5000}]}")),
                to(Activity_Notifications.class, "data", json("{'data':{'requests':["
                        + "{'t':'joinTable','sp':'bob.png','jcd':'" + date + "','_id':'r1','sn':'Bob','gt':'ilprivate','bv':100},"
                        + "{'t':'buddyReq','pp':'bob.png','cd':'" + date + "','_id':'r2','un':'Bob'}]}}")),
                to(Activity_Playing_Invite.class, "data", json("{'data':[{'un':'Bob'}]}")),
                to(Activity_BuddiesHub.class, "data", json("{'data':[{'un':'Bob'}]}")),
                to(Activity_Message.class, "data", json("{'data':[{'un':'Bob','m':'Hi'}]}")),
                to(NewGameProm.class),
                to(Activity_MoreGame.class),
                // SelectRoom: a private team table
                to(PlayingScreenGroupMode.class, "en", "CPT", "data", json("{'TableData':{'bv':100,'np':4,'gt':'gmprivate',"
                        + "'uid':'" + uid + "'},'gm_mode':1}"), "_ip", true, "isOnline", true),
                // the game screens: the winners of a computer game, the table chat and gifts
                to(Activity_Winner.class, "data", json("{'data':{'pi':[{'ui':{'un':'You','_id':'" + uid + "','pp':"
                        + R.drawable.one_user_bg + "}},{'ui':{'un':'Player-2','_id':'Other','pp':" + R.drawable.two_user_bg
                        + "}}]}}"), "isOnline", false, "isLocal", false),
                to(Activity_Chat.class, "isFromTable", true),
                to(GiftStore.class),
                // Profile: the chat with that user and the avatar choice
                to(Activity_Chat.class, "isFromTable", false, "un", "Bob", "pp", "bob.png", "uid", "u2",
                        "data", json("[{'fu':'u2','fun':'Bob','m':'Hi','cd':'" + date + "','pp':'bob.png'}]")),
                to(Activity_AvatarSelection.class, "data", json("{'data':{'newArray2':"
                        + "[{'_id':'a1','AvatarImage':'a1.png','AvatarPrice':0,'IsPurchase':1}]}}")),
                // Settings
                to(Chips_History.class),
                to(Activity_Feedback.class),
                // no caller builds these: the plain intent
                to(Activity_HourlyBonus.class),
                to(MultiplayerLoginActivity.class));

        for (Intent intent : screens) {
            String name = intent.getComponent().getShortClassName();
            // setup() takes the screen through create, start and resume, so a crash in any of them
            // fails the walk.
            ActivityController<Activity> controller = Robolectric.buildActivity(
                    (Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            // Runs the work posted while the screen started, so a screen that finishes itself from
            // a posted task is caught below.
            shadowOf(Looper.getMainLooper()).idle();
            Activity screen = controller.get();
            // The short class name is the assertion message, so a failure names the screen.
            assertFalse(name, screen.isFinishing());
            // Content with no children means the screen never set its layout.
            assertTrue(name, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() > 0);
            // Each screen is destroyed before the next is built, so no two of them share the
            // static state at once.
            controller.pause().stop().destroy();
            // Lets the teardown's posted work run before the next screen starts.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
