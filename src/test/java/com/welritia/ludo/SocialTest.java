/*
 * Exercises the lobby's social features end to end under Robolectric: each test taps the app's own
 * buttons, waits for the screen the app asks to start, builds that screen from the app's intent,
 * then checks both the views and what the server recorded. One server is shared by the whole
 * class. Before each test the number of requests it already holds is saved, so sent() sees only
 * this test's traffic; then the app is launched logged in and one peer joins as a new guest. Peers
 * talk to the server directly through send and await, acting as other devices. After each test the
 * app's connection and every peer are closed, and the server is stopped once after the class.
 */
package com.welritia.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.welritia.superstarludo.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import standin.server.StandInServer;
import utils.PreferenceManager;

/** The lobby's social jobs, from the Dashboard's own buttons, against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    /**
     * Returned by Online.start before every test but stopped only in stopServer, so its received
     * list can still hold requests from earlier tests; before marks where this test's requests
     * begin.
     */
    private StandInServer server;
    /** How many requests the server had received before this test. */
    private int before;
    /**
     * The same Dashboard instance for the whole test; backToDashboard resumes it rather than
     * building a new one.
     */
    private Activity dashboard;
    private Online.Peer peer;
    /**
     * Holds every peer made in a test, including ones made without newPeer, so closeSockets can
     * close them all; JUnit builds a new instance per test, so the list starts empty each time.
     */
    private final List<Online.Peer> peers = new ArrayList<>();

    @Before
    public void logIn() throws Exception {
        server = Online.start();
        // Read before the app launches, so the app's own startup requests count as this test's and
        // show up in sent().
        before = server.received().size();
        dashboard = Online.launch();
        // The peer logs in after the app, so it is a different, newer user than the app's.
        peer = newPeer();
    }

    @After
    public void closeSockets() {
        // the stand-in closes the peer's socket (and the app's) while it still polls, then the peer ends
        Online.disconnectApp();
        // Runs after the app is disconnected, so no peer closes while the app still holds its
        // socket.
        peers.forEach(Online.Peer::close);
    }

    @AfterClass
    public static void stopServer() {
        // Static because JUnit runs class-level teardown without an instance.
        Online.stop();
    }

    /** Another player, logged in as a new guest (closed after the test). */
    private Online.Peer newPeer() throws Exception {
        Online.Peer p = new Online.Peer();
        // Recorded before login, so a peer whose login throws is still closed after the test.
        peers.add(p);
        p.login(null);
        return p;
    }

    /** Taps the view as a user does (a second after the last tap, which the screens' debounce asks). */
    private static void tap(View view) {
        // 1100 ms is just past a one-second gap, so two taps in a row never fall inside the
        // screens' debounce window.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        view.performClick();
    }

    private static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Waits for the app to start that screen and starts it with the app's intent. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T opened(Class<T> screen) {
        // A one-element array lets the lambda hand the matched intent back out.
        Intent[] found = new Intent[1];
        Online.waitUntil(screen.getSimpleName(), 10000, () -> {
            // Drains every started intent until one names the screen's class; intents for other
            // screens are consumed and dropped, so they cannot be matched by a later call.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // setup() takes the screen through create, start, resume and visible, as the system does;
        // the cast holds because the activity is built from the same class.
        return (T) Robolectric.buildActivity(screen, found[0]).setup().get();
    }

    /** The requests named en the app sent, oldest first. */
    private List<JSONObject> sent(String en) {
        List<JSONObject> data = new ArrayList<>();
        // Scans only from index before onward: if 12 requests were held before the test and 5
        // arrived since, just indexes 12 to 16 are read.
        for (JSONObject r : server.received().subList(before, server.received().size())) {
            if (en.equals(r.optString("en"))) {
                // Keeps only each request's data object, which is null when the request had none.
                data.add(r.optJSONObject("data"));
            }
        }
        return data;
    }

    private JSONObject me() {
        // The server's record of the app's current user, found by the uid the app stored in
        // preferences.
        return server.users().find(PreferenceManager.getUid());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rows the list shows (laid out as on a screen). */
    private static List<View> rows(RecyclerView list) {
        // A measure spec of 0 means unspecified with no size, so the list sizes itself freely
        // before being laid out in a 1000 by 4000 box; only rows that fit in that box become
        // children and are returned.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        if (list.getItemAnimator() != null) {
            list.getItemAnimator().endAnimations(); // rows leaving or changing are gone, as on a screen a moment later
        }
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The texts of view id in the rows the list shows. */
    private static List<String> rows(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The row whose view id shows that text. */
    private static View row(RecyclerView list, int id, String text) {
        for (View row : rows(list)) {
            // contentEquals compares the characters of any CharSequence, so styled text still
            // matches plain text.
            if (text.contentEquals(((TextView) row.findViewById(id)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list, id));
    }

    private String name(String uid) {
        return server.users().find(uid).optString("un");
    }

    /** The user goes back to the Dashboard, which takes the server's replies again. */
    private void backToDashboard() {
        // Re-runs the Dashboard's onResume by hand, because the screens opened during the test
        // never hand control back to it.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(dashboard);
    }

    /** The profile of that player, opened from its row on the leaderboard (the Dashboard's button). */
    private Activity_Profile profileFromLeaderboard(String uid) {
        tap(dashboard, R.id.btn_leaderboard);
        Activity_Leaderboard board = opened(Activity_Leaderboard.class);
        // Taps the row's parentLayout, the part of the row the leaderboard listens on, after
        // finding the row by the player's shown name.
        tap(row(board.findViewById(R.id.recycler_view), R.id.tvUserName, name(uid)).findViewById(R.id.parentLayout));
        return opened(Activity_Profile.class);
    }

    @Test
    public void leaderboardOpensFromItsButtonAndEachTabAsksTheServer() throws Exception {
        tap(dashboard, R.id.btn_leaderboard);
        Activity_Leaderboard board = opened(Activity_Leaderboard.class);
        RecyclerView list = board.findViewById(R.id.recycler_view);
        assertTrue(rows(list, R.id.tvUserName).contains(me().getString("un")));
        // The user's own row shows Me in place of a rank number.
        assertTrue(rows(list, R.id.tvRankCounter).contains("Me"));

        tap(board, R.id.radioFriends);
        // The friends board is done once it holds exactly one row.
        Online.waitUntil("the friends board", 10000, () -> rows(list, R.id.tvUserName).size() == 1);
        tap(board, R.id.radioAllTime);
        tap(board, R.id.radioGlobal);
        Online.waitUntil("the global board", 10000, 
                () -> rows(list, R.id.tvUserName).contains(server.users().find(peer.uid).optString("un")));

        List<String> asked = new ArrayList<>();
        for (JSONObject lb : sent("LB")) {
            asked.add(lb.getString("Filter") + "/" + lb.getString("tp"));
        }
        // Matched exactly and in order: opening asks global weekly, the friends tab friend weekly
        // and the all-time tab friend all-time, while the global tab is expected to yield two
        // global weekly requests.
        assertEquals(List.of("global/wk", "friend/wk", "friend/at", "global/wk", "global/wk"), asked);
    }

    @Test
    public void facebookButtonLinksTheGuestToItsAccount() throws Exception {
        String uid = PreferenceManager.getUid();
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.iv_fb_login_btn).getVisibility());
        // The property gives the account the app's login receives as id and name, comma separated;
        // it is cleared in finally so no later test sees it.
        System.setProperty("facebook.account", "fb16,Lin Buddy");
        try {
            tap(dashboard, R.id.iv_fb_login_btn);
            // the name shows before the login reaches the server
            Online.waitUntil("the Facebook login", 10000, () -> "Lin Buddy".equals(text(dashboard, R.id.tvUserName))
                    && "fb16".equals(server.users().find(uid).optString("fid")));
        } finally {
            System.clearProperty("facebook.account");
        }
        // Once the guest is linked, the login button is hidden.
        assertEquals(View.INVISIBLE, dashboard.findViewById(R.id.iv_fb_login_btn).getVisibility());
    }

    @Test
    public void ownProfileEditsTheNameWhichTheNextLoginKeeps() throws Exception {
        tap(dashboard, R.id.ivUserProfilePic);
        Activity_Profile profile = opened(Activity_Profile.class);
        assertEquals(me().getString("un"), text(profile, R.id.tvUserName));

        tap(profile, R.id.btnEditName);
        ((EditText) profile.findViewById(R.id.etEditname)).setText("Rosa");
        tap(profile, R.id.btnDoneEditName);
        // Waits on the app's stored name first, then checks that the server's record changed too.
        Online.waitUntil("the new name", 10000, () -> "Rosa".equals(PreferenceManager.getUserName()));
        assertEquals("Rosa", me().getString("un"));
        profile.finish();
        backToDashboard();
        assertEquals("Rosa", text(dashboard, R.id.tvUserName));

        // the next login (here from another device) is answered with the new name
        Online.Peer again = new Online.Peer();
        peers.add(again);
        // A separate peer logging in with this uid gets the edited name back from the server.
        assertEquals("Rosa", again.login(PreferenceManager.getUid()).getString("un"));
    }

    @Test
    public void anotherPlayersProfileAddsABuddyBlocksAndUnblocks() throws Exception {
        Activity_Profile profile = profileFromLeaderboard(peer.uid);
        assertEquals(name(peer.uid), text(profile, R.id.tvUserName));
        // On another player's profile this button sends a buddy request, which the peer receives
        // as ABR and which lands first in its notifications.
        tap(profile, R.id.btnEditName);
        peer.await("ABR");
        assertEquals(PreferenceManager.getUid(), server.users().find(peer.uid).getJSONArray("notifications")
                .getJSONObject(0).getString("from"));

        backToDashboard();
        tap(profileFromLeaderboard(peer.uid), R.id.btnBlockUser);
        backToDashboard();
        profile = profileFromLeaderboard(peer.uid);
        // A tag of 1 marks the player as blocked, and while blocked the message button is hidden.
        assertEquals(1, profile.findViewById(R.id.btnBlockUser).getTag());
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.btnMessage).getVisibility());
        tap(profile, R.id.btnBlockUser);
        // A second tap on the same button unblocks, which empties the user's blocked list on the
        // server.
        Online.waitUntil("the unblock", 10000, () -> me().optJSONArray("blocked").length() == 0);
    }

    @Test
    public void notificationsAcceptAndRejectBuddyRequestsAndTheBadgeGoesDown() throws Exception {
        Online.Peer other = newPeer();
        peer.send("AB", new JSONObject().put("BuId", PreferenceManager.getUid()));
        other.send("AB", new JSONObject().put("BuId", PreferenceManager.getUid()));
        TextView badge = dashboard.findViewById(R.id.tvNotificationCoumter);
        // Two buddy requests from two peers give a badge of 2.
        Online.waitUntil("the badge", 10000, () -> "2".contentEquals(badge.getText()));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.ivNotification).getVisibility());

        tap(dashboard, R.id.ivNotification);
        Activity_Notifications notes = opened(Activity_Notifications.class);
        RecyclerView list = notes.findViewById(R.id.recycler_view);
        // btnJoin accepts the peer's request and btnDelete below rejects the other's; each wait
        // reads the app's notification count, which drops by one per answer.
        tap(row(list, R.id.tvUserName, name(peer.uid)).findViewById(R.id.btnJoin));
        Online.waitUntil("the count after accepting", 10000, () -> appCount() == 1);
        tap(row(list, R.id.tvUserName, name(other.uid)).findViewById(R.id.btnDelete));
        Online.waitUntil("the count after rejecting", 10000, () -> appCount() == 0);
        backToDashboard();
        assertEquals(View.INVISIBLE, badge.getVisibility());

        // Only the accepted peer becomes a buddy, and the rejected one gains none.
        assertEquals(List.of(peer.uid), buddies(PreferenceManager.getUid()));
        assertEquals(List.of(), buddies(other.uid));
    }

    private static int appCount() {
        return utils.AppConfig.getInstance().notificationCount;
    }

    private List<Object> buddies(String uid) {
        List<Object> list = new ArrayList<>();
        org.json.JSONArray buddies = server.users().find(uid).optJSONArray("buddies");
        // A record with no buddies array yields an empty list rather than failing.
        for (int i = 0; buddies != null && i < buddies.length(); i++) {
            list.add(buddies.opt(i));
        }
        return list;
    }

    @Test
    public void buddiesHubAndMessagesListOpenFromTheirButtonsAndTheirRowsOpenProfiles() throws Exception {
        // the app's user asks the peer, who accepts through the protocol
        tap(profileFromLeaderboard(peer.uid), R.id.btnEditName);
        // After the request arrives, the peer fetches its pending requests with NRD and accepts
        // the first by id with HALLR and accepted set to 1.
        peer.await("ABR");
        peer.send("NRD", new JSONObject());
        String request = peer.await("NRD").getJSONObject("data").getJSONArray("requests").getJSONObject(0).getString("_id");
        peer.send("HALLR", new JSONObject().put("_id", request).put("accepted", 1));
        peer.await("HALLR");

        backToDashboard();
        tap(dashboard, R.id.btn_buddies);
        android.widget.ListView buddies = opened(Activity_BuddiesHub.class).findViewById(R.id.list_view);
        assertEquals(1, buddies.getCount());
        assertEquals(peer.uid, ((JSONObject) buddies.getItemAtPosition(0)).getString("_id"));
        // The click passes no row view; the list's listener uses only the position.
        buddies.performItemClick(null, 0, 0); // a row opens that buddy's profile
        assertEquals(name(peer.uid), text(opened(Activity_Profile.class), R.id.tvUserName));
        backToDashboard();

        peer.send("PC", new JSONObject().put("tu", PreferenceManager.getUid()).put("m", "hello"));
        TextView unread = dashboard.findViewById(R.id.tvMessageCounter);
        // A private message to the user raises the Dashboard's unread count to 1.
        Online.waitUntil("the unread count", 10000, () -> "1".contentEquals(unread.getText()));
        backToDashboard();
        tap(dashboard, R.id.btn_message);
        android.widget.ListView messages = opened(Activity_Message.class).findViewById(R.id.list_view);
        // Builds row 0 straight from the adapter, since the list is not laid out here.
        View first = messages.getAdapter().getView(0, null, messages);
        assertEquals(name(peer.uid) + " : hello", ((TextView) first.findViewById(R.id.user_text)).getText().toString());
        messages.performItemClick(first, 0, 0);
        assertEquals(name(peer.uid), text(opened(Activity_Profile.class), R.id.tvUserName));
    }

    @Test
    public void privateChatGoesBothWays() throws Exception {
        peer.send("PC", new JSONObject().put("tu", PreferenceManager.getUid()).put("m", "hi there"));
        tap(profileFromLeaderboard(peer.uid), R.id.btnMessage);
        Activity_Chat chat = opened(Activity_Chat.class);
        RecyclerView lines = chat.findViewById(R.id.recycler_view);
        // A message sent before the chat opens is the first line, with its time shown as just now.
        assertEquals("hi there", ((TextView) ((android.view.ViewGroup) rows(lines).get(0)).getChildAt(0)).getText().toString());
        assertEquals("just now", ((TextView) ((android.view.ViewGroup) rows(lines).get(0)).getChildAt(1)).getText().toString());

        ((EditText) chat.findViewById(R.id.etChatMessage)).setText("hello back");
        tap(chat, R.id.btnSend);
        assertEquals("hello back", peer.await("PC").getJSONObject("data").getString("m"));

        peer.send("PC", new JSONObject().put("tu", PreferenceManager.getUid()).put("m", "bye"));
        // Three lines: the peer's first message, the user's reply, then the peer's bye.
        Online.waitUntil("the peer's line", 10000, () -> rows(lines).size() == 3);
        View theirs = ((android.view.ViewGroup) rows(lines).get(0)).getChildAt(0);
        View mine = ((android.view.ViewGroup) rows(lines).get(1)).getChildAt(0);
        // Compares the first child of rows 0 and 1 to check which side each sits on.
        assertTrue(mine.getLeft() > theirs.getLeft()); // the user's own lines on the right
    }

    /** The avatars screen, from the own profile's edit-picture button. */
    private Activity_AvatarSelection avatarsFrom(Activity_Profile profile) {
        // Resumed first because the second call comes after the avatars screen has already been
        // shown once over this profile.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(profile);
        tap(profile, R.id.btnEditProfilePic);
        return opened(Activity_AvatarSelection.class);
    }

    @Test
    public void avatarIsChosenFreeOrBoughtWithChips() throws Exception {
        utils.AppConfig app = utils.AppConfig.getInstance();
        tap(dashboard, R.id.ivUserProfilePic);
        Activity_Profile profile = opened(Activity_Profile.class);

        RecyclerView grid = avatarsFrom(profile).findViewById(R.id.recycler_view);
        View free = null;
        for (View avatar : rows(grid)) {
            // Keeps the last avatar that is not already chosen and is labelled free.
            if (avatar.findViewById(R.id.ic_check).getVisibility() != View.VISIBLE
                    && dashboard.getString(R.string.free).contentEquals(((TextView) avatar.findViewById(R.id.txt_purchased)).getText())) {
                free = avatar;
            }
        }
        tap(free.findViewById(R.id.frmImageContainer));
        // avatar/1.png is excluded, so the wait cannot succeed on that value.
        Online.waitUntil("the free avatar", 10000, () -> me().optString("pp").equals(app.avatarUrl) && !"avatar/1.png".equals(app.avatarUrl));

        grid = avatarsFrom(profile).findViewById(R.id.recycler_view);
        // The avatar whose label shows the formatted price of 2000 is the one bought.
        tap(row(grid, R.id.txt_purchased, app.formatCount(2000)).findViewById(R.id.frmImageContainer));
        // The purchase must leave the app with avatar/3.png and 3000 chips, and the server's
        // record must agree.
        Online.waitUntil("the bought avatar", 10000, () -> "avatar/3.png".equals(app.avatarUrl) && app.chips == 3000);
        assertEquals(3000L, me().getLong("Chips"));
        assertEquals("avatar/3.png", me().getString("pp"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoFromTheGalleryIsUploadedAndShownOnTheDashboard() throws Exception {
        android.app.Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        // A 40 by 30 solid red PNG is registered under a content URI, so the picker's result can
        // be read back as that image.
        android.graphics.Bitmap red = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        red.eraseColor(android.graphics.Color.RED);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        red.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        android.net.Uri picked = android.net.Uri.parse("content://media/external/images/1");
        shadowOf(application.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(png.toByteArray()));

        tap(dashboard, R.id.ivUserProfilePic);
        Activity_Profile profile = opened(Activity_Profile.class);
        Activity_AvatarSelection avatars = avatarsFrom(profile);
        tap(avatars, R.id.btnGallery);
        // Picking asks for ACTION_PICK; its result carries the registered URI, which leads the
        // screen to start a crop.
        Intent pick = shadowOf(avatars).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(avatars).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(avatars).getNextStartedActivityForResult().intent;
        // The crop screen is built from the app's crop intent and created only, and its result
        // code and intent are relayed back by hand.
        Activity cropped = Robolectric.buildActivity(eu.janmuller.android.simplecropimage.CropImage.class, crop).create().get();
        shadowOf(avatars).receiveResult(crop, shadowOf(cropped).getResultCode(), shadowOf(cropped).getResultIntent());

        // Done once the server stores an uploaded picture path and the app holds the same URL.
        Online.waitUntil("the upload", 10000, () -> me().optString("pp").startsWith("avatar/up/")
                && me().optString("pp").equals(utils.AppConfig.getInstance().avatarUrl));
        backToDashboard();
        android.widget.ImageView picture = dashboard.findViewById(R.id.ivUserProfilePic);
        // The Dashboard picture must become a bitmap whose centre is strongly red and barely
        // green.
        Online.waitUntil("the photo on the Dashboard", 10000, () -> picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && android.graphics.Color.red(centre(picture)) > 200 && android.graphics.Color.green(centre(picture)) < 60);
    }

    private static int centre(android.widget.ImageView view) {
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        // Samples the middle pixel: a 40 by 30 bitmap is read at x 20, y 15.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
